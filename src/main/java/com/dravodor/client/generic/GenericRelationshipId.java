/*
 * Names a relationship by type and, once known, by number. The number is null until it is set;
 * GenericRelationshipMapper sets it from the link when reading.
 */
package com.dravodor.client.generic;

import com.dravodor.client.internal.IRelationshipId;

public class GenericRelationshipId implements IRelationshipId {
    private final String relationshipType;
    private Long relationshipId;

    public GenericRelationshipId(String relType) {
        this.relationshipType = relType;
    }

    public String getRelationshipType() {
        return (relationshipType);
    }

    public Long getRelationshipId() {
        return (relationshipId);
    }

    public void setRelationshipId(Long relationshipId) {
        this.relationshipId = relationshipId;
    }
}
