/*
 * Holds one row of the Login table; Login_Table maps these fields to columns, with id as the
 * auto-increment key.
 */
package com.mm.ict.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Login extends BaseModel {

    int id;
    public String name;
    public String mobile;
    public String sfzjhm;
    public String smrzZt;
    public String rlspZt;
    public String token;
    public String orderNo;
    public String sourceType;
    public String sxqmUrl;
    public String sxqmZt;
}
