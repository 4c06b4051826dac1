/*
 * Player for platform type 5. initStudyPlay sends the init request with user, class, course and
 * courseware ids. onResult stores the reply, saves it as a local study record, takes its interval
 * and announces the outcome. submitStudyProgress later re-reads that saved init data from a
 * DBStudyRecord to build the progress request, and onProgressResult announces the change and
 * writes the server's position back to the local record. Markers are accepted but not used.
 */
package com.hb.studycontrol.play;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.net.interfaces.StudyRequests;
import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.study.PlayInitResultData_5;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_5;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class Platform5Player extends BasePlayer {

	@Override
	protected void onResult(int what, Object result) {
		switch (what) {
		// Only reply code 1795 is handled as an init reply; any other code is reported as a failed
		// init with empty values.
		case 1795: { // 开始学习初始化
			@SuppressWarnings("unchecked")
			ResultObject<PlayInitResultData_5> resultObject = (ResultObject<PlayInitResultData_5>) result;
			// The data is extracted before the status check, so a non-200 reply that still carries
			// data can be reported with its ids below.
			PlayInitResultData_5 resultData = ResultObject.getData(resultObject, PlayInitResultData_5.class);
			if (resultObject.getHead().getCode() == 200) {
				// Storing the parsed reply here makes it available through getPlayInitData.
				setPlayInitData(resultData);

				// 新增视频播放记录
				StudyRecordDao.saveInitData(resultData.getUserId(), resultData.getClassId(), resultData.getCourseId(),
						resultData.getCourseWareId(), "", resultData.getStudySchedule(), resultData.getStudyCurrentScale(),
						resultData);
				// PlayManager's timer reads this interval on each run to decide whether to submit
				// and when to run again.
				setIntervalTime(resultData.getIntervalTime());
				// The study schedule becomes the event's progress, and the current scale becomes
				// its last position.
				postInitFinished(true, resultData.getCourseId(), resultData.getCourseWareId(),
						resultData.getStudySchedule(), resultData.getStudyCurrentScale(), resultData);
			} else if (resultData == null) {
				// A non-200 reply with no data body is reported with empty ids and zeros.
				postInitFinished(false, "", "", 0L, 0L, null);
			} else {
				// Reports failure but still passes the resultData that came with the non-200
				// reply.
				postInitFinished(false, resultData.getCourseId(), resultData.getCourseWareId(),
						resultData.getStudySchedule(), resultData.getStudyCurrentScale(), resultData);
			}
			break;
		}
		default:
			postInitFinished(false, "", "", 0L, 0L, null);
			break;
		}
	}

	@Override
	protected void onProgressResult(int what, Object result) {
		switch (what) {
		// Non-200 replies and any other code are ignored, and the local record stays unchanged.
		case 1796: { // 业务平台进度提交接口
			@SuppressWarnings("unchecked")
			ResultObject<SubmitPlayProgressResultData_5> resultObject = (ResultObject<SubmitPlayProgressResultData_5>) result;
			SubmitPlayProgressResultData_5 resultData = ResultObject.getData(resultObject, SubmitPlayProgressResultData_5.class);
			if (resultObject.getHead().getCode() == 200) {
				// The position reported by the server is written back with a schedule of 0.
				long studyCurrentScale = resultData.getStudyCurrentScale();
				// 按照课程id和课件id发送课件数据变化消息。
				EventChangedCourseWareProgress event = new EventChangedCourseWareProgress();
				event.setCourseId(resultData.getCourseId());
				event.setCourseWareId(resultData.getCourseWareId());
				// Subscribers receive only the course and courseware ids, because no schedule is
				// set on the event here.
				EventBus.getDefault().post(event, ".Event_ChangedCourseWareProgress");
				// 更新本地视频信息
				StudyRecordDao.updateSubmitResult(resultData.getRecordId(), studyCurrentScale, 0);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String courseWareRecordId,
			String periodId, String courseRecordId, int coursewareResourceType, List<MarkerModel> markers) {
	}

	@Override
	public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String courseWareRecordId,
			String periodId, String courseRecordId, int coursewareResourceType) {
	}

	@Override
	public void initStudyPlay(String userId, String organId, String classId, String courseId, String courseWareId,
			String recordId, int coursewareResourceType, String courseRecordId) {
		// Only the user, class, course and courseware ids are sent; organId, recordId, the
		// resource type and courseRecordId are not used.
		StudyRequests.playInit_5(this.resultHandler, userId, classId, courseId, courseWareId);

	}

	@Override
	public void submitStudyProgress(DBStudyRecord record, List<MarkerModel> markers) {
		// The markers are dropped.
		submitStudyProgress(record);
	}

	@Override
	public void submitStudyProgress(DBStudyRecord record) {
		// Only an empty string is filtered out here; any other value goes on to the JSON parser.
		if (!"".equals(record.getStudyInitData())) {
			PlayInitResultData_5 resultData = null;
			try {
				// A parse failure is printed and leaves resultData null, so no request is sent.
				resultData = JSON.parseObject(record.getStudyInitData(), PlayInitResultData_5.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultData != null) {
				LogUtils.logInfo("record", "record.getStudyPosition():" + record.getStudyPosition());
				// The primary key and custom data come from the saved init reply, while the ids
				// and the position come from the record. record.getId() is sent along, and
				// onProgressResult uses the reply's record id to update the local row.
				StudyRequests.submitPlayProgress_5(this.progressHandler, resultData.getPrimaryKey(), record.getUserId(), record.getClassId(),
						record.getCourseId(), record.getCoursewareId(), record.getStudyPosition(), record.getId(), resultData.getCustomData());
			}
		}
	}

}
