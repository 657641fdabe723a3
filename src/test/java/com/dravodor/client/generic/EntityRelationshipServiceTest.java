/*
 * Tests of the entity and relationship calls on svc. Each test builds its data with the helpers
 * below, calls one group of operations and checks the ids, counts and sides of the results. JUnit
 * Jupiter makes a new instance per test by default, so e1 and e3 hold only what that test's own
 * call to entities set.
 */
package com.dravodor.client.generic;

import static org.junit.jupiter.api.Assertions.*;

import com.dravodor.client.internal.SearchGetOptions;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EntityRelationshipServiceTest extends ServiceTest {
    /**
     * These stay null in any test that skips entities, such as hierarchy.
     */
    GenericEntityId e1, e3;

    /** Records 1 and 2 share three values and make entity e1; record 3 stays alone in e3. */
    void entities() throws Exception {
        e1 = put("SRCA", "1", "name", "ann", "city", "rome", "dob", "1970").getEntityId();
        // Record 2 must land in the same entity as record 1, despite its extra tel value and
        // different source.
        assertEquals(e1, put("SRCB", "2", "name", "ann", "city", "rome", "dob", "1970", "tel", "5").getEntityId());
        e3 = put("SRCA", "3", "name", "bob").getEntityId();
        assertNotEquals(e1, e3);
    }

    /** A record linked in hh only, so it has no entity in id, and an organisation: neither may show in an id entity search. */
    void noIdEntity() throws Exception {
        svc.updateRecord(rec("SRCA", "h", "name", "ann", "city", "rome"), "PERSON", "hh", UpdateType.Insert, UpdateMode.Merge);
        org("1");
    }

    /**
     * Each call makes a record under source CRM named after its id, e.g. org("2") gives name org2,
     * and returns its entity id.
     */
    GenericEntityId org(String id) throws Exception {
        return put("CRM", id, "name", "org" + id).getEntityId();
    }

    GenericRelationship rel(String relType, GenericEntityId left, GenericEntityId right) throws Exception {
        // A null relationship id asks for a new relationship; only the first returned element is
        // kept.
        return svc.createOrUpdateRelationship(List.of(new GenericRelationship(null, left, right)), relType).get(0);
    }

    /**
     * A missing key would throw here, so callers rely on the map holding an entry, possibly empty,
     * for each requested id; hierarchy checks o2 this way.
     */
    static int size(Map<GenericEntityId, List<GenericEntity>> m, GenericEntityId id) {
        return m.get(id).size();
    }

    @Test
    void entityGets() throws Exception {
        entities();
        // Three record ids yield two entities, with e1 first and carrying both of its records.
        List<GenericEntity> l = svc.getEntityListByRecordIds(List.of(rid("SRCA", "1"), rid("SRCB", "2"), rid("SRCA", "3")), "id", null, null, null);
        assertEquals(2, l.size());
        assertEquals(e1, l.get(0).getEntityId());
        assertEquals(2, l.get(0).getRecords().size());
        assertEquals(2, svc.getEntityListByEntityIds(List.of(e1), "id", null, null, null).get(0).getRecords().size());
        Map<GenericEntityId, List<GenericRecord>> m = svc.getRecordListByEntityIds(List.of(e1, e3), "id", null, null, null, null);
        assertEquals(2, m.get(e1).size());
        assertEquals(u + "3", m.get(e3).get(0).getRecordId().getId());
    }

    @Test
    void searchForEntityList() throws Exception {
        entities();
        noIdEntity();
        GenericRecord probe = rec("SRCA", "p", "name", "ann", "city", "rome", "tel", "5");
        // Only e1 may match the probe: e3 has only the name bob, and noIdEntity's record and
        // organisation must stay out. The match is expected to score 30.
        List<GenericEntitySearchResult> l = svc.searchForEntityList(probe, "id", (short) 20, 10, null, null, null);
        assertEquals(1, l.size());
        assertEquals(e1, l.get(0).getEntity().getEntityId());
        assertEquals(2, l.get(0).getEntity().getRecords().size());
        assertEquals(30, l.get(0).getScore());
    }

    @Test
    void textSearchForEntityList() throws Exception {
        entities();
        noIdEntity();
        // Two hits are expected, e1 with both records before e3, so noIdEntity adds none.
        List<GenericEntitySearchResult> l = svc.textSearchForEntityList(u, "id", 10, null, null, null, null);
        assertEquals(2, l.size());
        assertEquals(2, l.get(0).getEntity().getRecords().size());
        assertEquals(e3, l.get(1).getEntity().getEntityId());
    }

    @Test
    void updateEntity() throws Exception {
        entities();
        GenericEntity entity = new GenericEntity(e1, null);
        entity.setAttributes(Map.of("nick", v("al")));
        // Adding attributes to e1 yields a record under source EMOD in e1, which then has three
        // records; Remove returns that record without nick.
        GenericRecord r = svc.updateEntity(entity, "id", "EMOD", UpdateEntityType.Add, UpdateMode.Merge);
        assertEquals("EMOD", r.getRecordId().getSource());
        assertEquals(e1, r.getEntityId());
        assertEquals(v("al"), r.getAttributes().get("nick"));
        assertEquals(3, svc.getEntityListByEntityIds(List.of(e1), "id", null, null, null).get(0).getRecords().size());
        assertNull(svc.updateEntity(entity, "id", "EMOD", UpdateEntityType.Remove, UpdateMode.Merge).getAttributes().get("nick"));
    }

    @Test
    void linkAndUnlinkRecord() throws Exception {
        entities();
        svc.linkRecord(rid("SRCA", "3"), e1);
        assertEquals(e1, get(rid("SRCA", "3")).getEntityId());
        // Unlinking gives record 3 a new entity, equal neither to e1 nor to its former e3.
        svc.unlinkRecord(rid("SRCA", "3"), "id");
        GenericEntityId alone = get(rid("SRCA", "3")).getEntityId();
        assertNotEquals(e1, alone);
        assertNotEquals(e3, alone);
    }

    @Test
    void createUpdateAndGetRelationship() throws Exception {
        entities();
        GenericEntityId o1 = org("1"), o2 = org("2");
        GenericRelationship r = rel("employment", e1, o1);
        assertEquals("employment", r.getId().getRelationshipType());
        assertEquals(o1, r.getRightEntityId());
        // Passing an existing id updates in place: the relationship id stays and the right side
        // moves from o1 to o2.
        GenericRelationship changed = svc.createOrUpdateRelationship(List.of(new GenericRelationship(r.getId(), e1, o2)), "employment").get(0);
        assertEquals(r.getId().getRelationshipId(), changed.getId().getRelationshipId());
        GenericRelationship got = svc.getRelationship(List.of(r.getId()), "employment").get(0);
        assertEquals(e1, got.getLeftEntityId());
        assertEquals(o2, got.getRightEntityId());
    }

    @Test
    void searchRelationship() throws Exception {
        entities();
        GenericEntityId o1 = org("1");
        rel("employment", e1, o1);
        rel("employment", e3, o1);
        // Left finds links where the entity is the left end and Right where it is the right end;
        // e1 is only ever on the left.
        assertEquals(1, svc.searchRelationship(List.of(e1), "employment", RelationshipDirection.Left).get(0).length);
        assertEquals(0, svc.searchRelationship(List.of(e1), "employment", RelationshipDirection.Right).get(0).length);
        // The result lists follow the order of the ids passed: o1 is on the right of two links, e1
        // of none.
        List<GenericRelationship[]> l = svc.searchRelationship(List.of(o1, e1), "employment", RelationshipDirection.Right);
        assertEquals(2, l.get(0).length);
        assertEquals(0, l.get(1).length);
        assertEquals(2, svc.searchRelationship(List.of(o1), "employment", RelationshipDirection.Both).get(0).length);
        // A null direction still finds e1's link, with e1 on its left.
        assertEquals(e1, svc.searchRelationship(List.of(e1), "employment", null).get(0)[0].getLeftEntityId());
    }

    @Test
    void moveRelationship() throws Exception {
        entities();
        GenericEntityId o1 = org("1"), o2 = org("2");
        rel("employment", e1, o1);
        // Right replaces the right end o1 with o2; the next call replaces the left end e1 with e3
        // and keeps o2.
        assertEquals(o2, svc.moveRelationship("employment", e1, o1, RelationshipDirection.Right, o2).getRightEntityId());
        GenericRelationship moved = svc.moveRelationship("employment", e1, o2, RelationshipDirection.Left, e3);
        assertEquals(e3, moved.getLeftEntityId());
        assertEquals(o2, moved.getRightEntityId());
    }

    @Test
    void deleteRelationship() throws Exception {
        entities();
        GenericEntityId o1 = org("1");
        GenericRelationship r = rel("employment", e1, o1);
        List<GenericRelationshipId> deleted = svc.deleteRelationship(List.of(r.getId()));
        assertEquals(r.getId().getRelationshipId(), deleted.get(0).getRelationshipId());
        assertEquals("employment", deleted.get(0).getRelationshipType());
        GenericRelationship r2 = rel("employment", e1, o1);
        // Deleting by type and both ends returns the removed id, or null once no such link
        // remains; afterwards neither id can be fetched.
        assertEquals(r2.getId().getRelationshipId(), svc.deleteRelationship("employment", e1, o1).getRelationshipId());
        assertNull(svc.deleteRelationship("employment", e1, o1));
        assertEquals(0, svc.getRelationship(List.of(r.getId(), r2.getId()), "employment").size());
    }

    @Test
    void relatedEntities() throws Exception {
        entities();
        GenericEntityId o1 = org("1"), o2 = org("2");
        rel("employment", e1, o1);
        rel("employment", e1, o2);
        // Taken after both links exist and before one is deleted, so queries at this date still
        // see two related entities while current ones see one.
        Date before = new Date();
        svc.deleteRelationship("employment", e1, o1);

        List<GenericEntity> now = svc.getRelatedEntityList(List.of(e1), "id", "employment", null, null, null, null).get(e1);
        assertEquals(1, now.size());
        assertEquals(o2, now.get(0).getEntityId());
        assertEquals(1L, svc.getRelatedEntityCount(List.of(e1), "id", "employment", null, null).get(e1));
        // Counting from o2's side, with "org" in place of "id", finds its one link to e1.
        assertEquals(1L, svc.getRelatedEntityCount(List.of(o2), "org", "employment", null, null).get(o2));

        SearchGetOptions options = new SearchGetOptions();
        options.setHistoryDate(before);
        assertEquals(2, size(svc.getRelatedEntityList(List.of(e1), "id", "employment", null, null, null, null, options), e1));
        assertEquals(2L, svc.getRelatedEntityCount(List.of(e1), "id", "employment", null, before).get(e1));
    }

    @Test
    void hierarchy() throws Exception {
        // Builds no person entities; o1 is the left end of both links and is reported as the
        // parent of o2 and o3.
        GenericEntityId o1 = org("1"), o2 = org("2"), o3 = org("3");
        rel("orgparent", o1, o2);
        rel("orgparent", o1, o3);
        Map<GenericEntityId, List<GenericEntity>> children = svc.getChildEntityList(List.of(o1, o2), "orgparent", null, null, null);
        assertEquals(2, size(children, o1));
        assertEquals(0, size(children, o2));
        assertEquals(o1, svc.getParentEntityList(List.of(o2), "orgparent", null, null, null).get(o2).get(0).getEntityId());
        assertEquals(0, size(svc.getParentEntityList(List.of(o1), "orgparent", null, null, null), o1));
        assertEquals(2L, svc.getChildEntityCount(List.of(o1), "orgparent").get(o1));
        assertEquals(1L, svc.getParentEntityCount(List.of(o3), "orgparent").get(o3));
        assertEquals(0L, svc.getParentEntityCount(List.of(o1), "orgparent").get(o1));
        // Unlike orgparent, the employment type is refused for parent lookups.
        assertThrows(RuntimeException.class, () -> svc.getParentEntityList(List.of(o1), "employment", null, null, null));
    }
}
