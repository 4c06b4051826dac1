/*
 * Carries three string ids, sstId, trainSdlId and courseSdlId, as PlayInitResultData_5's
 * customData; all start as null and are stored unchanged.
 */
package com.hb.studycontrol.net.model.study;

public class CustomDataModel {
    private String sstId;
    private String trainSdlId;
    private String courseSdlId;


    public String getCourseSdlId() {
        return courseSdlId;
    }

    public String getSstId() {
        return sstId;
    }

    public String getTrainSdlId() {
        return trainSdlId;
    }

    public void setCourseSdlId(String courseSdlId) {
        this.courseSdlId = courseSdlId;
    }

    public void setSstId(String sstId) {
        this.sstId = sstId;
    }

    public void setTrainSdlId(String trainSdlId) {
        this.trainSdlId = trainSdlId;
    }
}
