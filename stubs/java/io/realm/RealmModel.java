// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm;

/** Marker for classes that can be stored. */
public interface RealmModel {
}
