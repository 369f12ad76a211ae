/*
 * Lists the kinds of entries stored in ModelDB rows, each with a fixed integer id, and converts
 * between an ObjectType and that integer for the database column.
 */
package ru.alsano.api.db;

import io.objectbox.converter.PropertyConverter;

public enum ObjectType {
    Unknown(0), Modules(1), Menu(2), CardData(3), CardsData(4), CardsData1(5);

    /**
     * This is the stored value, so changing an existing id makes saved rows decode as another type
     * or as Unknown.
     */
    final int id;

    public int getId() {
        return id;
    }

    ObjectType(int id) {
        this.id = id;
    }

    public static class ObjectTypeConverter implements PropertyConverter<ObjectType, Integer> {

        @Override
        public ObjectType convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (ObjectType type : ObjectType.values()) {
                if (type.id == databaseValue) {
                    return type;
                }
            }
            // An unrecognized id maps to Unknown; only a null column gives null.
            return Unknown;
        }

        @Override
        public Integer convertToDatabaseValue(ObjectType entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }
}
