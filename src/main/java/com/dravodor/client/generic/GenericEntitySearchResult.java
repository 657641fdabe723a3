/*
 * Pairs an entity found by a search with its score, both fixed at construction.
 */
package com.dravodor.client.generic;

public class GenericEntitySearchResult {
    private final GenericEntity entity;
    private final short score;

    public GenericEntitySearchResult(GenericEntity entity, short score) {
        this.entity = entity;
        this.score = score;
    }

    public GenericEntity getEntity() {
        return (entity);
    }

    /** The best score of the entity's records. */
    public short getScore() {
        return (score);
    }
}
