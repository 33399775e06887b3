/*
 * Sets up the app's default Realm database and offers shared read, delete and save helpers over
 * it. config has to run first, because it installs the default configuration and then opens the
 * singleton. The singleton keeps one long-lived Realm for getAllObjects, while the delete and save
 * methods open and close their own default instance on each call.
 */
package com.syvolin.carcamerabase.realm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.syvolin.carcamerabase.utils.L;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.exceptions.RealmError;

public class RealmHelper {
    public static final int MAIN_REALM_SCHEMA_VER = 1;

    private Realm realm;

    private static RealmHelper instance;

    private static RealmMigration migration = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            L.d("Migration start");
        }
    };

    public static void config(Context context) {
        L.d("Start realm config");
        Realm.init(context);
        // With deleteRealmIfMigrationNeeded, a stored file whose schema no longer matches is wiped
        // rather than migrated, so all saved rows are lost after such a change.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(MAIN_REALM_SCHEMA_VER)
                .deleteRealmIfMigrationNeeded()//本地数据库存储失败时 选择清空所有数据重新存储
                .build();
        Realm.setDefaultConfiguration(config);
        // Opening the instance here exposes a broken database file at startup. On a RealmError the
        // app clears all of its user data on API 19 and above; below that, only the stack trace is
        // printed.
        try {
            getInstance();
        } catch (RealmError e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            }
        }

    }

    private RealmHelper() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * Creates the single helper on first use; the method is synchronized, so only one thread can
     * create it. The default Realm the helper opens is bound to the thread that makes that first
     * call.
     */
    public static synchronized RealmHelper getInstance() {
        if (instance == null) {
            synchronized (RealmHelper.class) {
                instance = new RealmHelper();
            }
        }
        return instance;
    }

    /**
     * Closes the helper's own Realm and sets it to null; getInstance keeps returning this same
     * helper, so getAllObjects must not be called after this.
     */
    public void close() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * Opens a new default instance on each call instead of returning the helper's own instance;
     * the caller owns it and has to close it.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * The results are live and tied to the helper's own Realm, so they can only be used on the
     * thread that created the helper.
     */
    public <T extends RealmObject> RealmResults<T> getAllObjects(Class<T> tClazz) {
        RealmResults<T> result = realm.where(tClazz).findAll();
        return result;
    }

    /**
     * Deletes every stored object of the class in one transaction, using a short-lived instance.
     */
    public <T extends RealmObject> void deleteAllObjects(Class<T> tClazz) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmResults<T> infos = realm.where(tClazz).findAll();
        infos.deleteAllFromRealm();

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Inserts the object, or overwrites the stored row when its primary key already exists; the
     * call blocks until the transaction commits.
     */
    public void saveToRealm(final RealmObject realmObject) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(realmObject);
            }
        });
        realm.close();
    }

    /**
     * Same insert-or-update as saveToRealm, but the transaction runs on a Realm background thread
     * and this method returns without waiting for it.
     */
    public void saveToRealmAsync(final RealmObject obj) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(obj);
            }
        });
        realm.close();
    }

}
