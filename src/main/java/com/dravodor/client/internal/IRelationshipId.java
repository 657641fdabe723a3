/*
 * Exposes a relationship identifier's key as a boxed Long, which may therefore be null.
 */
package com.dravodor.client.internal;

public interface IRelationshipId {
    Long getRelationshipId();
}
