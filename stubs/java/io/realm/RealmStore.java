// Stand-in for Realm (io.realm, 2.x-3.x Java API): only the members this app calls.
// Process-wide in-memory object store, one per configuration name; data lasts for the process only.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<String, RealmStore>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<Class<?>, List<Field>>();

    /** Held for the whole of a write transaction; one writer at a time, as in Realm. */
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Stored (managed) objects per model class, in insertion order. */
    private final Map<Class<?>, List<Object>> tables = new HashMap<Class<?>, List<Object>>();
    /** Objects and their field values as they were when the transaction began, for rollback. */
    private Map<Class<?>, List<Object[]>> backup;

    static synchronized RealmStore forName(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore();
            STORES.put(name, store);
        }
        return store;
    }

    // ---- transactions ----

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            backup = new HashMap<Class<?>, List<Object[]>>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                List<Object[]> rows = new ArrayList<Object[]>();
                for (Object o : e.getValue()) {
                    rows.add(new Object[]{o, values(o)});
                }
                backup.put(e.getKey(), rows);
            }
        }
    }

    void commit() {
        // Commit only drops the backup and releases the lock; no change listeners or notifications
        // run, unlike real Realm, which notifies listeners and refreshes live results after each
        // commit.
        checkInTransaction();
        synchronized (this) {
            backup = null;
        }
        writeLock.unlock();
    }

    void rollback() {
        checkInTransaction();
        synchronized (this) {
            tables.clear();
            for (Map.Entry<Class<?>, List<Object[]>> e : backup.entrySet()) {
                List<Object> table = new ArrayList<Object>();
                for (Object[] row : e.getValue()) {
                    restore(row[0], (Object[]) row[1]);
                    table.add(row[0]);
                }
                tables.put(e.getKey(), table);
            }
            backup = null;
        }
        writeLock.unlock();
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- table access ----

    private List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<Object>();
            tables.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> snapshot(Class<E> clazz) {
        return new ArrayList<E>((List<E>) table(clazz));
    }

    synchronized boolean contains(Object obj) {
        for (Object o : table(obj.getClass())) {
            if (o == obj) {
                return true;
            }
        }
        return false;
    }

    synchronized void add(Object obj) {
        table(obj.getClass()).add(obj);
        if (obj instanceof RealmObject) {
            ((RealmObject) obj).realmStore = this;
        }
    }

    synchronized boolean remove(Object obj) {
        List<Object> table = table(obj.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == obj) {
                table.remove(i);
                return true;
            }
        }
        return false;
    }

    synchronized Object findByKey(Class<?> clazz, Field key, Object value) {
        for (Object o : table(clazz)) {
            if (matches(read(key, o), value)) {
                return o;
            }
        }
        return null;
    }

    // ---- reflection helpers ----

    /** Stored fields: non-static, non-transient, not @Ignore, up to (not including) RealmObject. */
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<Field>();
            // Superclasses between the model and RealmObject are walked and their fields stored
            // here, whereas real Realm does not support inheritance between model classes.
            for (Class<?> k = clazz; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in class " + clazz.getSimpleName() + ".");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object read(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(Object obj) {
        List<Field> fs = fields(obj.getClass());
        Object[] values = new Object[fs.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fs.get(i), obj);
        }
        return values;
    }

    private static void restore(Object obj, Object[] values) {
        List<Field> fs = fields(obj.getClass());
        for (int i = 0; i < values.length; i++) {
            write(fs.get(i), obj, values[i]);
        }
    }

    static void copyFields(Object from, Object to) {
        restore(to, values(from));
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName()
                    + "; a no-argument constructor is required.", e);
        }
    }

    /** A detached copy: a new instance holding the stored field values. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E src) {
        // The copy is shallow: fields that hold other models or lists end up shared between source
        // and copy, where real Realm copies linked objects as well.
        E dst = newInstance((Class<E>) src.getClass());
        copyFields(src, dst);
        return dst;
    }

    static void checkRequired(Object obj) {
        for (Field f : fields(obj.getClass())) {
            if (f.isAnnotationPresent(Required.class) && read(f, obj) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + f.getName() + "' to null.");
            }
        }
    }

    /** Field value comparison used by queries: numbers by value, everything else by equals. */
    static boolean matches(Object actual, Object wanted) {
        if (actual == null || wanted == null) {
            return actual == wanted;
        }
        if (actual instanceof Number && wanted instanceof Number) {
            if (actual instanceof Double || actual instanceof Float || wanted instanceof Double || wanted instanceof Float) {
                return ((Number) actual).doubleValue() == ((Number) wanted).doubleValue();
            }
            return ((Number) actual).longValue() == ((Number) wanted).longValue();
        }
        return actual.equals(wanted);
    }

    /** Key conversion for createObject: a boxed number is widened/narrowed to the field's type. */
    static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
        }
        return value;
    }
}
