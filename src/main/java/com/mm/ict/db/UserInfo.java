/*
 * Holds one row of the UserInfo table; UserInfo_Table maps these fields to columns, with id as the
 * auto-increment key.
 */
package com.mm.ict.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserInfo extends BaseModel {

    int id;
    public String name;
    public String mobile;
    public String sex;
    public String cardId;
    public String zzmm;
    public String whcd;
    public String smrzZt;

    public String sxqmUrl;
    public String sxqmZt;
}
