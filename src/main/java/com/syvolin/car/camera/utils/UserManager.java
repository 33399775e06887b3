/*
 * Holds the signed-in account for the app in a lazily created singleton. The User and SnsUser
 * objects are made on first access, and initUser copies login fields into that shared User. logout
 * tears down in a set order: the push alias is removed using the user id, both users are cleared,
 * the API source is released, stored MirrorDevice rows are deleted, and push accounts are
 * unregistered.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.model.MirrorDevice;

import io.realm.Realm;

public class UserManager {
    private static final String TAG = "UserManager||";
    private static UserManager instance;
    private User user;
    private SnsUser snsUser;

    /**
     * The instance is made on first call with no locking.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The first access also runs load() on the new SnsUser.
     */
    public SnsUser getSnsUser() {
        if (snsUser == null) {
            snsUser = new SnsUser();
            snsUser.load();
        }
        return snsUser;
    }

    public void setSnsUser(SnsUser snsUser) {
        this.snsUser = snsUser;
    }

    /**
     * Both strings must be non-empty and parse to URIs with equal path and authority; scheme and
     * query are not compared.
     */
    private boolean isSameFile(String file1, String file2) {
        if (TextUtils.isEmpty(file1) || TextUtils.isEmpty(file2)) {
            return false;
        }
        Uri uri1 = Uri.parse(file1);
        Uri uri2 = Uri.parse(file2);

        if (uri1 == null || uri2 == null) {
            return false;
        }

        if (!uri1.getPath().equals(uri2.getPath())) {
            return false;
        }

        if (!uri1.getAuthority().equals(uri2.getAuthority())) {
            return false;
        }

        return true;
    }

    public void logout(Context context) {
        // The alias is removed before setUser(null), because after that getUser would return a
        // fresh User without the id.
        MiPushClient.unsetAlias(UIUtils.getContext(), getUser().getUserid() + "", null);
        getUser().logout();
        getSnsUser().logout();
        setSnsUser(null);
        setUser(null);

        MirrorAPISourceData.getInstance().unInit();

        Realm mRealm = Realm.getDefaultInstance();
        // If the commit is not reached, finally cancels the open transaction and always closes the
        // Realm.
        try {
            mRealm.beginTransaction();
            mRealm.where(MirrorDevice.class).findAll().deleteAllFromRealm();
            mRealm.commitTransaction();
        } finally {
            if (mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            mRealm.close();
        }

        MiPushHelper.unregisterAllMiPushUserAccount(context);
    }

    public void initUser(User user) {
        // Fields are copied into the existing User, so references already held to it see the new
        // login.
        User localUser = getUser();
        localUser.setUserid(user.getUserid());
        localUser.setAccount(user.getAccount());
        localUser.setToken(user.getToken());
        localUser.setToken_secret(user.getToken_secret());
        MiPushClient.setAlias(UIUtils.getContext(), user.getUserid() + "", null);
    }
}
