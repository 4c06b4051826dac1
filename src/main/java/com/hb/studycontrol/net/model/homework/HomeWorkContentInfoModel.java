/*
 * Wraps one question's HomeWorkContentModel together with an int fakeIntervalTime. Both fields are
 * stored and returned as given, and questionContent stays null until setQuestionContent is called.
 */
package com.hb.studycontrol.net.model.homework;

/**
 * 资源内容详细信息
 * */
public class HomeWorkContentInfoModel {
    /**
     * Defaults to 0 when never set; no range is enforced.
     */
    private int fakeIntervalTime;
    private HomeWorkContentModel questionContent; //提问内容


    public int getFakeIntervalTime() {
        return fakeIntervalTime;
    }

    public HomeWorkContentModel getQuestionContent() {
        return questionContent;
    }


    public void setFakeIntervalTime(int fakeIntervalTime) {
        this.fakeIntervalTime = fakeIntervalTime;
    }

    public void setQuestionContent(HomeWorkContentModel questionContent) {
        this.questionContent = questionContent;
    }
}
