/*
 * Realm model for a camera's Wi-Fi network, with helpers that each open the default Realm, do one
 * read or write and close it again. Records are keyed by bssid, so save inserts or overwrites one
 * record per camera. deleteAll removes records by equality on fields parsed from a simple where
 * clause.
 */
package com.syvolin.carcamerabase.model;

import io.realm.CameraWifiRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * A camera's Wi-Fi network: SSID, BSSID (the camera's MAC address, one record per camera) and
 * password.
 */
public class CameraWifi extends RealmObject implements CameraWifiRealmProxyInterface {
    public String ssid;
    /**
     * Primary key: save replaces the record whose bssid is equal.
     */
    @PrimaryKey
    public String bssid;
    public String password;

    public CameraWifi() {
        // Only an instance that is a RealmObjectProxy gets its Realm context injected; a plain
        // instance is left as it is.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Values go through the realmSet$ accessors rather than the fields, so a subclass that
     * overrides them receives the values.
     */
    public CameraWifi(String ssid, String bssid, String password) {
        this();
        realmSet$ssid(ssid);
        realmSet$bssid(bssid);
        realmSet$password(password);
    }

    /**
     * Detached copies of every stored network.
     */
    public static List<CameraWifi> listAll(Class<CameraWifi> type) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // copyFromRealm gives detached objects, which stay readable after the Realm is closed
            // in finally.
            return realm.copyFromRealm(realm.where(type).findAll());
        } finally {
            realm.close();
        }
    }

    /**
     * Stores this network, replacing the stored record with the same BSSID.
     */
    public void save() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // executeTransaction commits when execute returns and cancels the transaction if
            // execute throws.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    r.copyToRealmOrUpdate(CameraWifi.this);
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes the stored networks matching whereClause, a list of "field = ?" terms joined by
     * "and", with one argument per "?". For example ("bssid = ?", mac) deletes that camera's
     * record. Returns how many were deleted.
     */
    public static int deleteAll(Class<CameraWifi> type, String whereClause, String... whereArgs) {
        Realm realm = Realm.getDefaultInstance();
        try {
            final RealmQuery<CameraWifi> query = realm.where(type);
            // Splits on "and" with whitespace around it, in any case. Example: "ssid = ? AND bssid
            // = ?" gives the fields ssid and bssid, matched against whereArgs[0] and whereArgs[1].
            String[] terms = whereClause.trim().split("(?i)\\s+and\\s+");
            // A count mismatch throws before any transaction starts, so nothing is deleted.
            if (terms.length != whereArgs.length) {
                throw new IllegalArgumentException("Expected " + terms.length + " arguments for: " + whereClause);
            }
            for (int i = 0; i < terms.length; i++) {
                String field = terms[i].replace("?", "").replace("=", "").trim();
                query.equalTo(field, whereArgs[i]);
            }
            // A one-element array, because the anonymous transaction cannot assign a local
            // variable.
            final int[] deleted = new int[1];
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    // The query is built outside the transaction but runs inside it, so the count
                    // and the delete see the same records.
                    RealmResults<CameraWifi> matches = query.findAll();
                    deleted[0] = matches.size();
                    matches.deleteAllFromRealm();
                }
            });
            return deleted[0];
        } finally {
            realm.close();
        }
    }

    @Override
    public String realmGet$ssid() {
        return ssid;
    }

    @Override
    public void realmSet$ssid(String value) {
        this.ssid = value;
    }

    @Override
    public String realmGet$bssid() {
        return bssid;
    }

    @Override
    public void realmSet$bssid(String value) {
        this.bssid = value;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$password(String value) {
        this.password = value;
    }
}
