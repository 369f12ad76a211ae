/*
 * Builds the binary schema model for ObjectBox and returns a store builder that already has both
 * entity info classes registered. builder() calls getModel(), which records the last used entity,
 * index and relation ids and then adds each entity with its property types, ids and index ids. The
 * callers still have to finish configuring the returned builder and build the store. Ids declared
 * here must agree with the Property ids in DataDB_ and ModelDB_.
 */
package ru.alsano.api.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DataDB_.__INSTANCE);
        builder.entity(ModelDB_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // 3 is the highest entity id in use, since DataDB has id 3 and ModelDB has id 2.
        modelBuilder.lastEntityId(3, 5402735801713255792L);
        // 5 is the highest index id, which is the index on ModelDB.idData with the same uid.
        modelBuilder.lastIndexId(5, 1471531948477284188L);
        // Zero because neither entity declares a relation.
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDataDB(modelBuilder);
        buildEntityModelDB(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDataDB(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DataDB");
        // The last property id 3 and its uid equal those of the data property declared below.
        entityBuilder.id(3, 5402735801713255792L).lastPropertyId(3, 9006645333390203999L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 1726359896125489738L)
                .flags(1);
        entityBuilder.property("objectType", 5).id(2, 838071785267750944L)
                .flags(10)
                .indexId(3, 8998880413406858850L);
        entityBuilder.property("data", 9).id(3, 9006645333390203999L);
        entityBuilder.entityDone();
    }

    private static void buildEntityModelDB(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ModelDB");
        // The last property id is 6, which belongs to dataBin, and it shares dataBin's uid.
        entityBuilder.id(2, 5487628857631633695L).lastPropertyId(6, 9085140080568915709L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 290425615187068168L)
                .flags(1);
        entityBuilder.property("objectType", 5).id(2, 7362784677365237401L)
                .flags(10).indexId(2, 7140393370366792741L);
        entityBuilder.property("idData", 6).id(5, 2397745164665821081L)
                .flags(8).indexId(5, 1471531948477284188L);
        entityBuilder.property("dataBin", 23).id(6, 9085140080568915709L);
        entityBuilder.property("data", 9).id(3, 1827749364397467737L);
        entityBuilder.entityDone();
    }
}
