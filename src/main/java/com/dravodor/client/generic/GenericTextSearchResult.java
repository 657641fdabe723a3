/*
 * Holds the scored hits of one text search together with a separate total count. Both are set once
 * in the constructor and returned as given.
 */
package com.dravodor.client.generic;

import java.util.List;

public class GenericTextSearchResult {
    private final List<GenericRecordSearchResult> hits;
    private final long count;

    public GenericTextSearchResult(List<GenericRecordSearchResult> hits, long count) {
        this.hits = hits;
        this.count = count;
    }

    public List<GenericRecordSearchResult> getHits() {
        return (hits);
    }

    /** All matches, also those past maxResults. */
    public long getCount() {
        return (count);
    }
}
