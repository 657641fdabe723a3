/*
 * A mutable record made of an id, status, entity id, attribute map and audit data, each set on its
 * own. GenericRecordMapper.toRecord fills all five from member rows, leaving the entity id and
 * audit data null when the rows carry none; toRows reads only the id and the attributes.
 */
package com.dravodor.client.generic;

import com.dravodor.client.internal.AuditData;

import java.util.List;
import java.util.Map;

public class GenericRecord {
    private GenericRecordId recordId;
    private String status;
    private GenericEntityId entityId;
    /**
     * Each code maps to its list of values, and each value is written back as its own attribute
     * row.
     */
    private Map<String, List<String>> attributes;
    private AuditData auditData;

    public GenericRecordId getRecordId() {
        return (recordId);
    }

    public void setRecordId(GenericRecordId recordId) {
        this.recordId = recordId;
    }

    public String getStatus() {
        return (status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The record's entity in its mapper's entType. */
    public GenericEntityId getEntityId() {
        return (entityId);
    }

    public void setEntityId(GenericEntityId entityId) {
        this.entityId = entityId;
    }

    /** Attribute code to values. */
    public Map<String, List<String>> getAttributes() {
        return (attributes);
    }

    public void setAttributes(Map<String, List<String>> attributes) {
        this.attributes = attributes;
    }

    /** The audit data of the record's last change. */
    public AuditData getAuditData() {
        return (auditData);
    }

    public void setAuditData(AuditData auditData) {
        this.auditData = auditData;
    }
}
