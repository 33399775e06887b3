// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The objects a query matched, taken when the query ran. The elements are the stored objects
 * themselves, so setters called on them inside a transaction change the stored data.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Ascending by the named field; nulls first. */
    public RealmResults<E> sort(String fieldName) {
        realm.checkOpen();
        List<E> sorted = new ArrayList<E>(items);
        if (!sorted.isEmpty()) {
            final Field field = RealmStore.field(sorted.get(0).getClass(), fieldName);
            Collections.sort(sorted, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Object x = RealmStore.read(field, a);
                    Object y = RealmStore.read(field, b);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    return ((Comparable<Object>) x).compareTo(y);
                }
            });
        }
        return new RealmResults<E>(realm, sorted);
    }

    /** Removes every object in these results from the store; must run inside a transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        realm.store.checkInTransaction();
        boolean deleted = false;
        for (E object : items) {
            deleted |= realm.store.remove(object);
        }
        items.clear();
        return deleted;
    }
}
