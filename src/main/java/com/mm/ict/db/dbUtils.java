/*
 * Writes single-column changes to the locally stored Login row matched by mobile number. Every
 * method follows the same order: clear App.userBean, call update() on a fresh Login, then queue a
 * DBFlow UPDATE that sets one column where MOBILE equals the phone argument.
 */
package com.mm.ict.db;

import com.mm.ict.App;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class dbUtils {

    /**
     * Sets the SMRZZT column to status; updateNew below writes the same column in the same way.
     */
    public static void update(String phone, String status){
        // Cleared before the write is queued, so App.userBean is already null when the method
        // returns.
        App.userBean = null;
        new Login().update();
        SQLite.update(Login.class)
                .set(Login_Table.SMRZZT.eq(status))
                .where(Login_Table.MOBILE.eq(phone))
                .async()
                .execute();
    }

    public static void updateSxqm(String phone, String url){
        App.userBean = null;
        new Login().update();
        SQLite.update(Login.class)
                .set(Login_Table.sxqmUrl.eq(url))
                .where(Login_Table.MOBILE.eq(phone))
                .async()
                .execute();

    }
    public static void updateSxqmZt(String phone, String status){
        App.userBean = null;
        new Login().update();
        SQLite.update(Login.class)
                .set(Login_Table.sxqmZt.eq(status))
                .where(Login_Table.MOBILE.eq(phone))
                .async()
                .execute();

    }
    public static void updateVideo(String phone, String status){
        App.userBean = null;
        new Login().update();
        SQLite.update(Login.class)
                .set(Login_Table.RLSPZt.eq(status))
                .where(Login_Table.MOBILE.eq(phone))
                .async()
                .execute();
    }
    public static void updateOrder(String phone, String status){
        App.userBean = null;
        new Login().update();
        SQLite.update(Login.class)
                .set(Login_Table.ORDERNO.eq(status))
                .where(Login_Table.MOBILE.eq(phone))
                .async()
                .execute();
    }

    public static void updateNew(String phone, String status){
        App.userBean = null;
        new Login().update();
        SQLite.update(Login.class)
                .set(Login_Table.SMRZZT.eq(status))
                .where(Login_Table.MOBILE.eq(phone))
                .async()
                .execute();
    }
}
