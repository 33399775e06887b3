// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
