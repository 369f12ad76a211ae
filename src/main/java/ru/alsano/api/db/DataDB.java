/*
 * Plain entity stored in ObjectBox: id, type tag and text payload.
 */
package ru.alsano.api.db;

public class DataDB {
    public long _id;
    public ObjectType objectType;
    public String data;
}
