/*
 * Wraps one Realm instance opened from the SDK's shared configuration. open() must run before
 * getAllObjects or saveToRealm, which throw a RuntimeException while the instance is null. close()
 * releases the instance and resets it to null, so the same helper can be opened again.
 */
package com.syvolin.snssdk.realm;

import android.content.Context;

import com.syvolin.snssdk.YiSnsSdk;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Realm工具
 */
public class RealmHelper {
    public Realm realm;

    public static void config(Context context, int version, RealmMigration migration, Object... modules) {

    }

    public void open() {
        realm = Realm.getInstance(YiSnsSdk.getRealmConfiguration());
    }

    public void close() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    public <T extends RealmObject> RealmResults<T> getAllObjects(Class<T> clz) {
        if (realm == null) {
            throw new RuntimeException("Realm has not been initialized.");
        }
        return realm.where(clz).findAll();
    }

    /**
     * Runs copyToRealmOrUpdate inside a synchronous transaction. It replaces any stored row with
     * the same primary key, such as a UserInfoModel with an equal userId.
     */
    public void saveToRealm(final RealmObject obj) {
        if (realm == null) {
            throw new RuntimeException("Realm has not been initialized.");
        }

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(obj);
            }
        });
    }
}
