/*
 * Reads and writes DBStudyRecord rows through ActiveAndroid queries that match on userId, classId,
 * courseId and coursewareId, with a null classId turned into an empty string so it matches rows
 * saved the same way. saveInitData creates or refreshes a row with the platform position, and
 * saveStudyRecord later writes the local studyPosition into that row. getSubmitList keeps the
 * first matching row only while local is ahead of platform, and updateSubmitResult copies the
 * platform's answer back by row id. The delete and save methods catch and print every exception,
 * while getSubmitList and updateSubmitResult let them propagate.
 */
package com.hb.studycontrol.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordDao {
	/**
	 * 删除该用户的学习记录
	 * 
	 * @param userId
	 */
	public static void deleteStudyRecord(String userId) {

		try {
			// A null userId is bound as an empty string, so the delete then matches only rows
			// whose userId is empty.
			if (userId == null) {
				userId = "";
			}
			new Delete().from(DBStudyRecord.class).where("userId = ?", userId).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除该用户在该班级的学习记录
	 * 
	 * @param userId
	 * @param classId
	 */
	public static void deleteStudyRecord(String userId, String classId) {

		try {
			if (userId == null) {
				userId = "";
			}
			if (classId == null) {
				classId = "";
			}
			new Delete().from(DBStudyRecord.class).where("userId = ?  AND classId = ?", userId, classId).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除该用户在该班级、该课程的学习记录
	 * 
	 * @param userId
	 * @param classId
	 * @param courseId
	 */
	public static void deleteStudyRecord(String userId, String classId, String courseId) {

		try {
			if (userId == null) {
				userId = "";
			}
			if (classId == null) {
				classId = "";
			}
			// userId and classId are normalised above, but courseId is bound exactly as passed.
			new Delete().from(DBStudyRecord.class).where("userId = ?  AND classId = ? AND courseId = ?", userId, classId, courseId)
					.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<DBStudyRecord> getSubmitList(String userId, String classId, String courseId, String courseWareId) {
		List<DBStudyRecord> records = null;

		if (classId == null) {
			classId = "";
		}
		// Without userId, courseId and courseWareId the method runs no query and returns an empty
		// list.
		if (userId != null && courseId != null && courseWareId != null) {
			records = new Select().from(DBStudyRecord.class).where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?",
					userId, classId, courseId, courseWareId).execute();

			if (records == null) {
				records = new ArrayList<DBStudyRecord>();
			}
			if (records.size() > 0) {
				DBStudyRecord dbStudyRecord = records.get(0);
				LogUtils.logInfo("record", "当前平台的刻度：" + records.get(0).getPlatformStudyPosition());
				LogUtils.logInfo("record", "当前本地的刻度：" + records.get(0).getStudyPosition());
				// Only the first row is checked, and it is dropped once the platform has caught
				// up: platform 120 with local 90 gives an empty list, while local 150 keeps the
				// row for submission.
				if (dbStudyRecord.getPlatformStudyPosition() >= dbStudyRecord.getStudyPosition()) {
					records.remove(dbStudyRecord);
				}
			}
		} else {
			records = new ArrayList<DBStudyRecord>();
		}

		return records;
	}

	/**
	 * 记录初始化
	 * 
	 * @param userId
	 * @param classId
	 * @param courseId
	 * @param courseWareId
	 * @param platformCourseId
	 * @param platformStudyProgress
	 * @param studyPosition
	 * @param studyinitdata
	 */
	public static void saveInitData(String userId, String classId, String courseId, String courseWareId, String platformCourseId,
			double platformStudyProgress, long studyPosition, Object studyinitdata) {

		try {
			if (classId == null) {
				classId = "";
			}
			// Nothing is written unless userId, courseId and courseWareId are all non-null.
			if (userId != null && courseId != null && courseWareId != null) {
				DBStudyRecord record = null;
				List<DBStudyRecord> records = new Select().from(DBStudyRecord.class)
						.where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, courseWareId)
						.execute();

				if (records != null) {
					// Each pass takes element 0, so record ends as the first matching row, or
					// stays null when none match.
					for (int i = 0; i < records.size(); i++) {
						record = records.get(0);
					}

				}
				if (record == null) {
					record = new DBStudyRecord();
				}
				// Key fields and platform values are overwritten, but studyPosition is not
				// touched, so an existing row keeps its local progress and a new row starts at 0.
				record.setUserId(userId);
				record.setClassId(classId);
				record.setCourseId(courseId);
				record.setCoursewareId(courseWareId);
				record.setPlatformCourseId(platformCourseId);
				record.setStudyPlatformType(StudyController.getInstance().getStudyPlatformType());
				record.setPlatformStudyProgress(platformStudyProgress);
				// The studyPosition argument is stored as the platform position, not the local
				// one.
				record.setPlatformStudyPosition(studyPosition);
				LogUtils.logDebug("record", " 初始化进度:" + platformStudyProgress);
				LogUtils.logDebug("record", " 初始化刻度:" + studyPosition);
				record.setLastUpdateTime(System.currentTimeMillis());
				// Init data is stored as fastjson text; when it is null, a reused row keeps its
				// earlier value.
				if (studyinitdata != null) {
					record.setStudyInitData(JSON.toJSONString(studyinitdata));
				}

				record.save();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存学习记录
	 * 
	 * @param userId
	 * @param classId
	 * @param courseId
	 * @param courseWareId
	 * @param platformCourseId
	 * @param studyPosition
	 * @param mResourceLength
	 */
	public static void saveStudyRecord(String userId, String classId, String courseId, String courseWareId, String platformCourseId,
			long studyPosition, long mResourceLength) {

		try {

			// Skipped when userId or courseId is null or empty, or when either length or position
			// is zero or less, so a position of 0 is never saved.
			if (!(courseId == null || "".equals(courseId) || userId == null || "".equals(userId) || mResourceLength <= 0 || studyPosition <= 0)) {

				DBStudyRecord record = null;
				if (classId == null) {
					classId = "";
				}
				List<DBStudyRecord> records = new Select().from(DBStudyRecord.class)
						.where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, courseWareId)
						.execute();

				if (records != null && 0 < records.size()) {
					record = records.get(0);
				}

				// No row is created here, only a log line, so saveInitData must have stored the
				// row first for the position to be kept.
				if (record == null) {
					LogUtils.logDebug("record", "创建记录");
				} else {

					if (mResourceLength != 0) {
						record.setResourceLength(mResourceLength);
						record.save();
					}
					// The update runs over every row matching the four keys, not just the first
					// one found above.
					Set up = new Update(DBStudyRecord.class).set("studyPosition = '"+studyPosition+"'");
					up.where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, courseWareId);
					up.execute();
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the platform's position and progress onto the row with this ActiveAndroid id while
	 * the local studyPosition stays as it is. If the platform reports 300 for a local 300, the
	 * next getSubmitList returns empty.
	 */
	public static void updateSubmitResult(long dbid, long platformStudyPosition, double platformStudyProgress) {
		LogUtils.logDebug("record", "记录提交成功");
		LogUtils.logDebug("record", "当前平台的刻度:" + platformStudyPosition);
		DBStudyRecord record = null;

		List<DBStudyRecord> records = new Select().from(DBStudyRecord.class).where("id = ? ", dbid).execute();

		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				record = records.get(0);
				LogUtils.logDebug("record", "原来平台刻度:" + records.get(0).getPlatformStudyPosition());
			}

		}
		if (record != null) {
			LogUtils.logDebug("record", "更新平台刻度");
			record.setPlatformStudyProgress(platformStudyProgress);
			record.setPlatformStudyPosition(platformStudyPosition);
			record.save();
		}

	}

}
