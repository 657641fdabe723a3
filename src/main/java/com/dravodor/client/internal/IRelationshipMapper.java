/*
 * Declares how relationships of one relationship type number convert to and from engine RelLink
 * rows, and how a list becomes a typed array.
 */
package com.dravodor.client.internal;

import java.util.List;

import madison.mpi.RelLink;

public interface IRelationshipMapper<RelationshipId extends IRelationshipId, Relationship> {
    int getRelTypeno();

    RelLink toRelLink(Relationship relationship);

    Relationship toRelationship(RelLink relLink);

    Relationship[] toArray(List<Relationship> relationships);
}
