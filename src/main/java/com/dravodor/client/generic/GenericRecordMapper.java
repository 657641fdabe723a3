/*
 * Converts between GenericRecord and member rows: toMemberKey and toRows build a MemHead followed
 * by attribute rows, and toRecord rebuilds a record from a head and its attribute list. The
 * entType given at construction decides whether records that are read get an entity id. The
 * metadata and addAttrRows are kept for subclasses such as GenericEntityMapper.
 */
package com.dravodor.client.generic;

import com.dravodor.client.generic.metadata.ServiceMetaData;
import com.dravodor.client.internal.AuditData;
import com.dravodor.client.internal.IRecordMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.RowList;

/**
 * Maps GenericRecords to member rows and back; a record's entity id is its entity in entType, unset
 * when the mapper has no entType.
 */
public class GenericRecordMapper implements IRecordMapper<GenericRecordId, GenericRecord, GenericRecordSearchResult, GenericTextSearchResult> {
    private final String entType;
    protected final ServiceMetaData serviceMetaData;

    public GenericRecordMapper() {
        this(null, null, null);
    }

    public GenericRecordMapper(String entType, String memType, ServiceMetaData serviceMetaData) {
        this.entType = entType;
        this.serviceMetaData = serviceMetaData;
    }

    public String getEntType() {
        return (entType);
    }

    /**
     * The key carries only the source code and member id from the record id.
     */
    public MemHead toMemberKey(GenericRecordId recordId) {
        MemHead head = new MemHead();
        head.setSrcCode(recordId.getSource());
        head.setMemIdnum(recordId.getId());
        return (head);
    }

    /**
     * The head row is added before the attribute rows and is also returned to the caller.
     */
    public MemHead toRows(GenericRecord record, RowList rows) {
        MemHead head = toMemberKey(record.getRecordId());
        rows.addRow(head);
        addAttrRows(record.getAttributes(), rows);
        return (head);
    }

    public GenericRecord toRecord(MemHead head, List<MemAttr> attrs) {
        GenericRecord record = new GenericRecord();
        record.setRecordId(new GenericRecordId(head.getSrcCode(), head.getMemIdnum()));
        record.setStatus(head.getMemStat());
        // An entity number of 0 counts as no entity and leaves the entity id null; the same
        // happens for every record when entType is null.
        if (entType != null && head.getEntRecno() != 0) {
            record.setEntityId(new GenericEntityId(entType, head.getEntRecno()));
        }
        // Groups attribute rows by code in order of first appearance; rows phone=1, name=A,
        // phone=2 give {phone=[1, 2], name=[A]}.
        Map<String, List<String>> attributes = new LinkedHashMap<String, List<String>>();
        for (MemAttr attr : attrs) {
            if (!attributes.containsKey(attr.getAttrCode())) {
                attributes.put(attr.getAttrCode(), new ArrayList<String>());
            }
            attributes.get(attr.getAttrCode()).add(attr.getAttrVal());
        }
        record.setAttributes(attributes);
        // The audit number is read from the head by the field name maudRecno and cast to Number;
        // when absent, the audit data stays null.
        Object audRecno = head.get("maudRecno");
        if (audRecno != null) {
            record.setAuditData(new AuditData(((Number) audRecno).longValue()));
        }
        return (record);
    }

    public GenericRecordSearchResult toRecordSearchResult(GenericRecord record, short score) {
        return (new GenericRecordSearchResult(record, score));
    }

    public GenericTextSearchResult toTextSearchResult(List<GenericRecordSearchResult> hits, long count) {
        return (new GenericTextSearchResult(hits, count));
    }

    /**
     * A null map adds nothing; otherwise each value becomes its own MemAttr row, so a code with
     * two values gives two rows and a code with an empty list gives none.
     */
    protected static void addAttrRows(Map<String, List<String>> attributes, RowList rows) {
        if (attributes == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : attributes.entrySet()) {
            for (String value : entry.getValue()) {
                MemAttr attr = new MemAttr();
                attr.setAttrCode(entry.getKey());
                attr.setAttrVal(value);
                rows.addRow(attr);
            }
        }
    }
}
