/*
 * Shows a course's chapters and coursewares in an expandable list and drives which courseware is
 * selected. onCreateView binds the views, reads the arguments, sets up the list and requests the
 * chapter list through CourseInterfaces with loadHandler. The reply comes back through
 * onMessageReceived and is rendered by showChapterList, which also posts it on EventBus. A child
 * tap, or outside calls to setCourseWareId and setSelectedCourseWareProgress, update the adapter's
 * selection and which chapter is expanded, and a tap also posts the courseware id for playback.
 * The fragment is registered on EventBus from view creation until onDestroy, so a relearn notice
 * reloads the chapters.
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
import com.hb.weex.net.model.event.RelearnNotify;
import com.hb.weex.ui.BaseFragment;
import com.hb.weex.ui.widget.LoadDataEmptyView;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * Title:单课程详情目录
 */

public class SingleCourseInfoCatalogFragment extends BaseFragment implements View.OnClickListener{
    private ExpandableListView expandListView;

    private CourseCatalogAdapter adapter;

    private String lessonId;
    private String schemeId;
    private String packageId;
    private String playModel;
    private int courseType = 1;

    private String courseName;
    private TextView courseNameView;

    private String selectedCourseWareId;
    private LoadDataEmptyView emptyView;
    @Override
    protected void onMessageReceived(int what, Object msgObj) {
        // Only message 1797 is handled, as the ResultObject passed to showChapterList; other codes
        // are ignored.
        switch (what) {
            case 1797:
                showChapterList((ResultObject) msgObj);
                break;
            default:
                break;
        }
    }

    public void findControl(View v) {
        expandListView = (ExpandableListView) v.findViewById(R.id.expand_listview);
        courseNameView = (TextView) v.findViewById(R.id.tv_course_detail_course_name);
        emptyView = (LoadDataEmptyView)v.findViewById(R.id.emptyview_courseinfo_catalog);

    }

    /**
     * The arguments must be present. A missing course type reads as 0 through Bundle.getInt. A
     * missing lesson or scheme id only shows the init_wrong toast, and loading goes on with it
     * anyway.
     */
    public void getBundle() {
        Bundle arguments = getArguments();
        lessonId = arguments.getString(".mParamLessonId");
        packageId = arguments.getString(".PARAM_PACKAGE_ID");
        courseType = arguments.getInt(".mParamCourseType");
        schemeId = arguments.getString(".PARAM_SCHEME_ID");
        courseName = arguments.getString(".mParamCourseName");
        playModel = arguments.getString(".mParamPlayModel");
        if (lessonId == null || lessonId.isEmpty() || schemeId == null || schemeId.isEmpty()) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.init_wrong));
        }
    }

    /**
     * Must run after findControl and getBundle, because it writes the course name into the bound
     * TextView and its last step starts the chapter request with the ids read from the arguments.
     * The empty view is attached before any data arrives, so the list shows it while the adapter
     * has no groups.
     */
    public void initControl() {
        courseNameView.setText(courseName == null ? "" : courseName);
        emptyView.setEmptyState(0);
        expandListView.setEmptyView(emptyView);
        expandListView.setGroupIndicator(null);
        adapter = new CourseCatalogAdapter(getActivity());
        expandListView.setAdapter(adapter);
        // Maps the tap to the courseware at groupPosition and childPosition of the adapter data.
        // Returning true tells the list the click is handled.
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ChapterModel chapterModel = adapter.getData().get(groupPosition);
                CourseWareModel coursewareModel
                        = chapterModel.getCoursewareList().get(childPosition);
                String coursewareId = coursewareModel.getCoursewareId();
                updateAndPlay(coursewareId);
                return true;
            }
        });
        loadChapterList();
    }

    private void loadChapterList() {
        CourseInterfaces.getCourseChapterList(loadHandler, lessonId,
                schemeId, packageId, courseType, playModel);
    }

    /**
     * Returns early when the activity is gone or finishing, since the reply can arrive after the
     * screen closes. A non-200 head or a null data object leaves the list as it was.
     */
    private void showChapterList(ResultObject response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (response.getHead().getCode() == 200) {
            GetCourseChapterListResultData chapterListResult =
                    ResultObject.getData(response, GetCourseChapterListResultData.class);
            if (chapterListResult != null) {
                if (chapterListResult.getChapterList().size() > 0) {
                    adapter.setData(chapterListResult.getChapterList());
                    // Expands every chapter on load; for example, three chapters expand groups 0,
                    // 1 and 2.
                    for (int index = 0; index < adapter.getGroupCount(); index++) {
                        expandListView.expandGroup(index);
                    }
                    // Listeners on ".GET_COURSE_RESOURCE_INFO" receive the whole parsed result,
                    // and only when it holds at least one chapter.
                    EventBus.getDefault().post(chapterListResult,
                            ".GET_COURSE_RESOURCE_INFO");
                } else {
                    emptyView.setEmptyState(3);
                    // getResources needs the fragment to be attached, so the logo is set only when
                    // isAdded is true.
                    if (isAdded()) {
                        emptyView.setLogoDrawable(getResources().getDrawable(R.drawable.ic_course_detail_no_course_introduce));
                    }
                    emptyView.setText("暂无课程目录");
                }
            }
        }
    }

    public void refreshData() {
        loadChapterList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater from = LayoutInflater.from(getActivity());
        View v = from.inflate(R.layout.courseinfo_catalog, null);
        findControl(v);
        getBundle();
        initControl();
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSelectedFragment(boolean value) {
    }

    /**
     * 选中课件并展开其所在章节
     */
    public void setCourseWareId(String courseWareId) {
        // The id is stored even when the adapter does not exist yet.
        selectedCourseWareId = courseWareId;
        if (adapter != null) {
            adapter.setSelectedCourseWareId(courseWareId);
            // Expands only the group whose index equals the adapter's selected group position and
            // collapses every other one, so at most one chapter stays open. For example, with
            // selected position 2 out of four groups, groups 0, 1 and 3 collapse.
            for (int index = 0; index < adapter.getGroupCount(); index++) {
                int selectGroupPosition = adapter.getSelectGroupPosition();
                if (selectGroupPosition == index) {
                    expandListView.expandGroup(index);
                } else {
                    expandListView.collapseGroup(index);
                }
            }
        }
    }
    /**
     * 更新课件学习进度
     * @param courseWareId  当前播放的 courseware id
     * @param progress  学习进度
     */
    public void setSelectedCourseWareProgress(String courseWareId, float progress) {
        if (adapter != null) {
            adapter.setSelectedCourseWareProgress(courseWareId, progress);
        }
    }

    /**
     * Unlike setCourseWareId, this expects initControl to have created the adapter already. After
     * the same expand and collapse pass, it posts the id under ".PLAY_COURSEWARE" to switch the
     * player.
     */
    public void updateAndPlay(String courseWareId) {
        adapter.setSelectedCourseWareId(courseWareId);

        for (int index = 0; index < adapter.getGroupCount(); index++) {
            int selectGroupPosition = adapter.getSelectGroupPosition();
            if (selectGroupPosition == index) {
                expandListView.expandGroup(index);
            } else {
                expandListView.collapseGroup(index);
            }
        }
        //更新播放界面
        EventBus.getDefault().post(courseWareId, ".PLAY_COURSEWARE");
    }
    /**
     * 单课程重学
     */
    @Subcriber(tag = ".SINGLECOURSE_RELEARN")
    private void studyAgain(RelearnNotify relearnData){
        // EventBus calls this for the ".SINGLECOURSE_RELEARN" tag. It re-requests the chapters,
        // and a successful reply passes the new list to the adapter through showChapterList.
        loadChapterList();
    }
}
