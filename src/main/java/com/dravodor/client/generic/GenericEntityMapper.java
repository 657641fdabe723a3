/*
 * Extends the record mapper with entity conversions for one entType: it wraps entity numbers in
 * GenericEntityId, builds GenericEntity and GenericEntitySearchResult objects, and writes an
 * entity's attributes through the shared addAttrRows.
 */
package com.dravodor.client.generic;

import com.dravodor.client.generic.metadata.ServiceMetaData;
import com.dravodor.client.internal.IEntityMapper;

import java.util.List;

import madison.mpi.RowList;

public class GenericEntityMapper extends GenericRecordMapper
        implements IEntityMapper<GenericEntityId, GenericEntity, GenericRecordId, GenericRecord, GenericEntitySearchResult> {

    public GenericEntityMapper(String entType, String memType, ServiceMetaData serviceMetaData) {
        super(entType, memType, serviceMetaData);
    }

    /**
     * Resolves the type number through the service metadata on every call, by the entType name
     * given at construction.
     */
    int getEntTypeno() {
        return (serviceMetaData.getEntTypeFromEntTypeName(getEntType()).getEntTypeno());
    }

    public GenericEntityId toEntityId(long entRecno) {
        return (new GenericEntityId(getEntType(), entRecno));
    }

    public GenericEntityId getEntityId(GenericEntity entity) {
        return (entity.getEntityId());
    }

    public GenericEntity toEntity(GenericEntityId entityId, List<GenericRecord> records) {
        return (new GenericEntity(entityId, records));
    }

    /**
     * Adds only attribute rows and no member head row, unlike toRows for records.
     */
    public void toAttrRows(GenericEntity entity, RowList rows) {
        addAttrRows(entity.getAttributes(), rows);
    }

    public GenericEntitySearchResult toEntitySearchResult(GenericEntity entity, short score) {
        return (new GenericEntitySearchResult(entity, score));
    }
}
