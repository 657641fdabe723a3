/*
 * Links a left and a right entity under a relationship id, all three fixed at construction.
 * GenericRelationshipMapper writes only the entity numbers into a link and rebuilds the entity
 * types from the relationship type.
 */
package com.dravodor.client.generic;

public class GenericRelationship {
    private final GenericRelationshipId id;
    private final GenericEntityId leftEntityId;
    private final GenericEntityId rightEntityId;

    /** id null creates the relationship. */
    public GenericRelationship(GenericRelationshipId id, GenericEntityId leftEntityId, GenericEntityId rightEntityId) {
        this.id = id;
        this.leftEntityId = leftEntityId;
        this.rightEntityId = rightEntityId;
    }

    public GenericRelationshipId getId() {
        return (id);
    }

    public GenericEntityId getLeftEntityId() {
        return (leftEntityId);
    }

    public GenericEntityId getRightEntityId() {
        return (rightEntityId);
    }
}
