/*
 * Describes the DataDB schema to ObjectBox: its entity id, name, class, properties, id property,
 * id getter and cursor factory. MyObjectBox registers __INSTANCE with the store builder, and
 * DataDBCursor reads the property ids from the static Property fields. The ids declared here must
 * equal those given to the binary model in MyObjectBox.
 */
package ru.alsano.api.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Helper class for the schema.
 */
public final class DataDB_ implements EntityInfo<DataDB> {
    public static final String __DB_NAME = "DataDB";
    /**
     * Must equal the id passed for DataDB in MyObjectBox.buildEntityDataDB, which is 3.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "DataDB";
    public static final Class<DataDB> __ENTITY_CLASS = DataDB.class;
    public static final CursorFactory<DataDB> __CURSOR_FACTORY = new DataDBCursor.Factory();
    static final DataDBIdGetter __ID_GETTER = new DataDBIdGetter();
    /**
     * Created before the Property fields below because their constructors take it; moving it after
     * them would hand them null during static initialisation.
     */
    public static final DataDB_ __INSTANCE = new DataDB_();

    /**
     * Arguments are the position in __ALL_PROPERTIES (0), the model property id (1), the Java
     * type, the name, whether it is the id property, and the stored name.
     */
    public static final Property<DataDB> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    /**
     * Stored as an int and mapped to and from ObjectType by the converter class given here.
     */
    public static final Property<DataDB> objectType = new Property<>(__INSTANCE, 1, 2, int.class, "objectType", false, "objectType",
            ObjectType.ObjectTypeConverter.class, ObjectType.class);
    public static final Property<DataDB> data = new Property<>(__INSTANCE, 2, 3, String.class, "data");

    @SuppressWarnings("unchecked")
    public static final Property<DataDB>[] __ALL_PROPERTIES = new Property[]{
            _id,
            objectType,
            data
    };

    public static final Property<DataDB> __ID_PROPERTY = _id;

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
    public Class<DataDB> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<DataDB>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DataDB> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DataDB> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DataDB> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id straight from the public field, which DataDBCursor.put overwrites with the
     * assigned id.
     */
    static final class DataDBIdGetter implements IdGetter<DataDB> {
        @Override
        public long getId(DataDB object) {
            return object._id;
        }
    }
}
