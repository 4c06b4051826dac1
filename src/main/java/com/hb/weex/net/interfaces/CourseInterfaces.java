/*
 * Turns course requests into positional Object arrays and hands them to HttpTaskExecutor. These
 * cover details, single-course detail and tests, progress, entrance tests, chapter lists, resource
 * info, pop-question status and configuration, and pre-study configuration. Most methods replace a
 * null userId with an empty string and pass ids and numbers through String.valueOf, which turns a
 * null reference into the text "null" rather than "". The getCourseDetail overloads share one task
 * id and method name, as do the getCourseChapterList overloads; within each pair only the number
 * of slots differs.
 */
package com.hb.weex.net.interfaces;

import android.os.Handler;

import com.hb.weex.net.http.HttpTaskExecutor;
import com.hb.weex.net.interfaces.impl.CourseNetwork;

/**
 * Course requests dispatched by method name to CourseNetwork, which is looked up by its class
 * name (CourseNetwork.class.getName()), so a rename of the class carries over.
 */
public class CourseInterfaces {

    /**
     * 获取课程详情
     *
     * @param handler  处理类
     * @param courseId 课程id
     * @param userId   用户id
     */
    public static void getCourseDetail(Handler handler, String courseId, String userId) {
        // A null userId becomes "", so that slot never holds null; courseId gets no such check.
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[2];
        // String.valueOf leaves a non-null String unchanged, but a null courseId becomes the
        // four-letter text "null".
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        HttpTaskExecutor.getInstance().setTask(513, handler, CourseNetwork.class.getName(), "getCourseDetail", obj);
    }

    /**
     * 获取课程详情
     *
     * @param handler  处理类
     * @param courseId 课程id
     * @param userId   用户id
     */
    public static void getCourseDetail(Handler handler, String courseId, String userId, String parentId, Integer pageIndex, String pageSize) {
        if (userId == null) {
            userId = "";
        }
        if (pageSize == null) {
            pageSize = "";
        }
        // Five slots versus two in the shorter overload. parentId goes in unchecked, a null
        // pageIndex is sent as "null" via String.valueOf, while a null pageSize was already turned
        // into "".
        Object[] obj = new Object[5];
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        obj[2] = parentId;
        obj[3] = String.valueOf(pageIndex);
        obj[4] = pageSize;
        HttpTaskExecutor.getInstance().setTask(513, handler, CourseNetwork.class.getName(), "getCourseDetail", obj);
    }

    /**
     * 获取单门课程详情
     *
     * @param handler  处理类
     * @param courseId 课程id
     */
    public static void getSingleCourseDetail(Handler handler, String courseId, String userId, String section) {
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[3];
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        // section is not null-checked and is stored as given.
        obj[2] = section;
        HttpTaskExecutor.getInstance().setTask(519, handler, CourseNetwork.class.getName(), "getSingleCourseDetail", obj);
    }

    /**
     * 获取单门课程执行测试
     *
     * @param handler  处理类
     * @param courseId 课程id
     * @param userId   用户id
     */
    public static void getSingleCourseTest(Handler handler, String courseId, String userId) {
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[2];
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        HttpTaskExecutor.getInstance().setTask(518, handler, CourseNetwork.class.getName(), "getSingleCourseTest", obj);
    }

    /**
     * 获取课程进度
     *
     * @param handler  处理类
     * @param courseId 课程id
     * @param userId   用户id
     */
    public static void getCourseProgress(Handler handler, String courseId, String userId, String source) {
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[3];
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        obj[2] = source;
        HttpTaskExecutor.getInstance().setTask(517, handler, CourseNetwork.class.getName(), "getCourseProgress", obj);
    }

    /**
     * 获取入学前测试
     *
     * @param handler 处理类
     * @param type    类型
     * @param userId  用户ID
     */
    public static void getBeforeEnterTest(Handler handler, String type, String userId) {
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[2];
        // type passes through String.valueOf, so a null type is sent as "null".
        obj[0] = String.valueOf(type);
        obj[1] = userId;
        HttpTaskExecutor.getInstance().setTask(516, handler, CourseNetwork.class.getName(), "getBeforeEnterTest", obj);
    }

    /**
     * 获取课程章节列表
     *
     * @param handler
     */
    public static void getCourseChapterList(Handler handler, String weexURL, String userId) {
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[2];
        obj[0] = weexURL;
        obj[1] = userId;
        HttpTaskExecutor.getInstance().setTask(1797, handler, CourseNetwork.class.getName(), "getCourseChapterList", obj);
    }

    /**
     * 获取课程所属章节信息
     *
     * @param handler
     */
    public static void getCourseChapterList(Handler handler, String weexUrl, String userId, String grade, Integer subject, String label) {
        if (userId == null) {
            userId = "";
        }
        // label gets the same empty-string default as userId, but grade does not. A subject of 3
        // is sent as "3", and a null subject as "null".
        if (label == null) {
            label = "";
        }

        Object[] obj = new Object[5];
        obj[0] = weexUrl;
        obj[1] = userId;
        obj[2] = grade;
        obj[3] = String.valueOf(subject);
        obj[4] = label;
        HttpTaskExecutor.getInstance().setTask(1797, handler, CourseNetwork.class.getName(), "getCourseChapterList", obj);
    }

    /**
     * 获取资源信息
     *
     * @param handler
     */
    public static void getCourseResourceInfo(Handler handler, String courseType, String resourceCode, Integer pageIndex, Integer pageSize) {
        Object[] obj = new Object[4];
        obj[0] = courseType;
        obj[1] = resourceCode;
        // pageIndex is stringified but pageSize stays an Integer object, so the two paging slots
        // carry different types. For example, 1 and 20 arrive as "1" and 20.
        obj[2] = String.valueOf(pageIndex);
        obj[3] = pageSize;
        HttpTaskExecutor.getInstance().setTask(778, handler, CourseNetwork.class.getName(), "getCourseResourceInfo", obj);
    }

    /**
     * 获取遗漏弹题状态
     */
    public static void getLeakPopQuestionStatus(Handler handler, String courseId, String userId, int source) {
        if (userId == null) {
            userId = "";
        }
        Object[] obj = new Object[3];
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        // The int source is always stringified; for example, 2 becomes "2".
        obj[2] = String.valueOf(source);
        HttpTaskExecutor.getInstance().setTask(515, handler, CourseNetwork.class.getName(), "getLeakPopQuestionStatus", obj);
    }

    /**
     * 弹题信息
     */
    public static void getPopQuestionConfig(Handler handler, String courseId, String userId, int source) {
        // No empty-string default is applied to userId here, so a null value reaches the task as
        // null, and courseId is stored without String.valueOf.
        Object[] obj = new Object[3];
        obj[0] = courseId;
        obj[1] = userId;
        obj[2] = String.valueOf(source);
        HttpTaskExecutor.getInstance().setTask(521, handler, CourseNetwork.class.getName(), "getPopQuestionConfig", obj);
    }

    /**
     * 获取弹题信息
     *
     * @param handler
     */
    public static void getPopQuestionStatus(Handler handler, String courseId, String userId, String source) {
        if (userId == null) {
            userId = "";
        }

        Object[] obj = new Object[3];
        obj[0] = String.valueOf(courseId);
        obj[1] = userId;
        // source is a String here, unlike the int source of getLeakPopQuestionStatus and
        // getPopQuestionConfig, so it is stored without conversion.
        obj[2] = source;
        HttpTaskExecutor.getInstance().setTask(520, handler, CourseNetwork.class.getName(), "getPopQuestionStatus", obj);
    }

    /**
     * 获取预学习配置
     *
     * @param handler
     */
    public static void getPreFakeStudyConfig(Handler handler, String courseId, String userId, String source, int sectionId, String type) {
        // courseId, userId, source and type are stored unchanged. Only sectionId is converted, so
        // 7 becomes "7".
        Object[] obj = new Object[5];
        obj[0] = courseId;
        obj[1] = userId;
        obj[2] = source;
        obj[3] = String.valueOf(sectionId);
        obj[4] = type;
        HttpTaskExecutor.getInstance().setTask(528, handler, CourseNetwork.class.getName(), "getPreFakeStudyConfig", obj);
    }
}
