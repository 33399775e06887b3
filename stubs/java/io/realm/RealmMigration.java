// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm;

/** Never invoked: the in-memory store has no on-disk schema to migrate. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
