/*
 * Converts GenericRelationship to and from RelLink for one relationship type, resolved from its
 * number through the metadata at construction. Writing keeps only the entity numbers. Reading
 * rebuilds each side's entity type from the relationship type's left and right entity type
 * numbers.
 */
package com.dravodor.client.generic;

import com.dravodor.client.generic.metadata.ServiceMetaData;
import com.dravodor.client.internal.IRelationshipMapper;

import java.util.List;

import madison.mpi.RelLink;
import madison.mpi.RelType;

public class GenericRelationshipMapper implements IRelationshipMapper<GenericRelationshipId, GenericRelationship> {
    private final RelType relType;
    private final ServiceMetaData serviceMetaData;

    public GenericRelationshipMapper(int relTypeno, ServiceMetaData serviceMetaData) {
        this.relType = serviceMetaData.getRelTypeFromRelTypeno(relTypeno);
        this.serviceMetaData = serviceMetaData;
    }

    public int getRelTypeno() {
        return (relType.getRelTypeno());
    }

    public RelLink toRelLink(GenericRelationship relationship) {
        RelLink link = new RelLink();
        // The link number is set only when the id and its number are both present, so a
        // relationship built with a type-only id, like the employment one in Example, goes without
        // one.
        if (relationship.getId() != null && relationship.getId().getRelationshipId() != null) {
            link.setRelLinkno(relationship.getId().getRelationshipId());
        }
        link.setRelTypeno(relType.getRelTypeno());
        // The types of the given entity ids are not compared with the relationship type; only
        // their numbers go into the link.
        link.setEntRecnoLeft(relationship.getLeftEntityId().getEntityId());
        link.setEntRecnoRight(relationship.getRightEntityId().getEntityId());
        return (link);
    }

    public GenericRelationship toRelationship(RelLink link) {
        // The id's type name comes from this mapper's relationship type, not from the link.
        GenericRelationshipId id = new GenericRelationshipId(relType.getRelType());
        id.setRelationshipId(link.getRelLinkno());
        return (new GenericRelationship(id, entityId(relType.getEntTypenoLeft(), link.getEntRecnoLeft()),
            entityId(relType.getEntTypenoRight(), link.getEntRecnoRight())));
    }

    public GenericRelationship[] toArray(List<GenericRelationship> relationships) {
        return (relationships.toArray(new GenericRelationship[0]));
    }

    /**
     * Maps an entity type number to its name through the metadata, and that name becomes the
     * GenericEntityId's entType next to the link's entity number.
     */
    private GenericEntityId entityId(int entTypeno, long entRecno) {
        return (new GenericEntityId(serviceMetaData.getEntTypeFromEntTypeno(entTypeno).getEntType(), entRecno));
    }
}
