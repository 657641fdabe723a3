/*
 * Declares the conversions between caller records and engine rows for one entity type: ids to
 * MemHead keys, and records to and from MemHead and MemAttr rows. It also turns scored records
 * into single search results, and a list of hits with a total count into a text search result.
 */
package com.dravodor.client.internal;

import java.util.List;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.RowList;

public interface IRecordMapper<RecordId, Record, RecordSearchResult, TextSearchResult> {
    String getEntType();

    MemHead toMemberKey(RecordId recordId);

    /** Adds the record's MemHead and MemAttr rows; gives the MemHead. */
    MemHead toRows(Record record, RowList rows);

    Record toRecord(MemHead head, List<MemAttr> attrs);

    RecordSearchResult toRecordSearchResult(Record record, short score);

    TextSearchResult toTextSearchResult(List<RecordSearchResult> hits, long count);
}
