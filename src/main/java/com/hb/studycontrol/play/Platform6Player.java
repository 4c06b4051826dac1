/*
 * Player for platform type 6, where the init and progress data sit in a nested core model and an
 * objectives policy. initStudyPlay maps a numeric resource type to a request string and sends the
 * init request. onResult saves the reply as the local study record, takes the interval from the
 * objectives policy and posts the init event. submitStudyProgress parses the saved init data
 * again, refuses to send when that data is empty or unparseable or the user is logged out, and
 * computes a percentage schedule only in schedule timing mode. onProgressResult then posts the new
 * schedule and writes the position and schedule into the local record.
 */
package com.hb.studycontrol.play;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.interfaces.StudyRequests;
import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.study.CoreModel;
import com.hb.studycontrol.net.model.study.PlayInitResultData_6;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_6;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class Platform6Player extends BasePlayer {

	@Override
	protected void onResult(int what, Object result) {
		switch (what) {
		// Only reply code 1797 is handled here; any other code posts a failed init with empty ids.
		case 1797:// 开始学习
			@SuppressWarnings("unchecked")
			ResultObject<PlayInitResultData_6> resultObject = (ResultObject<PlayInitResultData_6>) result;
			PlayInitResultData_6 resultData = ResultObject.getData(resultObject, PlayInitResultData_6.class);
			if (resultObject.getHead().getCode() == 200) {
				setPlayInitData(resultData);
				// 新增视频播放记录
				StudyRecordDao.saveInitData(resultData.getUserId(), resultData.getClassId(), resultData.getCourseId(),
						resultData.getCourseWareId(), resultData.getCore().getLessonId(), resultData.getCore().getStudySchedule(),
						resultData.getCore().getStudyCurrentScale(), resultData);
				// On this platform the interval is read from the objectives policy, not from the
				// core.
				setIntervalTime(resultData.getObjectives().getPolicy().getIntervalTime());
				// The schedule is cast to long, which drops its fraction: 42.7 becomes 42 in the
				// event, while saveInitData above received the uncast value.
				postInitFinished(true, resultData.getCourseId(), resultData.getCourseWareId(), (long) resultData.getCore().getStudySchedule(),
						resultData.getCore().getStudyCurrentScale(), resultData);
			} else if (resultData == null) {
				// A non-200 reply with no data body is reported with empty ids and zeros.
				postInitFinished(false, "", "", 0L, 0L, null);
			} else {
				// Reports failure but still reads core from resultData when a data body is present
				// on a non-200 reply.
				postInitFinished(false, resultData.getCourseId(), resultData.getCourseWareId(),
						(long) resultData.getCore().getStudySchedule(), resultData.getCore().getStudyCurrentScale(), resultData);
			}

			break;

		default:
			postInitFinished(false, "", "", 0L, 0L, null);
			break;
		}
	}

	/**
	 * 当前是否是进度计时模式
	 */
	protected boolean isScheduleMode(PlayInitResultData_6 resultData) {
		if (resultData != null) {
			resultData.getObjectives();
			// Only the exact, case-sensitive string "schedule" selects schedule mode; any other
			// mode returns false, and so does null data.
			if (resultData.getCore().getTimingMode().equals("schedule")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onProgressResult(int what, Object result) {
		switch (what) {
		// Only reply code 1798 is handled; a non-200 reply or any other code leaves the local
		// record as it is.
		case 1798:
			@SuppressWarnings("unchecked")
			ResultObject<SubmitPlayProgressResultData_6> resultObject = (ResultObject<SubmitPlayProgressResultData_6>) result;
			SubmitPlayProgressResultData_6 resultData = ResultObject.getData(resultObject, SubmitPlayProgressResultData_6.class);
			if (resultObject.getHead().getCode() == 200) {
				// This schedule is both published on the event and stored locally.
				double studySchedule = resultData.getCore().getStudySchedule();
				int studyCurrentScale = resultData.getCore().getStudyCurrentScale();
				// 按照课程id和课件id发送课件数据变化消息。
				EventChangedCourseWareProgress event = new EventChangedCourseWareProgress();
				event.setCourseId(resultData.getCourseId());
				event.setCourseWareId(resultData.getCourseWareId());
				event.setSchedule(studySchedule);
				EventBus.getDefault().post(event, ".Event_ChangedCourseWareProgress");
				// 更新本地视频信息
				StudyRecordDao.updateSubmitResult(resultData.getRecordId(), studyCurrentScale, studySchedule);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initStudyPlay(String userId, String organId, String classId, String courseId, String courseWareId,
			String recordId, int coursewareResourceType, String courseRecordId) {
	}

	@Override
	public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String courseWareRecordId,
			String periodId, String courseRecordId, int coursewareResourceType) {
		initStudyPlay(userId, classId, courseId, courseWareId, courseWareRecordId, periodId, courseRecordId, coursewareResourceType,
				null);
	}

	@Override
	public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String courseWareRecordId,
			String periodId, String courseRecordId, int coursewareResourceType, List<MarkerModel> markers) {
		// A null class id is sent as an empty string, and the other ids are passed through
		// unchanged.
		classId = classId == null ? "" : classId;
		// 课件资源类型转换为接口参数
		String resourceType = "";
		// Values 1 to 4 map to pdf, single, three and scorm; -1 and every other value send an
		// empty type. For example, 3 sends "three" and 7 sends "".
		switch (coursewareResourceType) {
		case -1:
			resourceType = "";
			break;
		case 1:
			resourceType = "pdf";
			break;
		case 2:
			resourceType = "single";
			break;
		case 3:
			resourceType = "three";
			break;
		case 4:
			resourceType = "scorm";
			break;
		default:
			break;
		}
		// markers is null when this is reached through the shorter overload.
		StudyRequests.playInit_6(this.resultHandler, userId, classId, courseId, courseWareId, courseWareRecordId, courseRecordId,
				resourceType, periodId, markers);
	}

	@Override
	public void submitStudyProgress(DBStudyRecord record) {
		// Progress submitted through this overload carries no markers.
		submitStudyProgress(record, null);
	}

	@Override
	public void submitStudyProgress(DBStudyRecord record, List<MarkerModel> markers) {
		// The checks run in order: empty init data, then login state, then parsing, so a
		// logged-out state stops submission before any parsing happens.
		if ("".equals(record.getStudyInitData())) {
			LogUtils.logError("", "初始化数据为空，无法提交进度");
			return;
		}
		// BasePlayer's handlers clear this flag when a reply has a 401 code.
		if (StudyController.getInstance().isLogined() == false) {
			// 如果没有登录则不调保存接口
			LogUtils.logWarning("", "帐号登录状态失效");
			return;
		}
		PlayInitResultData_6 resultData = null;
		try {
			// A parse error is printed and then handled like missing data just below.
			resultData = JSON.parseObject(record.getStudyInitData(), PlayInitResultData_6.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultData == null) {
			LogUtils.logError("", "初始化数据格式不对，无法提交进度");
			return;

		}
		String userId = resultData.getUserId();
		resultData.getObjectives();
		resultData.getCourseId();
		resultData.getCourseWareId();

		CoreModel coreModel = resultData.getCore();
		if (StudyController.getInstance().getBusinessPlatformModel() == null) {
			LogUtils.logError("", "未设置平台信息，无法提交进度");
			return;
		}

		long currentProgress = record.getStudyPosition();
		long videoDuration = record.getResourceLength();

		float schedule = 0f;
		// The schedule stays 0 when the duration is zero, which avoids dividing by zero, and also
		// outside schedule mode. For example, position 300 with duration 1200 gives 300*100/1200 =
		// 25.0.
		if (videoDuration != 0) {
			if (isScheduleMode(resultData)) {
				// The cast applies to currentProgress before the multiplication, so the arithmetic
				// is in float and keeps the fraction: 100 of 300 gives about 33.33.
				schedule = (float) currentProgress * 100 / videoDuration;
			}
		}
		// The position is narrowed to int and sent in two argument slots of the request.
		int studyCurrentScale = (int) currentProgress;
		LogUtils.logDebug("", String.format("schedule>>%s studySchedule:%f studyCurrentScale:%d", coreModel.getPrimaryKey(), schedule, studyCurrentScale));

		// The class id and record id come from the record; every other value except the position
		// and schedule comes from the parsed init data and its core.
		StudyRequests.submitPlayProgress_6(this.progressHandler, userId, record.getClassId(), resultData.getCourseId(),
				resultData
				.getCourseWareId(), coreModel.getPrimaryKey(), studyCurrentScale, schedule, studyCurrentScale, coreModel.getCoursewareRecordId(),
				coreModel.getToken(), coreModel.getLessonStatus(), coreModel.getCourseRecordId(), record.getId(), coreModel.getTimingMode(),
				resultData.getOriginalAbilityId(), markers);
	}
}
