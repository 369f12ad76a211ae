/*
 * Persists app data in an ObjectBox database as ModelDB rows. Each row is tagged by an ObjectType
 * and, for per-id entries, by an idData key. The typed save, restore and clear pairs delegate to
 * generic helpers. These find the first matching row, create one if none exists, and write either
 * a Gson JSON string into data or a marshalled Bundle into dataBin. JSON passes through a Gson
 * built on each call with adapter factories for LongSparseArray, DataJson and JSONObject. Call
 * init before any other method, because every helper reaches the store through get().
 */
package ru.alsano.api.db;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.util.LongSparseArray;

import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.data.CardData;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.Modules;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;

/**
 * Holds the single process-wide BoxStore named "ru.alsano.admapp". Every entry is a ModelDB row
 * keyed by objectType, and by idData for per-id entries; values are stored as Gson JSON or as a
 * marshalled Bundle.
 */
public class ObjectBox {
    /**
     * Shared by all static helpers and assigned only by a successful build in init, so a failed
     * build leaves its previous value in place.
     */
    private static BoxStore boxStore;
    /**
     * Allows one delete-and-retry for the whole process and is never set back to true, so later
     * build failures, including those reached through clear, are swallowed with no retry.
     */
    private static boolean cenReinit = true;

    /**
     * Builds the named store with the application context and a ReLinker logger that sends
     * native-library loading messages to logcat.
     */
    public static void init() {
        try {
            boxStore = MyObjectBox.builder()
                    .name("ru.alsano.admapp")
                    .androidContext(App.getContext().getApplicationContext())
                    .androidReLinker(ReLinker.log(new ReLinker.Logger() {
                        @Override
                        public void log(String message) {
                            Log.d("ObjectBox", message);
                        }
                    }))
                    .build();
        } catch (Exception ex) {
            // On failure delete the store files and retry once
            if (cenReinit) {
                // Wipes the on-disk store of that name before the retry, so every saved row is
                // lost.
                BoxStore.deleteAllFiles(App.getContext().getApplicationContext(), "ru.alsano.admapp");
                cenReinit = false;
                // The recursive call runs with the flag already false, so a second failure stops
                // in this catch without rethrowing.
                init();
            }
        }
    }

    /**
     * The helpers below use the result directly, so init must have succeeded before any of them is
     * called.
     */
    public static BoxStore get() {
        return boxStore;
    }

    /**
     * Resets the database: closes an open store, deletes its files, then reopens an empty store
     * through init.
     */
    public static void clear() {
        if (boxStore != null && !boxStore.isClosed())
            boxStore.close();
        // Deletion follows the close above, since these files belong to the store just closed.
        BoxStore.deleteAllFiles(App.getContext().getApplicationContext(), "ru.alsano.admapp");
        init();
    }

    /**
     * Removes every CardsData row, whatever its key.
     */
    public static void clearCardsData() {
        clearModelObject(ObjectType.CardsData);
    }

    /**
     * Stores the Bundle in binary form under the pair (CardsData, key), replacing any earlier
     * Bundle for that key.
     */
    public static void saveCardsData(Bundle cardsData, long key) {
        saveBinId(cardsData, ObjectType.CardsData, key);
    }

    /**
     * Returns null when no row exists for the key or the row has no binary payload.
     */
    public static Bundle restoreCardsData(long key) {
        return restoreBinId(ObjectType.CardsData, key);
    }

    public static void clearCardData() {
        clearModelObject(ObjectType.CardData);
    }

    /**
     * JSON-encodes cardData under the pair (CardData, key); a second save with the same key
     * overwrites the first.
     */
    public static void saveCardData(CardData cardData, long key) {
        saveModelObjectId(cardData, ObjectType.CardData, key);
    }

    /**
     * The anonymous TypeToken subclass captures the full Type for fromJson.
     */
    public static CardData restoreCardData(long key) {
        return restoreModelObjectId(ObjectType.CardData, key, new TypeToken<CardData>() {
        }.getType());
    }

    public static void clearModules() {
        clearModelObject(ObjectType.Modules);
    }

    /**
     * Modules is kept as a single row per type, with no per-id key.
     */
    public static void saveModules(Modules modules) {
        saveModelObject(modules, ObjectType.Modules);
    }

    /**
     * A Class and a TypeToken type both work as the Type argument to fromJson.
     */
    public static Modules restoreModules() {
        return restoreModelObject(ObjectType.Modules, Modules.class);
    }

    public static void clearMenu() {
        clearModelObject(ObjectType.Menu);
    }

    public static void saveMenu(Menus menus) {
        saveModelObject(menus, ObjectType.Menu);
    }

    public static Menus restoreMenu() {
        return restoreModelObject(ObjectType.Menu, new TypeToken<Menus>() {
        }.getType());
    }


    /**
     * Deletes all rows of the type in one call: the query collects their ids, and remove takes
     * that id array.
     */
    public static void clearModelObject(ObjectType objectType) {
        Box<ModelDB> ModelDBs = ObjectBox.get().boxFor(ModelDB.class);
        ModelDBs.remove(ModelDBs.query()
                .equal(ModelDB_.objectType, objectType.getId())
                .build()
                .findIds());
    }

    /**
     * Keeps one row per type. It updates the first row found for objectType, or inserts a new one.
     * The lookup does not filter on idData, and new rows leave idData at its default.
     */
    public static <T> void saveModelObject(T object, ObjectType objectType) {
        long date = System.currentTimeMillis();

        Box<ModelDB> objects = ObjectBox.get().boxFor(ModelDB.class);

        ModelDB modelDB = objects.query().equal(ModelDB_.objectType, objectType.getId()).build().findFirst();
        if (modelDB == null) {
            modelDB = new ModelDB();
            modelDB.objectType = objectType;
        }
        // A null object stores null in data; fromJson later turns that back into a null result.
        modelDB.data = toJson(object);

        // put inserts a new row and overwrites a found one, because a found row keeps its existing
        // id.
        objects.put(modelDB);
        // Logs the milliseconds spent on lookup, encoding and write.
        Log.e("saveObject-->", objectType.name() + " time: " + (System.currentTimeMillis() - date));
    }

    /**
     * Runs the same find-or-create on the (objectType, id) pair, but stores the Bundle's Parcel
     * bytes in dataBin and leaves data unchanged.
     */
    public static void saveBinId(Bundle b, ObjectType objectType, long id) {
        long date = System.currentTimeMillis();

        Box<ModelDB> objects = ObjectBox.get().boxFor(ModelDB.class);
        ModelDB modelDB = objects.query().equal(ModelDB_.objectType, objectType.getId()).and().equal(ModelDB_.idData, id).build().findFirst();
        if (modelDB == null) {
            modelDB = new ModelDB();
            modelDB.objectType = objectType;
            modelDB.idData = id;
        }

        Parcel parcel = Parcel.obtain();
        b.writeToParcel(parcel, 0);
        // marshall copies the parcel's bytes into a new array, so the parcel can be recycled right
        // after.
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        modelDB.dataBin = bytes;

        objects.put(modelDB);
        Log.e("saveObject-->", objectType.name() + " id: " + id + " time: " + (System.currentTimeMillis() - date));
    }

    public static Bundle restoreBinId(ObjectType objectType, long id) {
        long date = System.currentTimeMillis();

        // Looks up the row by both type and id, matching the key saveBinId writes.
        ModelDB modelDB = ObjectBox.get().boxFor(ModelDB.class).query().equal(ModelDB_.objectType, objectType.getId()).and().equal(ModelDB_.idData, id).build().findFirst();

        Bundle bundle = null;
        if (modelDB != null && modelDB.dataBin != null) {
            Parcel parcel = Parcel.obtain();
            // unmarshall leaves the read position at the end of the data, so it must be reset to 0
            // before the Bundle is read.
            parcel.unmarshall(modelDB.dataBin, 0, modelDB.dataBin.length);
            parcel.setDataPosition(0);

            // Rebuilds the Bundle from the layout that writeToParcel wrote in saveBinId.
            bundle = Bundle.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }

        Log.e("restoreObject-->", objectType.name() + " id: " + id + " time: " + (System.currentTimeMillis() - date));
        return bundle;
    }

    /**
     * JSON counterpart of saveBinId: the same (objectType, id) find-or-create, writing data
     * instead of dataBin.
     */
    public static <T> void saveModelObjectId(T object, ObjectType objectType, long id) {
        long date = System.currentTimeMillis();

        Box<ModelDB> objects = ObjectBox.get().boxFor(ModelDB.class);
        ModelDB modelDB = objects.query().equal(ModelDB_.objectType, objectType.getId()).and().equal(ModelDB_.idData, id).build().findFirst();
        if (modelDB == null) {
            modelDB = new ModelDB();
            modelDB.objectType = objectType;
            modelDB.idData = id;
        }
        modelDB.data = toJson(object);

        objects.put(modelDB);
        Log.e("saveObject-->", objectType.name() + " id: " + id + " time: " + (System.currentTimeMillis() - date));
    }

    /**
     * Returns null both when no row exists and when the stored JSON fails to parse, because
     * fromJson swallows errors. A TypeToken type keeps generic arguments that a plain Class would
     * erase.
     */
    public static <T> T restoreModelObject(ObjectType objectType, Type resultType) {
        long date = System.currentTimeMillis();

        ModelDB modelDB = ObjectBox.get().boxFor(ModelDB.class).query().equal(ModelDB_.objectType, objectType.getId()).build().findFirst();
        T result = null;
        if (modelDB != null) {
            // The result is cast unchecked to T, so a mismatched Type surfaces only where the
            // caller uses the value.
            result = fromJson(modelDB.data, resultType);
        }
        Log.e("restoreObject-->", objectType.name() + " time: " + (System.currentTimeMillis() - date));
        return result;
    }

    /**
     * Per-id variant of restoreModelObject, matching the (objectType, id) key used by
     * saveModelObjectId.
     */
    public static <T> T restoreModelObjectId(ObjectType objectType, long id, Type resultType) {
        long date = System.currentTimeMillis();

        ModelDB modelDB = ObjectBox.get().boxFor(ModelDB.class).query().equal(ModelDB_.objectType, objectType.getId()).and().equal(ModelDB_.idData, id).build().findFirst();
        T result = null;
        if (modelDB != null) {
            result = fromJson(modelDB.data, resultType);
        }
        Log.e("restoreObject-->", objectType.name() + " id: " + id + " time: " + (System.currentTimeMillis() - date));
        return result;
    }

    /**
     * Custom JSON Serializer
     *
     * @param object src
     * @return json string
     */
    public static String toJson(Object object) {
        // Null input gives a null string rather than the text "null" that Gson would produce.
        if (object == null) return null;

        // A new Gson is built on every call. Registered factories are tried before Gson's
        // reflective adapter, so the three custom types get the adapters below.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(LongSparseArrayTypeAdapterFactory.INSTANCE)
                .registerTypeAdapterFactory(DataJsonTypeAdapterFactory.INSTANCE)
                .registerTypeAdapterFactory(JSONObjectTypeAdapterFactory.INSTANCE)
                .create();

        return gson.toJson(object);
    }

    /**
     * Custom JSON Deserializer
     *
     * @param json string
     * @param type Type from Serializer; example: new TypeToken<Menus>() {}.getType()
     * @return JSON String as Object
     */
    public static <T> T fromJson(String json, Type type) {
        T result = null;

        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(LongSparseArrayTypeAdapterFactory.INSTANCE)
                    .registerTypeAdapterFactory(DataJsonTypeAdapterFactory.INSTANCE)
                    .registerTypeAdapterFactory(JSONObjectTypeAdapterFactory.INSTANCE)
                    .create();
            // Any parse or adapter error is discarded and null is returned, so a caller sees the
            // same result for a corrupt row as for an absent one.
            result = gson.fromJson(json, type);
        } catch (Exception ignored) {
        }

        return result;
    }


    /**
     * Writes a LongSparseArray as a JSON object whose member names are the decimal keys; for
     * example, keys 5 and 9 become {"5":…,"9":…}.
     */
    public static class LongSparseArrayTypeAdapterFactory implements TypeAdapterFactory {
        public static final LongSparseArrayTypeAdapterFactory INSTANCE = new LongSparseArrayTypeAdapterFactory();

        private LongSparseArrayTypeAdapterFactory() {
        }

        @SuppressWarnings({"unchecked", "rawTypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null tells Gson to try the next factory for every other type.
            if (typeToken.getRawType() != LongSparseArray.class) {
                return null;
            }

            Type type = typeToken.getType();
            // Needs a parameterized declaration such as LongSparseArray<X>; type argument 0 is the
            // element type whose adapter encodes each value.
            TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]));
            // nullSafe writes and reads JSON null itself, so write and read never receive null.
            return new LongSparseArrayTypeAdapter(elementTypeAdapter).nullSafe();
        }

        private static class LongSparseArrayTypeAdapter<E> extends TypeAdapter<LongSparseArray<E>> {
            private final TypeAdapter<E> elementTypeAdapter;

            public LongSparseArrayTypeAdapter(TypeAdapter<E> elementTypeAdapter) {
                this.elementTypeAdapter = elementTypeAdapter;
            }

            public void write(JsonWriter out, LongSparseArray<E> value) throws IOException {
                out.beginObject();

                LongSparseArray<E> array = value;
                // Index order follows LongSparseArray's sorted keys, so members come out in
                // ascending key order.
                for (int i = 0; i < array.size(); i++) {
                    out.name(Long.toString(array.keyAt(i)));
                    elementTypeAdapter.write(out, array.valueAt(i));
                }

                out.endObject();
            }

            public LongSparseArray<E> read(JsonReader in) throws IOException {
                in.beginObject();
                LongSparseArray<E> map = (LongSparseArray<E>) new LongSparseArray();

                while (in.hasNext()) {
                    // append is fast for the ascending keys that write produces, and still places
                    // an out-of-order key correctly. A non-numeric name throws
                    // NumberFormatException, which fromJson swallows.
                    map.append(Long.parseLong(in.nextName()), elementTypeAdapter.read(in));
                }
                in.endObject();

                return map;
            }
        }
    }

    /**
     * Writes DataJson as a flat JSON object of the string pairs from serialize(), and rebuilds it
     * by passing the same kind of map to deserialize() on a new instance.
     */
    public static class DataJsonTypeAdapterFactory implements TypeAdapterFactory {
        public static final DataJsonTypeAdapterFactory INSTANCE = new DataJsonTypeAdapterFactory();

        private DataJsonTypeAdapterFactory() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() != DataJson.class) {
                return null;
            }
            TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(String.class));
            return (TypeAdapter<T>) new DataJsonTypeAdapter(elementTypeAdapter).nullSafe();
        }

        private static class DataJsonTypeAdapter extends TypeAdapter<DataJson> {
            private final TypeAdapter<String> elementTypeAdapter;

            public DataJsonTypeAdapter(TypeAdapter<String> elementTypeAdapter) {
                this.elementTypeAdapter = elementTypeAdapter;
            }

            @Override
            public void write(JsonWriter out, DataJson value) throws IOException {
                out.beginObject();
                for (Map.Entry<String, String> entry : value.serialize().entrySet()) {
                    out.name(entry.getKey());
                    // Each value is written as a JSON string, or as null when the value is null.
                    elementTypeAdapter.write(out, entry.getValue());
                }
                out.endObject();
            }

            @Override
            public DataJson read(JsonReader in) throws IOException {
                DataJson dataJson = new DataJson();

                HashMap<String, String> data = new HashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    String key = in.nextName();
                    // Gson's String adapter also accepts numbers and booleans as text, but a
                    // nested object or array fails here.
                    String value = elementTypeAdapter.read(in);

                    data.put(key, value);
                }
                in.endObject();

                dataJson.deserialize(data);
                return dataJson;
            }
        }
    }

    /**
     * Stores a JSONObject as one JSON string holding its text, not as a nested object; for
     * example, {"a":1} is written as "{\"a\":1}".
     */
    public static class JSONObjectTypeAdapterFactory implements TypeAdapterFactory {
        public static final JSONObjectTypeAdapterFactory INSTANCE = new JSONObjectTypeAdapterFactory();

        private JSONObjectTypeAdapterFactory() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() != JSONObject.class) {
                return null;
            }
            TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(String.class));
            return (TypeAdapter<T>) new JSONObjectTypeAdapter(elementTypeAdapter).nullSafe();
        }

        private static class JSONObjectTypeAdapter extends TypeAdapter<JSONObject> {
            private final TypeAdapter<String> elementTypeAdapter;

            public JSONObjectTypeAdapter(TypeAdapter<String> elementTypeAdapter) {
                this.elementTypeAdapter = elementTypeAdapter;
            }

            @Override
            public void write(JsonWriter out, JSONObject value) throws IOException {
                elementTypeAdapter.write(out, value.toString());
            }

            @Override
            public JSONObject read(JsonReader in) throws IOException {
                JSONObject data = new JSONObject();
                try {
                    // If the string does not parse, the empty JSONObject created above is returned
                    // instead of an error.
                    data = new JSONObject(elementTypeAdapter.read(in));
                } catch (JSONException ignored) {
                }

                return data;
            }
        }
    }
}
