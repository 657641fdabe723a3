/*
 * Pairs a term with a long count, both fixed at construction and read back through getters.
 */
package com.dravodor.client.internal;

public class TermSearchResult {
    private final String term;
    private final long count;

    public TermSearchResult(String term, long count) {
        this.term = term;
        this.count = count;
    }

    public String getTerm() {
        return (term);
    }

    public long getCount() {
        return (count);
    }
}
