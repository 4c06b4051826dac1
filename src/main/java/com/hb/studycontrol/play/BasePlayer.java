/*
 * Abstract base for the per-platform study players. Subclasses send init requests with
 * resultHandler and progress requests with progressHandler, and those handlers route the replies
 * into onResult and onProgressResult. Both handlers first look for a ResultObject whose head code
 * is 401; on one they mark StudyController as logged out and blank the message before passing the
 * reply on. postInitFinished publishes init outcomes on the EventBus, and the init payload and the
 * submission interval are kept here for PlayManager to read.
 */
package com.hb.studycontrol.play;

import android.os.Handler;
import android.os.Message;

import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.interfaces.NetworkResultHandler;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public abstract class BasePlayer {

	@Deprecated
	public static interface InitFinishedListener {
		/**
		 * 
		 * @param isSuccess
		 *            是否成功
		 * @param lastPosition
		 *            上次课件学习位置
		 * @param courseId
		 *            课程Id
		 * @param schedule
		 *            上次课程学习进度
		 * @param result
		 *            初始化接口结果数据
		 */
		public void onInitFinished(boolean isSuccess, String courseId, double schedule, int lastPosition, Object result);
	}

	/**
	 * A message whose obj is null is dropped and never reaches onResult.
	 */
	protected Handler resultHandler = new NetworkResultHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj != null) {
					// 登录失效
					if (msg.obj instanceof ResultObject) {
						ResultObject<?> mRsultObject = (ResultObject<?>) msg.obj;
						// A 401 reply clears the login flag, and Platform6Player then refuses
						// progress submissions until something calls setLogined(true) again.
						if (mRsultObject.getHead().getCode() == 401) {
							StudyController.getInstance().setLogined(false);
							// Only the message is blanked and the reply is still forwarded, so
							// subclasses see the 401 code with an empty message.
							mRsultObject.getHead().setMessage("");
							msg.obj = mRsultObject;
						}
					}
					// Subclass handling runs before NetworkResultHandler's own handleMessage.
					onResult(msg.what, msg.obj);
					super.handleMessage(msg);
				}
			}
		}
	};
	/**
	 * 初始化结果
	 */
	protected Object playInitData;
	/**
	 * 进度提交间隔（秒）
	 * <p>
	 * -1:不提交进度
	 * <p>
	 * 0:不定时提交
	 * <p>
	 * >0:时间间隔
	 */
	protected int intervalTime;

	/**
	 * The 401 handling matches resultHandler, but replies go to onProgressResult, which keeps
	 * progress replies apart from init replies.
	 */
	protected Handler progressHandler = new NetworkResultHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj != null) {
					// 登录失效
					if (msg.obj instanceof ResultObject) {
						ResultObject<?> mRsultObject = (ResultObject<?>) msg.obj;
						if (mRsultObject.getHead().getCode() == 401) {
							StudyController.getInstance().setLogined(false);
							mRsultObject.getHead().setMessage("");
							msg.obj = mRsultObject;
						}
					}
					onProgressResult(msg.what, msg.obj);
					super.handleMessage(msg);
				}
			}
		}
	};

	@Deprecated
	protected InitFinishedListener initFinishedListener;

	protected abstract void onResult(int what, Object result);

	protected void setPlayInitData(Object resultData) {
		playInitData = resultData;
	}

	/**
	 * Only the event bus is notified here; the deprecated initFinishedListener is not called. Both
	 * subclasses pass empty ids, zero values and null data when no data came back.
	 */
	protected void postInitFinished(boolean isSuccess, String courseId, String courseWareId, long schedule, long lastPosition, Object result) {
		EventPlayInitFinish event = new EventPlayInitFinish();
		event.setIsSuccess(isSuccess);
		event.setCourseId(courseId);
		event.setCourseWareId(courseWareId);
		event.setProgress(schedule);
		event.setLastPosition(lastPosition);
		event.setInitResultData(result);
		// Only subscribers registered for this tag receive the event, so the string has to match
		// on both sides.
		EventBus.getDefault().post(event, ".Event_PlayInit_Finished");
	}

	protected abstract void onProgressResult(int what, Object result);

	/**
	 * 获取间隔
	 * 
	 * @return （>0:间隔时间(秒)；0:不定时提交；-1:不提交进度）
	 */
	public int getIntervalTime() {
		return intervalTime;
	}

	public Object getPlayInitData() {
		return playInitData;
	}

	/**
	 * Platform5Player implements only this overload. Platform6Player leaves it empty and
	 * implements the two below, routing the shorter one into the marker version.
	 */
	public abstract void initStudyPlay(String userId, String organId, String classId, String courseId, String courseWareId,
			String recordId, int coursewareResourceType, String courseRecordId);

	public abstract void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String courseWareRecordId,
			String periodId, String courseRecordId, int coursewareResourceType);

	/**
	 * 业务平台调用初始化接口
	 * 
	 * @param userId
	 * @param classId
	 * @param courseId
	 * @param courseWareId
	 * @param courseWareRecordId
	 * @param periodId
	 * @param courseRecordId
	 * @param coursewareResourceType
	 *            课件资源类型 1:pdf 2:single 3:three 4:scorm
	 * @param markers
	 */
	public abstract void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String courseWareRecordId,
			String periodId, String courseRecordId, int coursewareResourceType, List<MarkerModel> markers);

	/**
	 * 设置间隔
	 * 
	 * @param intervalTime
	 *            时间间隔单位秒
	 */
	public int setIntervalTime(int intervalTime) {
		// Any int is stored without a range check. PlayManager treats -1 as no submission and
		// reschedules only for values above 0.
		return this.intervalTime = intervalTime;
	}

	@Deprecated
	public void setStudyPlatormAbilityListener(InitFinishedListener listener) {
		initFinishedListener = listener;
	}

	/**
	 * Platform5Player routes the marker overload into this one, and Platform6Player does the
	 * reverse.
	 */
	public abstract void submitStudyProgress(DBStudyRecord record);

	public abstract void submitStudyProgress(DBStudyRecord record, List<MarkerModel> markers);

}
