/*
 * Writes ModelDB entities into an ObjectBox store through one native collect call per put.
 * Property ids come from ModelDB_, and the nested Factory is what ModelDB_ exposes to ObjectBox
 * for creating this cursor. Nullable fields are sent with property id 0 when null, so their slots
 * are skipped, while the ObjectType enum is converted to an int first.
 */
package ru.alsano.api.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CRUD Operations
 */
public final class ModelDBCursor extends Cursor<ModelDB> {
    private static final ModelDB_.ModelDBIdGetter ID_GETTER = ModelDB_.__ID_GETTER;

    private static final int __ID_objectType = ModelDB_.objectType.id;
    private static final int __ID_idData = ModelDB_.idData.id;
    /**
     * These ids are model property ids, not positions; dataBin has id 6 although it sits at
     * position 3 in ModelDB_.
     */
    private static final int __ID_dataBin = ModelDB_.dataBin.id;
    private static final int __ID_data = ModelDB_.data.id;

    private final ObjectType.ObjectTypeConverter objectTypeConverter = new ObjectType.ObjectTypeConverter();

    public ModelDBCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ModelDB_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ModelDB entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ModelDB entity) {
        String data = entity.data;
        int __id1 = data != null ? __ID_data : 0;
        byte[] dataBin = entity.dataBin;
        // A null byte array is skipped the same way as a null string.
        int __id2 = dataBin != null ? __ID_dataBin : 0;

        ObjectType objectType = entity.objectType;
        int __id3 = objectType != null ? __ID_objectType : 0;
        // The converter is only called for a non-null enum, and its Integer result is unboxed for
        // the int slot.
        int token3 = __id3 != 0 ? objectTypeConverter.convertToDatabaseValue(objectType).intValue() : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity._id, 3, __id1, data,
                0, null, 0, null, __id2, dataBin, __ID_idData, entity.idData,
                0, 0, 0, 0, __id3, token3, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back lets a later put of the same object target the row it
        // created.
        entity._id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<ModelDB> {
        @Override
        public Cursor<ModelDB> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new ModelDBCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
