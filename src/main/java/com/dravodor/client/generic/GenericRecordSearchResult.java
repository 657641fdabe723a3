/*
 * Pairs a record found by a search with its score, both fixed at construction.
 */
package com.dravodor.client.generic;

public class GenericRecordSearchResult {
    private final GenericRecord record;
    private final short score;

    public GenericRecordSearchResult(GenericRecord record, short score) {
        this.record = record;
        this.score = score;
    }

    public GenericRecord getRecord() {
        return (record);
    }

    public short getScore() {
        return (score);
    }
}
