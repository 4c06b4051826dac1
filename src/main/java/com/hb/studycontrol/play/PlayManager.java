/*
 * Coordinates a single player and a repeating submission task behind a lazily created singleton.
 * getInstance creates the player from StudyController's platform type, and it retries on each call
 * until that type is 5 or 6, so setStudyPlatform has to run first. initStudyPlay stores the ids
 * later used to look up pending local records, and recordStudyPlay saves each playback position
 * and remembers it. SubmitTask runs on the manager's Handler, submits the first pending record and
 * reposts itself every interval seconds; stopService halts the task and makes one final
 * submission.
 */
package com.hb.studycontrol.play;

import android.os.Handler;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

public class PlayManager {

	/**
	 * As an inner class, the task reads the manager's ids, player, markers, studyPosition and
	 * handler directly.
	 */
	protected class SubmitTask implements Runnable {

		/**
		 * stopped blocks both submitting and rescheduling, while paused blocks only rescheduling,
		 * so a paused task still submits once if it runs.
		 */
		protected boolean stopped = false;
		protected boolean paused = false;

		public void pause() {
			this.paused = true;
		}

		@Override
		public void run() {
			// The list is queried again on each run, so records saved by recordStudyPlay since the
			// last run are included.
			List<DBStudyRecord> records = StudyRecordDao.getSubmitList(userId, classId, courseId, courseWareId);
			int size = records.size();
			// A null player counts as -1, which blocks submitting and rescheduling.
			int newTime = player != null ? player.getIntervalTime() : -1;
			if (size > 0) {
				DBStudyRecord record = records.get(0);
				if (player != null && !stopped && newTime != -1) {
					// For example, current 125 and record 122 differ by 3, so 125 is sent. A
					// record ahead of the current position gives a negative difference, so it is
					// replaced as well. A current position of 0 never replaces the record's
					// position.
					if (studyPosition - record.getStudyPosition() < 5 && studyPosition != 0) {
						// 当前位置与记录位置相差不足5秒时，使用当前位置
						record.setStudyPosition(studyPosition);
					}
					player.submitStudyProgress(record, markers);
				}
			}
			LogUtils.logDebug("intervalTime", "intervalTime:" + newTime);
			// An interval of 0 submits once without rescheduling, and an interval of 30 reposts
			// the task after 30000 ms.
			if (newTime > 0 && !stopped && !paused) {
				handler.postDelayed(this, (newTime) * 1000);
			}
		}

		public void start() {
			this.stopped = false;
			this.paused = false;
			// Removing pending copies before posting keeps repeated start calls from queuing the
			// task twice.
			handler.removeCallbacks(this);
			handler.post(this);
			LogUtils.logInfo("mSubmitProgressRunnable.start()", "mSubmitProgressRunnable.start()");
		}

		public void stop() {
			this.stopped = true;
			this.paused = true;
			handler.removeCallbacks(this);
		}

	}

	private static PlayManager instance;
	private SubmitTask syncTask;
	private BasePlayer player;
	/**
	 * The Handler binds to the looper of the thread that first calls getInstance.
	 */
	private Handler handler = new Handler();

	protected PlayManager() {
	}

	/**
	 * The task is created only once; later calls keep the existing task and its flags.
	 */
	private void ensureSyncTask() {
		if (instance.syncTask == null) {
			instance.syncTask = new SubmitTask();
			LogUtils.logInfo("mSubmitProgressRunnable.start()", "mSubmitProgressRunnable.start()");
		}
	}

	public static PlayManager getInstance() {
		if (instance == null)
			instance = new PlayManager();
		// If the type is neither 5 nor 6, player stays null and each later getInstance call tries
		// again.
		if (instance.player == null) {
			// 初始化同步识别类
			switch (StudyController.getInstance().getStudyPlatformType()) {
			case 5:
				instance.player = new Platform5Player();
				break;
			case 6:
				instance.player = new Platform6Player();
				break;
			}
		}
		instance.ensureSyncTask();
		return instance;
	}

	private String userId;
	private String classId;
	private String courseId;
	private String courseWareId;
	private List<MarkerModel> markers;
	private long studyPosition;
	private boolean test;

	public Object getPlayInitData() {
		if (player != null) {
			return player.getPlayInitData();
		}
		return null;
	}

	/**
	 * 业务平台调用初始化接口
	 * 
	 * @param userId
	 * @param classId
	 * @param courseId
	 * @param courseWareId
	 * @param recordId
	 * @param coursewareResourceType
	 *            课件资源类型 1:pdf 2:single 3:three 4:scorm
	 * @param courseRecordId
	 * @param courseWareRecordId
	 * @param periodId
	 */
	public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String recordId,
			int coursewareResourceType, String courseRecordId, String courseWareRecordId, String periodId) {
		initStudyPlay(userId, classId, courseId, courseWareId, recordId, coursewareResourceType, courseRecordId, courseWareRecordId,
				periodId, null);
	}

	public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String recordId,
			int coursewareResourceType, String courseRecordId, String courseWareRecordId, String periodId, List<MarkerModel> markers) {
		this.userId = userId;
		this.classId = classId;
		this.courseId = courseId;
		this.courseWareId = courseWareId;
		this.markers = markers;
		if (player != null) {
			// Type 6 uses the overload that takes the courseware record id, period id and markers.
			// Any other type uses the overload that gets an empty organ id and recordId.
			if (StudyController.getInstance().getStudyPlatformType() == 6) {
				player.initStudyPlay(userId, classId, courseId, courseWareId, courseWareRecordId, periodId,
						courseRecordId, coursewareResourceType, markers);
			} else {
				player.initStudyPlay(userId, "", classId, courseId, courseWareId, recordId,
						coursewareResourceType, courseRecordId);
			}
		}

	}

	public boolean isTest() {
		return test;
	}

	public void pauseService() {
		if (syncTask != null)
			syncTask.pause();
	}

	/**
	 * 记录学习进度
	 * 
	 * @param userId
	 * @param organId
	 * @param courseId
	 * @param classId
	 * @param periodId
	 * @param currentProgress
	 * @param videoDuration
	 */
	public void recordStudyPlay(String userId, String organId, String courseId, String classId, String periodId,
			long currentProgress, long videoDuration, boolean currentVideoFinished) {
		// SubmitTask and stopService compare this in-memory position with the saved record's
		// position.
		studyPosition = currentProgress;
		StudyRecordDao.saveStudyRecord(userId, organId, courseId, classId, periodId, currentProgress, videoDuration);
	}

	public void setIsTest(boolean isTest) {
		test = isTest;
	}

	private boolean started = false;

	public void startService() {
		// The first call creates the task if it is missing; later calls only restart it, which
		// clears stopped and paused.
		if (!started) {
			ensureSyncTask();
			syncTask.start();
			started = true;
		} else {
			syncTask.start();
		}
	}

	public void stopService() {
		if (syncTask != null) {
			// The task is stopped first, so no scheduled run follows the final submission below.
			syncTask.stop();
			started = false;
			// There is no final submission until initStudyPlay has set these ids, and courseId may
			// still be null at this point.
			if (userId == null||classId == null||this.classId == null ||  courseWareId == null)
				return;

			// 提交课件学习进度数据到业务平台上
			List<DBStudyRecord> records = StudyRecordDao.getSubmitList(userId, classId, courseId, courseWareId);
			if (records.size() > 0) {
				DBStudyRecord record = records.get(0);
				// The rule matches SubmitTask: a nonzero current position that is less than 5
				// ahead of the record's position replaces it.
				if (studyPosition - record.getStudyPosition() < 5 && studyPosition != 0) {
					record.setStudyPosition(studyPosition);
				} else {
					record.setStudyPosition(record.getStudyPosition());
				}
				LogUtils.logInfo("record.setStudyPosition", "record.setStudyPosition:" + studyPosition);
				// Unlike the task, an interval of 0 still submits here; only -1 or a missing
				// player skips the submission.
				if (player != null && player.getIntervalTime() != -1) {
					player.submitStudyProgress(record, markers);
				}
			}
		}
	}
}
