/*
 * Describes the ModelDB schema to ObjectBox and is registered with the store builder in
 * MyObjectBox. Each Property records both its position in __ALL_PROPERTIES and its model id, and
 * the two differ here, so code that looks up stored values must use the id. DataDBCursor-style
 * writes in ModelDBCursor take the ids from these fields, and MyObjectBox.buildEntityModelDB must
 * declare the same ids.
 */
package ru.alsano.api.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Helper class for the schema.
 */
public final class ModelDB_ implements EntityInfo<ModelDB> {
    public static final String __DB_NAME = "ModelDB";
    /**
     * Must equal the id given to ModelDB in MyObjectBox, which is 2.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "ModelDB";
    public static final Class<ModelDB> __ENTITY_CLASS = ModelDB.class;
    public static final CursorFactory<ModelDB> __CURSOR_FACTORY = new ModelDBCursor.Factory();
    static final ModelDBIdGetter __ID_GETTER = new ModelDBIdGetter();
    /**
     * Must be initialised before the Property fields, which take it as their owner.
     */
    public static final ModelDB_ __INSTANCE = new ModelDB_();

    public static final Property<ModelDB> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public static final Property<ModelDB> objectType = new Property<>(__INSTANCE, 1, 2, int.class, "objectType", false, "objectType",
            ObjectType.ObjectTypeConverter.class, ObjectType.class);
    /**
     * Position 2 but model id 5, matching property("idData").id(5, ...) in MyObjectBox.
     */
    public static final Property<ModelDB> idData = new Property<>(__INSTANCE, 2, 5, long.class, "idData");
    public static final Property<ModelDB> dataBin = new Property<>(__INSTANCE, 3, 6, byte[].class, "dataBin");
    /**
     * Position 4 but model id 3; for example, ModelDBCursor passes 3 as the data slot id, not 4.
     */
    public static final Property<ModelDB> data = new Property<>(__INSTANCE, 4, 3, String.class, "data");

    @SuppressWarnings("unchecked")
    public static final Property<ModelDB>[] __ALL_PROPERTIES = new Property[]{
            _id,
            objectType,
            idData,
            dataBin,
            data
    };

    public static final Property<ModelDB> __ID_PROPERTY = _id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<ModelDB> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<ModelDB>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ModelDB> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ModelDB> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ModelDB> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the field that ModelDBCursor.put sets to the assigned id.
     */
    static final class ModelDBIdGetter implements IdGetter<ModelDB> {
        @Override
        public long getId(ModelDB object) {
            return object._id;
        }
    }
}
