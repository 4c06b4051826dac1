/*
 * Shows a course's name, credit, teachers and introduction. Loading is deferred: onCreateView only
 * binds views and reads the arguments. Each time the fragment is selected, it either binds a
 * CourseCenterModel it already holds (given through setData or an earlier reply) or requests the
 * course detail. A reply with what 513 is parsed into the model and bound.
 */
package com.hb.weex.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.weex.R;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.CourseInterfaces;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.course.CourseCenterModel;
import com.hb.weex.ui.BaseFragment;

import java.util.List;

public class CourseInfoIntroduceFragment extends BaseFragment{
    private TextView teacherView,periodView, courseNameView, introduceView;
    private RelativeLayout noDataLayout;
    private String lessonId, trainingClassId, packageId, playModel;
    private int courseType = 1;
    private CourseCenterModel courseCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.coursedetail_introduce, null);
        findViews(view);
        getBundle();
        return view;
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {
        // While no model is held, every selection sends a new request.
        if (isSelected){
            if (courseCenter != null) {
                bindData();
            } else {
                loadDetail();
            }
        }
    }

    public void findViews(View v) {
        teacherView = (TextView) v.findViewById(R.id.tv_course_detail_teacher);
        periodView = (TextView) v.findViewById(R.id.tv_course_detail_period);
        courseNameView = (TextView) v.findViewById(R.id.tv_course_detail_course_name);
        introduceView = (TextView) v.findViewById(R.id.tv_course_detail_introduce);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.rl_coursedetail_introduce_nodata);
    }

    public void getBundle() {
        Bundle bundle = getArguments();
        lessonId = bundle.getString(".mParamLessonId");
        trainingClassId = bundle.getString(".mTrainingClassId");
        packageId = bundle.getString(".PARAM_PACKAGE_ID");
        // A missing type reads as 0, replacing the default 1, and so counts as not 3 in bindData.
        courseType = bundle.getInt(".mParamCourseType");
        playModel = bundle.getString(".mParamPlayModel");

        // Missing IDs only raise a toast; the request is still sent when the fragment is selected.
        if (lessonId == null || lessonId.equals("") || trainingClassId == null || trainingClassId.equals("")){
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.init_wrong));
        }
    }

    @Override
    protected void onMessageReceived(int msgWhat, Object msgObj) {
        if (msgObj == null) {
            return;
        }
        switch (msgWhat) {
            case 513:
                onDetailLoaded((ResultObject) msgObj);

                break;
            default:
                break;
        }
    }

    public void setData(CourseCenterModel courseCenterModel) {
        this.courseCenter = courseCenterModel;
    }

    private void loadDetail(){
        CourseInterfaces.getCourseDetail(loadHandler, lessonId, trainingClassId, packageId, courseType, playModel);
    }

    private void onDetailLoaded(ResultObject result){
        if(result.getHead().getCode() == 200){
            // getData may give null, which bindData checks before touching any view.
            courseCenter = ResultObject.getData(result, CourseCenterModel.class);
            bindData();
        } else{
            Toast.makeText(getActivity(), result.getHead().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindData() {
        if(courseCenter != null){
            // Type 3 hides the credit; any other type shows getCourseCredit, turned into text by
            // the string concatenation.
            if (courseType != 3) {
                periodView.setVisibility(View.VISIBLE);
                periodView.setText("" + courseCenter.getCourseCredit());
            } else {
                periodView.setVisibility(View.GONE);
            }
            courseNameView.setText(courseCenter.getCourseName());

            List<String> teacherList = courseCenter.getTeacherList();
            String teacherStr = "";
            if (teacherList != null && teacherList.size() > 0) {
                // Names are joined with 、 and no trailing separator: [A, B, C] gives A、B、C, one
                // name gives just that name, and a null or empty list gives an empty string.
                for (int i = 0; i < teacherList.size(); i++) {
                    teacherStr += teacherList.get(i);
                    if (i != teacherList.size()-1) {
                        teacherStr += "、";
                    }
                }
            }
            teacherView.setText(teacherStr);

            String abouts = courseCenter.getCourseAbouts();
            // A null or empty introduction hides the text view and shows the no-data layout
            // instead.
            if (abouts == null || abouts.equals("")) {
                introduceView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                // Two ideographic spaces (U+3000) are prepended as a first-line indent.
                introduceView.setText("\u3000\u3000" + courseCenter.getCourseAbouts());
                introduceView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }

        }
    }
}
