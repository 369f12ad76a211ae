/*
 * Plain entity holding a type tag, text and binary payloads, and idData.
 */
package ru.alsano.api.db;

public class ModelDB {
    public long _id;
    public String data;
    public byte[] dataBin;

    public ObjectType objectType;
    public long idData;
}
