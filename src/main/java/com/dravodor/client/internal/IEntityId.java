/*
 * Lets any entity identifier expose its numeric entity key as a long.
 */
package com.dravodor.client.internal;

public interface IEntityId {
    long getEntityId();
}
