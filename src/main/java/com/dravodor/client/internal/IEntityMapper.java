/*
 * Declares the conversions a mapper makes between caller types and engine rows for one entity
 * type. Record ids become MemHead keys, and records are written to or rebuilt from MemHead and
 * MemAttr rows. Entity record numbers become entity ids, and records gather into entities and
 * scored search results. EntityId must implement IEntityId, so its long key can be read from any
 * id.
 */
package com.dravodor.client.internal;

import java.util.List;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.RowList;

public interface IEntityMapper<EntityId extends IEntityId, Entity, RecordId, Record, EntitySearchResult> {
    String getEntType();

    MemHead toMemberKey(RecordId recordId);

    MemHead toRows(Record record, RowList rows);

    Record toRecord(MemHead head, List<MemAttr> attrs);

    EntityId toEntityId(long entRecno);

    EntityId getEntityId(Entity entity);

    Entity toEntity(EntityId entityId, List<Record> records);

    /** Adds the entity's attribute values as MemAttr rows. */
    void toAttrRows(Entity entity, RowList rows);

    EntitySearchResult toEntitySearchResult(Entity entity, short score);
}
