// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Equality conditions on Java field names, all of which must hold (AND). */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    private boolean accepts(Object object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!RealmStore.matches(RealmStore.read(fields.get(i), object), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The matching stored objects (live references: setters change stored data). */
    public RealmResults<E> findAll() {
        // The results are a snapshot taken now; real Realm results on a Looper thread update live
        // as later transactions add, change or remove matching objects.
        realm.checkOpen();
        List<E> matches = new ArrayList<E>();
        for (E object : realm.store.snapshot(clazz)) {
            if (accepts(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<E>(realm, matches);
    }

    public E findFirst() {
        realm.checkOpen();
        for (E object : realm.store.snapshot(clazz)) {
            if (accepts(object)) {
                return object;
            }
        }
        return null;
    }
}
