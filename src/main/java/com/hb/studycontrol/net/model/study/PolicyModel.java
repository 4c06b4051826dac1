/*
 * Plain holder for the one interval value read from the policy object. The setter enforces no
 * range.
 */
package com.hb.studycontrol.net.model.study;

/**
 * objectives.policy: 进度提交策略
 */
public class PolicyModel {
    /**
     * 提交间隔（秒）：-1 不提交进度，0 不定时提交
     */
    private int intervalTime;

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }
}
