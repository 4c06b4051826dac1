/*
 * Shows a course's chapters and their coursewares in an expandable list. onCreateView binds the
 * views, reads the fragment arguments and sets up the adapter, then requests the chapter list. A
 * reply with what 1797 fills the adapter, expands every chapter and posts the chapter data on the
 * EventBus tag .GET_COURSE_RESOURCE_INFO. Tapping a courseware highlights it, expands only its
 * chapter and posts its ID on .PLAY_COURSEWARE, while setCourseWareId applies the same
 * highlighting without posting.
 */
package com.hb.weex.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hb.weex.R;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.CourseInterfaces;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.course.ChapterModel;
import com.hb.weex.net.model.course.CourseWareModel;
import com.hb.weex.net.model.course.GetCourseChapterListResultData;
import com.hb.weex.ui.BaseFragment;
import com.hb.weex.ui.widget.LoadDataEmptyView;

import org.android.eventbus.eventbus.EventBus;

import java.util.List;

public class CourseInfoCatalogFragment extends BaseFragment implements View.OnClickListener{
    private ExpandableListView catalogList;
    private TextView titleView;
    private CourseCatalogAdapter adapter;
    private String lessonId, trainingClassId, packageId, courseName, playModel, courseWareId;
    private int courseType = 1;
    private LoadDataEmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.courseinfo_catalog, null);
        findControl(view);
        // getBundle must run before initControl, which sends the chapter request with the IDs read
        // here.
        getBundle();
        initControl();
        return view;
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {

    }

    public void findControl(View v) {
        catalogList = (ExpandableListView) v.findViewById(R.id.expand_listview);
        titleView = (TextView) v.findViewById(R.id.tv_course_detail_course_name);
        emptyView = (LoadDataEmptyView) v.findViewById(R.id.emptyview_courseinfo_catalog);

    }

    public void getBundle() {
        // getArguments must not be null; a missing int type reads as 0 and replaces the default 1,
        // and missing IDs only raise a toast while the request is still sent.
        Bundle bundle = getArguments();
        lessonId = bundle.getString(".mParamLessonId");
        packageId = bundle.getString(".PARAM_PACKAGE_ID");
        courseType = bundle.getInt(".mParamCourseType");
        trainingClassId = bundle.getString(".mTrainingClassId");
        courseName = bundle.getString(".mParamCourseName");
        playModel = bundle.getString(".mParamPlayModel");

        if (lessonId == null || lessonId.equals("") || trainingClassId == null || trainingClassId.equals("")){
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.init_wrong));
        }

    }

    public void initControl() {
        titleView.setText(courseName == null ? "":courseName);
        // The empty view starts in state 0 and is switched to state 3 with a no-catalogue text
        // when the reply holds no chapters.
        emptyView.setEmptyState(0);
        catalogList.setEmptyView(emptyView);
        // Passing null removes the default group expand indicator.
        catalogList.setGroupIndicator(null);
        adapter = new CourseCatalogAdapter(getActivity());
        catalogList.setAdapter(adapter);
        catalogList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                List<ChapterModel> chapterList = adapter.getData();
                ChapterModel chapter = chapterList.get(groupPosition);
                List<CourseWareModel> courseWareList = chapter.getCoursewareList();
                // groupPosition is the chapter position, childPosition the courseware position in it.
                CourseWareModel courseWare = courseWareList.get(childPosition);
                String coursewareId = courseWare.getCoursewareId();
                updateAndPlay(coursewareId);
                // Returning true marks the click as handled.
                return true;
            }
        });
        loadChapters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onMessageReceived(int msgWhat, Object msgObj) {
        switch (msgWhat) {
            case 1797:
                onChaptersLoaded((ResultObject)msgObj);
                break;
            default:
                break;
        }
    }

    /**
     * Every group but the one the adapter reports as selected is collapsed: with three chapters
     * and the selection in group 1, groups 0 and 2 collapse and 1 expands.
     */
    public void updateAndPlay(String coursewareId) {
        adapter.setSelectedCourseWareId(coursewareId);
        for (int i = 0; i< adapter.getGroupCount(); i++) {
            if (adapter.getSelectGroupPosition() == i) {
                catalogList.expandGroup(i);
            } else {
                catalogList.collapseGroup(i);
            }
        }
        EventBus.getDefault().post(coursewareId, ".PLAY_COURSEWARE");
    }
    /**
     * Before the view is created adapter is null, so only the ID is stored and the list is left
     * alone.
     */
    public void setCourseWareId(String coursewareId) {
        courseWareId = coursewareId;
        if (adapter != null) {
            adapter.setSelectedCourseWareId(coursewareId);
            for (int i = 0; i< adapter.getGroupCount(); i++) {
                if (adapter.getSelectGroupPosition() == i) {
                    catalogList.expandGroup(i);
                } else {
                    catalogList.collapseGroup(i);
                }
            }
        }
    }

    public void setSelectedCourseWareProgress(String coursewareId, float progress) {
        if (adapter != null) {
            adapter.setSelectedCourseWareProgress(coursewareId, progress);
        }
    }

    /**
     * Sends the chapter request again; the reply replaces the adapter data through
     * onChaptersLoaded.
     */
    public void refreshData() {
        loadChapters();
    }

    private void loadChapters() {
        CourseInterfaces.getCourseChapterList(loadHandler, lessonId, trainingClassId, packageId, courseType, playModel);
    }

    private void onChaptersLoaded(ResultObject result) {
        // A reply can arrive after the fragment is detached or the activity starts finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Replies with a code other than 200 or without data leave the list unchanged and show
        // nothing.
        if(result.getHead().getCode() == 200){
            GetCourseChapterListResultData data = ResultObject.getData(result, GetCourseChapterListResultData.class);
            if(data != null){
                if (data.getChapterList().size() > 0) {
                    adapter.setData(data.getChapterList());
                    for (int i = 0; i< adapter.getGroupCount(); i++) {
                        catalogList.expandGroup(i);
                    }
                    EventBus.getDefault().post(data, ".GET_COURSE_RESOURCE_INFO");
                } else {
                    emptyView.setEmptyState(3);
                    // getResources needs the fragment to be attached, so the logo is only set
                    // while it is added; the text is set either way.
                    if (this.isAdded()) {
                        emptyView.setLogoDrawable(getResources().getDrawable(R.drawable.ic_course_detail_no_course_introduce));
                    }
                    emptyView.setText("暂无课程目录");
                }
            }
        }
    }

}
