// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm;

/** Only a parameter type of RealmMigration.migrate here. */
public final class DynamicRealm {
    private DynamicRealm() {
    }
}
