/*
 * Routes Realm's per-class persistence work for two model classes, UserInfoModel and Argument, to
 * static methods of their proxy classes. Every override matches a Class against those two in the
 * same order and throws the exception built by getMissingProxyClassException for anything else.
 * Methods given a Class call checkClass before dispatching. Methods given an object derive the
 * class from it, taking the superclass when the object is already a RealmObjectProxy. The only
 * shared state is the set of model classes, which is fixed when the class loads and cannot be
 * modified afterwards.
 */
package io.realm;

import android.util.JsonReader;

import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.UserInfoModel;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class SnsModuleMediator extends RealmProxyMediator {

    /**
     * Set of the model classes this module handles; getModelClasses hands out this same instance
     * rather than a copy.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(com.syvolin.snssdk.model.UserInfoModel.class);
        modelClasses.add(com.syvolin.snssdk.model.Argument.class);
        // After wrapping, any add or remove through MODEL_CLASSES throws
        // UnsupportedOperationException. The backing HashSet is reachable only inside this static
        // block.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Delegates schema creation for one model class to its proxy, which works on realmSchema. The
     * null starting value is always either replaced by a branch or never returned, because the
     * else branch throws.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        checkClass(clazz);

        RealmObjectSchema realmObjectSchemaSchema = null;
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            realmObjectSchemaSchema = UserInfoModelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            realmObjectSchemaSchema = ArgumentRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return realmObjectSchemaSchema;
    }

    /**
     * Delegates table validation to the proxy. It passes sharedRealm and allowExtraColumns through
     * unchanged and returns the ColumnInfo the proxy yields.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        ColumnInfo columnInfo = null;
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            columnInfo = UserInfoModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            columnInfo = ArgumentRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return columnInfo;
    }

    /**
     * Returns the proxy's own field-name list as is. An unknown class throws here instead of
     * producing null.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        List<String> fieldNames = null;
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            fieldNames = UserInfoModelRealmProxy.getFieldNames();
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            fieldNames = ArgumentRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return fieldNames;
    }

    /**
     * Returns the table name the proxy reports. The null start never escapes, because a class
     * outside the two models reaches the throwing branch.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        String tableName = null;
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            tableName = UserInfoModelRealmProxy.getTableName();
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            tableName = ArgumentRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return tableName;
    }

    /**
     * Builds an empty proxy object bound to a row. The realm, row, column info, default-value flag
     * and excluded fields are placed in the object context first, so the proxy is constructed
     * while that context is set.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // set runs before checkClass, so even a class rejected by checkClass passes through
            // the finally block that clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                return clazz.cast(new UserInfoModelRealmProxy());
            } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                return clazz.cast(new ArgumentRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means the context never keeps this row or realm after the call,
            // whether a proxy was built or an exception was thrown.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates a matching stored object when update is true, through the
     * proxy. The cache is passed straight through so the proxy can reuse objects already handled
     * in the same operation. No checkClass call is made; an unknown class falls to the else
     * branch.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // For example, a UserInfoModelRealmProxy instance resolves to UserInfoModel through
        // getSuperclass, while a plain UserInfoModel resolves to itself; either way it takes this
        // first branch.
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.copyOrUpdate(realm, (UserInfoModel) obj, update, cache));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.copyOrUpdate(realm, (Argument) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a single object through the proxy's insert, which returns nothing. The caller's
     * cache map is passed on unchanged.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            UserInfoModelRealmProxy.insert(realm, (UserInfoModel) object, cache);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            ArgumentRealmProxy.insert(realm, (Argument) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Routes a whole collection by the class of its first element. The first element is inserted
     * on its own, then the iterator, now positioned at the second element, goes to the same
     * proxy's iterator overload. For example, with [a1, a2, a3] of Argument, a1 is inserted singly
     * and the iterator starting at a2 goes to ArgumentRealmProxy.insert, so all remaining elements
     * use the proxy chosen by the first.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache map, sized to the collection, is shared by the single insert and the iterator
        // insert.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: nothing is inserted and the cache stays unused.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                UserInfoModelRealmProxy.insert(realm, (UserInfoModel) object, cache);
            } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                ArgumentRealmProxy.insert(realm, (Argument) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The first element has already been consumed, so the iterator overload sees only the
            // rest. A one-element collection skips this block.
            if (iterator.hasNext()) {
                if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                    UserInfoModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                    ArgumentRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single insert, but it calls the proxy's insertOrUpdate, which in Realm
     * updates an existing object with the same primary key instead of adding a new one.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            UserInfoModelRealmProxy.insertOrUpdate(realm, (UserInfoModel) obj, cache);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            ArgumentRealmProxy.insertOrUpdate(realm, (Argument) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert: the first element fixes the class and is handled singly, then
     * the rest go through the iterator overload with one shared cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                UserInfoModelRealmProxy.insertOrUpdate(realm, (UserInfoModel) object, cache);
            } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                ArgumentRealmProxy.insertOrUpdate(realm, (Argument) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection held exactly one element.
            if (iterator.hasNext()) {
                if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                    UserInfoModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                    ArgumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object from a JSONObject, or updates one when update is true, through the proxy.
     * A JSONException raised while reading the object reaches the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one object by reading from an android JsonReader. Unlike the JSONObject variant it
     * takes no update flag, and an IOException from the reader propagates.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns an unmanaged copy of a managed object down to maxDepth levels of references. The
     * proxy starts at current depth 0, and the cache is handed over to it.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class always comes from getSuperclass here, so realmObject must be a proxy instance.
        // A plain model object would resolve to its parent class and reach the throwing else
        // branch.
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createDetachedCopy((UserInfoModel)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createDetachedCopy((Argument)realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a constant true, telling Realm that field access on these models goes through the
     * proxy accessors.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
