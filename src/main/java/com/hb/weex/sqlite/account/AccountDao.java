/*
 * Reads and writes saved login accounts in the DBAccount table through ActiveAndroid queries. The
 * account JSON is kept encrypted with CryptoUtil and AppManager's secret key: saveDBAccount
 * encrypts it unless told it already is, and clears every row first, so after a save the table
 * holds only that account. getLastAccount decrypts the newest row and lays the separately stored
 * password column, written by the password update methods, over the JSON. cleanAccountRecord
 * decrypts, blanks the credentials and saves back through saveDBAccount. Most methods catch and
 * print errors, returning false, null or an empty result instead of throwing.
 */
package com.hb.weex.sqlite.account;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.hb.weex.AppManager;
import com.hb.weex.login2.CryptoUtil;
import com.hb.weex.net.model.account.AccountInfoModel;
import com.hb.weex.sqlite.model.DBAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户dao
 */

public class AccountDao {

    /**
     * 清理登录记录
     */
    public static void cleanAccountRecord(String userId) {
        try {
            // Rows come newest first by Id, so index 0 is the latest record for this user.
            List<DBAccount> dbAccountList = new Select().from(DBAccount.class)
                    .where("userId = ?  ", userId)
                    .orderBy("Id desc").execute();

            if (dbAccountList.size() > 0) {
                String decrypt = "";
                try {
                    // On a decryption failure the text becomes empty; any failure in the steps
                    // after it lands in the outer catch and nothing is saved.
                    decrypt =  CryptoUtil.decrypt(AppManager.getInstance().secretKey, dbAccountList.get(0).getAccountJson());
                } catch (Exception e) {
                    decrypt = "";
                }
                // The ciphertext on the row is replaced by plaintext before the row's JSON is read
                // as an AccountInfoModel.
                dbAccountList.get(0).setAccountJson(decrypt);
                DBAccount dbAccount = dbAccountList.get(0);
                AccountInfoModel accountInfoModel = dbAccount.getAccountJsonObject();
                accountInfoModel.setPassword("");
                // Nulling the password column means getLastAccount skips its password overlay, so
                // the blanked JSON password is what is read back.
                dbAccount.setPassword(null);
                accountInfoModel.setUnionId("");
                accountInfoModel.setLoginFlag(0);
                dbAccount.setAccountJson(JSON.toJSONString(accountInfoModel));
                // Passes false because the JSON is plaintext again; saveDBAccount re-encrypts it
                // and removes all other rows, this user's older ones included.
                saveDBAccount(dbAccount,false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据账户id删除账户
     *
     * @param userId
     */
    public static void deleteById(String userId) {

        // A null id is ignored; otherwise every row with that userId is removed, not only the
        // newest.
        if (userId != null) {
            try {
                new Delete().from(DBAccount.class).where("userId = ?", userId)
                        .execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 根据账户id查询账户信息
     *
     * @param userId
     * @return
     */
    public static DBAccount findDBAccountByUserId(String userId) {
        DBAccount dbAccount = null;
        try {
            List<DBAccount> dbAccountList = new Select().from(DBAccount.class)
                    .where("userId = ?  ", userId)
                    .orderBy("Id desc").execute();
            if (dbAccountList != null) {
                // Each pass takes index 0, so the result is the newest matching row, with its JSON
                // left encrypted.
                for (int i = 0; i < dbAccountList.size(); i++) {
                    dbAccount = dbAccountList.get(0);
                }

            }

            // With no match the caller gets an unsaved empty DBAccount, but if the query throws
            // first the method returns null.
            if (dbAccount == null) {
                dbAccount = new DBAccount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbAccount;
    }

    /**
     * 根据账户id查询账户信息
     *
     * @param userId
     * @return
     */
    public static List<DBAccount> findDBAccountListByUserId(String userId) {
        // No try block here: query failures propagate to the caller, unlike the other finders.
        return new Select().from(DBAccount.class)
                .where("userId = ?  ", userId)
                .orderBy("Id desc").execute();

    }

    /**
     * 根据账户id和公司id查询账户信息
     *
     * @param userId
     * @param companyId
     * @return
     */
    public static List<DBAccount> findDBAccountsByUserId(String userId, String companyId) {
        List<DBAccount> dbAccounts = new ArrayList<>();
        try {
            // Matches both ids and orders newest first; on failure the empty list created above is
            // returned.
            dbAccounts = new Select().from(DBAccount.class)
                    .where("userId = ? and companyId = ? ", userId, companyId)
                    .orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return dbAccounts;
    }


    /**
     * 查询最新的一个账户信息
     *
     * @return
     */
    public static DBAccount getLastAccount() {

        try {
            // Takes the newest row of any user, since saveDBAccount leaves only the account it
            // saved.
            List<DBAccount> dbAccountList = new Select().from(DBAccount.class).orderBy("Id desc").execute();

            if (dbAccountList.size() > 0) {
                String decrypt = "";
                try {
                    decrypt =  CryptoUtil.decrypt(AppManager.getInstance().secretKey, dbAccountList.get(0).getAccountJson());
                    // A password changed by the update statements (its column) replaces the one in the JSON.
                    if (dbAccountList.get(0).getPassword() != null) {
                        AccountInfoModel accountInfoModel = JSON.parseObject(decrypt, AccountInfoModel.class);
                        accountInfoModel.setPassword(CryptoUtil.decrypt(AppManager.getInstance().secretKey, dbAccountList.get(0).getPassword()));
                        decrypt = JSON.toJSONString(accountInfoModel);
                    }
                } catch (Exception e) {
                    // Any decryption or parse failure returns null instead of a row with
                    // unreadable JSON.
                    return null;
                }

                // The returned row holds plaintext JSON in memory; pass it to saveDBAccount with
                // isCrypt false so it is encrypted again before storage.
                dbAccountList.get(0).setAccountJson(decrypt);

                return dbAccountList.get(0);

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * 保存当前登录的用户
     *
     * @param dbAccount
     * @param isCrypt 账户json是否已加密
     */
    public static boolean saveDBAccount(DBAccount dbAccount, boolean isCrypt) {

        try {
            List<DBAccount> dbAccountList = new Select().from(DBAccount.class).orderBy("Id desc").execute();

            if (dbAccountList != null && dbAccountList.size() > 0) {
                // Deletes every row, not only this user's; this runs before encryption, so a false
                // return from the encrypt branch leaves the table empty.
                new Delete().from(DBAccount.class).execute();
            }
            String accountJson;
            if (isCrypt) {
                accountJson=dbAccount.getAccountJson();
            } else {
                try {
                    accountJson =  CryptoUtil.encrypt(AppManager.getInstance().secretKey, dbAccount.getAccountJson());
                } catch (Exception e) {
                    return false;
                }
            }
            // The caller's object is changed: after this its accountJson holds the stored,
            // encrypted form.
            dbAccount.setAccountJson(accountJson);

            dbAccount.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 根据账户id更新账号
     *
     * @param userId
     * @param account
     */
    public static boolean updateAccountByUserId(String userId, String account) {
        boolean bSuccess = false;

        // A null account is skipped and false returned; only the account column changes, not the
        // value inside the encrypted JSON.
        if (account != null) {
            try {

                new Update(DBAccount.class).set("account = ? ", account)
                        .where("userId = ? ", userId).execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bSuccess;
    }

    /**
     * 根据账户id更新密码
     *
     * @param userId
     * @param password
     */
    public static boolean updatePasswordByUserId(String userId, String password) {
        boolean bSuccess = false;

        if (userId != null) {
            try {
                // Encrypted with the same key so getLastAccount can decrypt it and let it override
                // the JSON password; a null userId returns false, and so does any failure,
                // encryption included.
                String encrypt = CryptoUtil.encrypt(AppManager.getInstance().secretKey, password);
                new Update(DBAccount.class).set("password = ? ", encrypt)
                        .where("userId = ? ", userId).execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bSuccess;
    }

    /**
     * 根据账号更新密码
     *
     * @param userAccount
     * @param password
     */
    public static boolean updatePasswordByUserAccount(String userAccount, String password) {
        boolean bSuccess = false;

        if (userAccount != null) {
            try {
                String encrypt = CryptoUtil.encrypt(AppManager.getInstance().secretKey, password);
                // Matches on the account column rather than userId, so every row with that account
                // gets the new password.
                new Update(DBAccount.class).set("password = ? ", encrypt)
                        .where("account = ? ", userAccount).execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bSuccess;
    }

    /**
     * 根据用户id修改tel
     *
     * @param userId
     * @param tel
     */
    public static boolean updateTelPhoneByUserId(String userId, String tel) {
        boolean bSuccess = false;

        if (tel != null) {
            try {
                // Written as given without encryption; the encrypted account JSON is left as it
                // was.
                new Update(DBAccount.class).set("phoneNumber = ? ", tel)
                        .where("userId = ? ", userId).execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bSuccess;
    }
}
