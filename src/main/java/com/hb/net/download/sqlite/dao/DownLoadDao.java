package com.hb.net.download.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hb.net.download.sqlite.model.DBDownLoad;

import java.util.List;

public class DownLoadDao {
    /**
     * Keeps at most one row per path: any other rows with the same path are deleted before this
     * one is saved, so the newest save replaces older ones. Always returns true.
     */
    public static boolean saveDBDownload(DBDownLoad db) {
        List<DBDownLoad> dbs = new Select()
                .from(DBDownLoad.class).where("path = ? ", db.getPath())
                .orderBy("Id desc").execute();
        if (dbs == null || dbs.size() <= 0) {

        } else {
            if (db.getId() == null) {
                new Delete().from(DBDownLoad.class).where("path = ?", db.getPath()).execute();
            } else {
                new Delete().from(DBDownLoad.class).where("path = ? AND Id != ?", db.getPath(), db.getId()).execute();
            }

        }
        db.save();
        return true;
    }

    public static void deleteByMd5(String md5) {
        // Matches the argument against the path column, not the md5 column.
        new Delete().from(DBDownLoad.class).where("path = ?", md5).execute();
    }

    /**
     * Never returns null: with no match it returns a new unsaved DBDownLoad. When several rows
     * share the path, the one with the highest Id is taken.
     */
    public static DBDownLoad findDBDownLoadByPath(String path) {
        DBDownLoad dbDownLoad = null;
        List<DBDownLoad> dbs = new Select().from(DBDownLoad.class).where("path = ?  ", path)
                .orderBy("Id desc").execute();
        if (dbs != null) {
            for (int i = 0; i < dbs.size(); i++) {
                dbDownLoad = dbs.get(0);
            }
        }
        if (dbDownLoad == null) {
            dbDownLoad = new DBDownLoad();
        }
        return dbDownLoad;
    }
}
