/*
 * Hosts a Weex page that shows the study situation of one course. onCreateView inflates the
 * layout, binds the WXWeexView, reads the course ids from the fragment arguments and then opens
 * the JS page with them; the page options are built from the fields getBundle fills, so that order
 * matters. The lifecycle callbacks forward start, resume, pause, stop and destroy to the view.
 * Becoming the selected fragment asks WXBusinessModule to refresh the running page instance.
 */
package com.hb.weex.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.weex.R;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.ui.BaseFragment;
import com.hb.weex.weex.WXWeexView;
import com.hb.weex.weex.module.WXBusinessModule;

import java.util.HashMap;

/**
 * Title:单课程学情
 */

public class SingleCourseCheckFragment extends BaseFragment {
    private WXWeexView webView;

    private String courseId;
    private String schemeId;
    private String packageId;
    private int courseType = 1;

    @Override
    protected void onMessageReceived(int what, Object msg) {

    }

    public void findViews(View view) {
        webView = (WXWeexView) view.findViewById(R.id.view_container);
    }

    /**
     * The fragment must be created with arguments. Bundle.getInt returns 0 when the course type
     * key is absent, which replaces the field default of 1. A missing or empty lesson or scheme id
     * only shows the init_wrong toast, and the page is still opened with those values.
     */
    public void getBundle() {
        Bundle arguments = getArguments();
        courseId = arguments.getString(".mParamLessonId");
        packageId = arguments.getString(".PARAM_PACKAGE_ID");
        courseType = arguments.getInt(".mParamCourseType");
        schemeId = arguments.getString(".PARAM_SCHEME_ID");

        if (courseId == null || courseId.isEmpty() || schemeId == null || schemeId.isEmpty()) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.init_wrong));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater from = LayoutInflater.from(getActivity());
        View v = from.inflate(R.layout.single_course_check, null);
        findViews(v);
        getBundle();
        loadInspectionPage();
        return v;
    }

    private void loadInspectionPage() {
        HashMap<String, Object> options = new HashMap<>();
        options.put("schemeId", schemeId);
        options.put("courseId", courseId);
        options.put("packageId", packageId);
        // The three ids become the page options; a missing id goes into the HashMap as a null
        // value.
        webView.openJSPage("/practice_inspectionSitiation",
                "practice_inspectionSitiation", options);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView stays null until onCreateView runs, so every forwarding callback checks it
        // first.
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onSelectedFragment(boolean value) {
        // Only selection triggers a refresh, not deselection. Any exception from the refresh is
        // printed and swallowed so switching tabs carries on.
        if (value && webView != null) {
            try {
                WXBusinessModule.refreshInspectionSituation(
                        webView.getCurrentWXSDKInstanceId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onStop();
        }
    }

}
