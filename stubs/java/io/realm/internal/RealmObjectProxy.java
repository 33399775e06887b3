// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm.internal;

import io.realm.RealmModel;

/** Models call realm$injectObjectContext() only when they are a proxy; this store never makes proxies. */
public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();

    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
