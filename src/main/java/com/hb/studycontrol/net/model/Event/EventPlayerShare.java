package com.hb.studycontrol.net.model.Event;

/**
 * 播放器分享
 */
public class EventPlayerShare {
}
