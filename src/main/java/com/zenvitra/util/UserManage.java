/*
 * Keeps the logged-in user in memory, backed by the ACache entry "l_user", so after a restart the
 * user is reloaded on first access. The clearing methods remove push tags and aliases, wipe ACache
 * and drop the in-memory copy.
 */
package com.zenvitra.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitra.application.AppApplication;
import com.zenvitra.cache.ACache;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.push.PushUtils;

public class UserManage {

    private static UserManage instance;
    private UserInfo mCurrentUser;

    private UserManage() {
    }

    public static UserManage getInstance() {
        if (instance == null) {
            instance = new UserManage();
        }

        return instance;
    }

    /**
     * A null user is ignored, leaving the previous user in memory and in the cache.
     */
    public void saveLoginUser(UserInfo user) {
        if (user != null) {
            mCurrentUser = user;
            ACache.get(AppApplication.getInstance()).put("l_user", user);
        }
    }

    public void clearLoginInfo() {
        PushUtils.cleanUTagAndAlias(AppApplication.getInstance());
        // Clears the whole ACache, not only "l_user".
        ACache.get(AppApplication.getInstance()).clear();
        mCurrentUser = null;
    }

    /**
     * Clears what the app stored for the user: the cached login and objects (ACache) and the
     * preferences "config" and "globalData". The server choice ("server_config") stays. The
     * login's push alias is removed first, while the login is still known.
     */
    public void clearAllShare(Context context) {
        PushUtils.cleanUTagAndAlias(context);
        ACache.get(context).clear();
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("globalData", Context.MODE_PRIVATE).edit().clear().commit();
        mCurrentUser = null;
    }

    /**
     * 返回登陆用户实体，如果本地数据丢失，返回null.
     */
    public synchronized UserInfo getLoginUserInfo() {

        // The cache is read only while nothing is in memory; if the entry is missing the result
        // stays null.
        if (mCurrentUser == null) {
            mCurrentUser = (UserInfo) ACache.get(AppApplication.getInstance()).getAsObject("l_user");
        }

        return mCurrentUser;
    }

    public String getToken() {
        if (mCurrentUser == null) {
            mCurrentUser = getLoginUserInfo();
        }
        // Example: with no stored user, or a user whose token is null or empty, the result is ""
        // rather than null.
        if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getToken())) {
            return mCurrentUser.getToken();
        } else {
            return "";
        }

    }
}
