/*
 * Writes DataDB entities into an ObjectBox store. DataDB_ hands out the nested Factory as the
 * entity's cursor factory, and ObjectBox uses it to create this cursor. Each put turns the fields
 * into property id/value pairs for one native collect call and stores the enum as an int through
 * ObjectTypeConverter.
 */
package ru.alsano.api.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CRUD Operations
 */
public final class DataDBCursor extends Cursor<DataDB> {
    private static final DataDB_.DataDBIdGetter ID_GETTER = DataDB_.__ID_GETTER;

    /**
     * Property ids are copied from DataDB_ once at class load, so they always match that schema
     * class.
     */
    private static final int __ID_objectType = DataDB_.objectType.id;
    private static final int __ID_data = DataDB_.data.id;

    private final ObjectType.ObjectTypeConverter objectTypeConverter = new ObjectType.ObjectTypeConverter();


    public DataDBCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DataDB_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DataDB entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DataDB entity) {
        String data = entity.data;
        // A zero property id marks a slot as unused, so a null data field is left out of the
        // write.
        int __id1 = data != null ? __ID_data : 0;

        ObjectType objectType = entity.objectType;
        int __id2 = objectType != null ? __ID_objectType : 0;
        int token2 = __id2 != 0 ? objectTypeConverter.convertToDatabaseValue(objectType).intValue() : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity._id, 3, __id1, data,
                0, null, 0, null, 0, null, __id2, token2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id assigned by the store is written back so that a later put of the same object
        // targets that row.
        entity._id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DataDB> {
        @Override
        public Cursor<DataDB> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DataDBCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
