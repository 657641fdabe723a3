/*
 * Identifies an entity by its type name and number. equals and hashCode use both, so two
 * separately built ids with the same type and number match as map keys, as in the map that
 * getRelatedEntityList returns.
 */
package com.dravodor.client.generic;

import com.dravodor.client.internal.IEntityId;

import java.util.Objects;

public class GenericEntityId implements IEntityId {
    private final String entType;
    private final long entityId;

    public GenericEntityId(String entType, long entityId) {
        this.entType = entType;
        this.entityId = entityId;
    }

    public String getEntType() {
        return (entType);
    }

    public long getEntityId() {
        return (entityId);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof GenericEntityId && Objects.equals(entType, ((GenericEntityId) o).entType) && entityId == ((GenericEntityId) o).entityId);
    }

    @Override
    public int hashCode() {
        return (Objects.hash(entType, entityId));
    }
}
