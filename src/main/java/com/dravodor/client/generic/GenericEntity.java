/*
 * Holds an entity's id and its member records, both fixed at construction, plus an attribute map
 * that is set separately. GenericEntityMapper.toAttrRows turns that map into attribute rows; a
 * null map adds none.
 */
package com.dravodor.client.generic;

import java.util.List;
import java.util.Map;

public class GenericEntity {
    private final GenericEntityId entityId;
    private final List<GenericRecord> records;
    private Map<String, List<String>> attributes;

    public GenericEntity(GenericEntityId entityId, List<GenericRecord> records) {
        this.entityId = entityId;
        this.records = records;
    }

    public GenericEntityId getEntityId() {
        return (entityId);
    }

    public List<GenericRecord> getRecords() {
        return (records);
    }

    /** Values that updateEntity writes: attribute code to values. */
    public Map<String, List<String>> getAttributes() {
        return (attributes);
    }

    public void setAttributes(Map<String, List<String>> attributes) {
        this.attributes = attributes;
    }
}
