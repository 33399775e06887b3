// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm;

/** Only a type named by the in-tree SnsModuleMediator. */
public class RealmSchema {
    RealmSchema() {
    }
}
