/*
 * Builds the community SDK user from locally stored profile data and reports it to the listener at
 * once, with no network call. The stored user id serves as the account id and is also put into the
 * avatar URL. A stored sex of "0" maps to female, and any other value, null included, maps to
 * male.
 */
package com.melnevel.sunshine.login;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;
import com.melnevel.sunshine.AppPreferences;

public class SunshineLoginImpl extends AbsLoginImpl {
    @Override
    protected void onLogin(Context context, LoginListener loginListener) {
        CommUser commUser = new CommUser(AppPreferences.getUserId(context));
        commUser.name = AppPreferences.getUserNickname(context);
        commUser.source = Source.SELF_ACCOUNT;

        String sex = AppPreferences.getUserSex(context);
        if ("0".equals(sex)) {
            commUser.gender = CommUser.Gender.FEMALE;
        } else {
            commUser.gender = CommUser.Gender.MALE;
        }

        commUser.iconUrl = "http://bbs.campus.example/uc_server/avatar.php?uid=userID&size=small"
                .replace("userID", AppPreferences.getUserId(context));
        commUser.level = 1;
        commUser.score = 0;

        loginListener.onComplete(200, commUser);
    }
}
