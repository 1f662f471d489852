package com.mm.ict.video;

import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.db.Login;
import com.mm.ict.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import stub.backend.State;

import static stub.backend.State.str;

/** Logs a seed user in as LoginActivity leaves it: a session token in pref "token" and the stored Login row. */
final class Session {

    static JsonObject login(State state, String mobile) {
        App.userBean = null;
        JsonObject u = state.user(mobile);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", state.newToken(mobile));
        Login user = new Login();
        user.name = str(u, "xm");
        user.mobile = mobile;
        user.sfzjhm = str(u, "sfzjhm");
        user.smrzZt = str(u, "smrzZt");
        user.sxqmUrl = str(u, "sxqmUrl");
        user.rlspZt = str(u, "rlspZt");
        user.sxqmZt = str(u, "sxqmZt");
        user.orderNo = str(u, "orderNo");
        user.sourceType = str(u, "sourceType");
        user.insert();
        return u;
    }
}
