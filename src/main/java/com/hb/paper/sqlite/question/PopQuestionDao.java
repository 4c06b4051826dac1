/*
 * Static helpers that read, replace and delete pop-question rows in T_POPQUESTION through
 * ActiveAndroid queries. Each method catches and prints any exception instead of throwing it. A
 * failure therefore reaches callers only as a false result, a null row or no effect.
 */
package com.hb.paper.sqlite.question;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hb.paper.sqlite.model.DBPopQuestion;

import java.util.List;

public class PopQuestionDao {
	public static void deleteByCourseWareId(String uid, String courseWareId) {
		if (uid != null)
			try {
				new Delete().from(DBPopQuestion.class).where("userId = ? and courseWareId = ? ", uid, courseWareId)
						.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	public static DBPopQuestion findDBPopQuestionByCourseWareId(String userId, String courseWareId) {
		DBPopQuestion dbViewQuestion = null;
		try {
			List<DBPopQuestion> list = new Select().from(DBPopQuestion.class)
					.where("userId = ? and courseWareId = ? ", userId, courseWareId).orderBy("Id desc").execute();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Each pass takes index 0, so a non-empty list yields its newest row.
					dbViewQuestion = list.get(0);
				}
			}
			// When nothing matches, the method returns an empty new instance. It returns null only
			// when the query throws.
			if (dbViewQuestion == null) {
				dbViewQuestion = new DBPopQuestion();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dbViewQuestion;
	}

	public static boolean saveDBPopQuestion(DBPopQuestion dbPopQuestion) {
		boolean ret = false;
		try {
			// 先清空原表在插入
			List<DBPopQuestion> list = new Select().from(DBPopQuestion.class).orderBy("Id desc").execute();
			if (list != null && list.size() > 0) {
				// The delete has no where clause, so rows of every user and courseware go, and at
				// most the saved row remains.
				new Delete().from(DBPopQuestion.class).execute();
			}
			dbPopQuestion.save();
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
}
