/*
 * Exercises the generic record service against a live engine over TCP: inserts and updates in each
 * mode, reads by id with source, attribute and history-date filters, scored searches, record
 * comparison and scoring, term and text search, delete, undelete and drop, merge and unmerge, and
 * undo. Test data goes through the base class helpers, so every id carries the test's token u as a
 * prefix and every value has " " + u appended. Expected values are built the same way with v().
 * Tests that widen the shared metadata status filter restore it in a finally block.
 */
package com.dravodor.client.generic;

import static org.junit.jupiter.api.Assertions.*;

import com.dravodor.client.internal.MasterDataServiceException;
import com.dravodor.client.internal.SearchGetOptions;
import com.dravodor.client.internal.TermSearchResult;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecordServiceTest extends ServiceTest {
    @Test
    void updateRecord() throws Exception {
        // The varargs put inserts with Insert and Merge, and the returned record already carries
        // the prefixed id, status "A", entity type "id" and audit data.
        GenericRecord a = put("SRCA", "1", "name", "ann", "city", "rome");
        assertEquals(u + "1", a.getRecordId().getId());
        assertEquals("A", a.getStatus());
        assertEquals("id", a.getEntityId().getEntType());
        assertNotNull(a.getAuditData());
        // InsertUpdate inserts SRCB 2 because no record with that id exists yet in this test.
        assertEquals(v("rome"), put(rec("SRCB", "2", "city", "rome"), UpdateType.InsertUpdate, UpdateMode.Merge).getAttributes().get("city"));

        // A Merge update that sends only city keeps the earlier name "ann" and replaces "rome"
        // with "oslo".
        GenericRecord m = put(rec("SRCA", "1", "city", "oslo"), UpdateType.Update, UpdateMode.Merge);
        assertEquals(v("ann"), m.getAttributes().get("name"));
        assertEquals(v("oslo"), m.getAttributes().get("city"));
        // Overlay replaces the whole attribute set: name becomes "bea", and city, which was not
        // sent, is gone on reread.
        GenericRecord o = put(rec("SRCA", "1", "name", "bea"), UpdateType.InsertUpdate, UpdateMode.Overlay);
        assertEquals(v("bea"), o.getAttributes().get("name"));
        assertNull(get(rid("SRCA", "1")).getAttributes().get("city"));

        // Insert of an existing record, Update of one never inserted and an unknown source code
        // each fail with the service exception.
        assertThrows(MasterDataServiceException.class, () -> put(rec("SRCA", "1"), UpdateType.Insert, UpdateMode.Merge));
        assertThrows(MasterDataServiceException.class, () -> put(rec("SRCA", "9"), UpdateType.Update, UpdateMode.Merge));
        assertThrows(MasterDataServiceException.class, () -> put(rec("NOPE", "1"), UpdateType.InsertUpdate, UpdateMode.Merge));
    }

    @Test
    void getRecordList() throws Exception {
        put("SRCA", "1", "name", "ann", "city", "rome");
        // Taken after the insert and before the update, so a read at this history date sees city
        // "rome".
        Date before = new Date();
        put(rec("SRCA", "1", "city", "oslo"), UpdateType.Update, UpdateMode.Merge);
        GenericRecord r = get(rid("SRCA", "1"));
        assertEquals(v("ann"), r.getAttributes().get("name"));
        assertEquals(v("oslo"), r.getAttributes().get("city"));

        List<GenericRecordId> ids = List.of(rid("SRCA", "1"), rid("SRCA", "2"));
        // Only SRCA 1 exists among the two ids, so the SRCA source filter returns one record and
        // SRCB returns none.
        assertEquals(1, svc.getRecordList(ids, "PERSON", null, new String[] {"SRCA"}, null).size());
        assertEquals(0, svc.getRecordList(ids, "PERSON", null, new String[] {"SRCB"}, null).size());
        // The attribute filter leaves "city" as the only key.
        assertEquals(List.of("city"), List.copyOf(svc.getRecordList(ids, "PERSON", null, null, new String[] {"city"}).get(0).getAttributes().keySet()));

        SearchGetOptions options = new SearchGetOptions();
        options.setHistoryDate(before);
        // With the history date set, the read returns the value from before the Merge update.
        assertEquals(v("rome"), svc.getRecordList(ids, "PERSON", null, null, null, options).get(0).getAttributes().get("city"));
    }

    /** Records scoring 30, 20 and 10 against a probe of name, city and dob. */
    void three() throws Exception {
        // Record 1 matches the probe on name, city and dob, record 2 on name and city, record 3 on
        // name only.
        put("SRCA", "1", "name", "ann", "city", "rome", "dob", "1970");
        put("SRCB", "2", "name", "ann", "city", "rome", "dob", "1999");
        put("SRCA", "3", "name", "ann", "city", "oslo", "dob", "1988");
    }

    @Test
    void searchForRecordList() throws Exception {
        SearchGetOptions beforeInserts = new SearchGetOptions();
        beforeInserts.setHistoryDate(new Date());
        three();
        GenericRecord probe = rec("SRCA", "p", "name", "ann", "city", "rome", "dob", "1970");
        // With a minimum of 20, the records scoring 30 and 20 are returned, highest first, and
        // record 3 at 10 is left out.
        List<GenericRecordSearchResult> l = svc.searchForRecordList(probe, "id", (short) 20, 10, null, null, null);
        assertEquals(2, l.size());
        assertEquals(u + "1", l.get(0).getRecord().getRecordId().getId());
        assertEquals(30, l.get(0).getScore());
        assertEquals(20, l.get(1).getScore());
        // Lowering the minimum to 10 admits all three, but the limit of 1 caps the result.
        assertEquals(1, svc.searchForRecordList(probe, "id", (short) 10, 1, null, null, null).size());
        assertEquals(0, svc.searchForRecordList(probe, "id", (short) 10, 10, null, null, null, beforeInserts).size());
    }

    @Test
    void compareRecords() throws Exception {
        three();
        // Records 1 and 2 share name and city, giving 20; records 1 and 3 share only name, giving
        // 10.
        assertEquals(20, svc.compareRecords(rid("SRCA", "1"), rid("SRCB", "2"), "id"));
        assertEquals(10, svc.compareRecords(rid("SRCA", "1"), rid("SRCA", "3"), "id"));
    }

    @Test
    void scoreRecords() throws Exception {
        GenericRecord target = rec("SRCA", "t", "name", "ann", "city", "rome");
        List<GenericRecord> l = List.of(rec("SRCA", "a", "name", "ann", "city", "rome"), rec("SRCA", "b", "city", "rome"), rec("SRCA", "c"));
        // The listed records are never stored. Scores come back in list order: a matches name and
        // city (20), b only city (10), c nothing (0).
        assertArrayEquals(new short[] {20, 10, 0}, svc.scoreRecords(target, l, "id"));
    }

    @Test
    void textSearchForTermList() throws Exception {
        // Each name starts with u, so the prefix u + "al" matches only this test's values.
        put("SRCA", "1", "name", u + "alpha");
        put("SRCA", "2", "name", u + "alpha", "city", u + "alto");
        put("SRCA", "3", "name", u + "alps");
        List<TermSearchResult> l = svc.textSearchForTermList("name", u + "al", 10);
        // u + "alpha" occurs in records 1 and 2 and u + "alps" in record 3, giving two terms. The
        // city value u + "alto" is in another attribute and is not counted.
        assertEquals(2, l.size());
        // The stored value is u + "alpha " + u, yet the term returned is u + "alpha" alone.
        assertEquals(u + "alpha", l.get(0).getTerm());
        assertEquals(2, l.get(0).getCount());
        assertEquals(1, svc.textSearchForTermList("name", u + "al", 1).size());
    }

    @Test
    void textSearchForRecordList() throws Exception {
        put("SRCA", "1", "name", "ann lee");
        put("SRCA", "2", "name", "ann ray");
        put("SRCA", "3", "name", "bob lee");
        // "Ann" matches the stored "ann" despite the case, so records 1 and 2 count as 2 while the
        // hit list is cut to the requested 1.
        GenericTextSearchResult r = svc.textSearchForRecordList("Ann " + u, "id", 1, null, null, null, null);
        assertEquals(2, r.getCount());
        assertEquals(1, r.getHits().size());
        assertEquals(v("ann lee"), r.getHits().get(0).getRecord().getAttributes().get("name"));

        SearchGetOptions options = new SearchGetOptions();
        // The date is taken before the Overlay update replaces "ann lee" with "ann kay". A current
        // search for "lee" finds only record 3, while the history search still finds records 1 and
        // 3.
        options.setHistoryDate(new Date());
        put(rec("SRCA", "1", "name", "ann kay"), UpdateType.Update, UpdateMode.Overlay);
        assertEquals(1, svc.textSearchForRecordList("lee " + u, "id", 10, null, null, null, null).getCount());
        assertEquals(2, svc.textSearchForRecordList("lee " + u, "id", 10, null, null, null, options).getCount());
    }

    @Test
    void deleteUndeleteDropRecord() throws Exception {
        put("SRCA", "1", "name", "ann");
        GenericRecordId id = rid("SRCA", "1");
        svc.deleteRecord(id, "PERSON");
        // Delete hides the record from get, whose reads use the metadata's default member status
        // "A".
        assertNull(get(id));
        // Adding "D" to the shared member status filter shows the deleted record. The finally
        // block restores "A" so later tests are unaffected.
        meta.setMemStat("A,D");
        try {
            assertEquals("D", get(id).getStatus());
        } finally {
            meta.setMemStat("A");
        }
        svc.undeleteRecord(id, "PERSON");
        assertEquals("A", get(id).getStatus());
        // After a drop, the record is gone under the default filter, and deleting it again fails.
        svc.dropRecord(id, "PERSON");
        assertNull(get(id));
        assertThrows(MasterDataServiceException.class, () -> svc.deleteRecord(id, "PERSON"));
    }

    @Test
    void mergeAndUnmergeRecord() throws Exception {
        put("SRCA", "1", "name", "ann");
        put("SRCB", "2", "dob", "1970");
        GenericRecordId a = rid("SRCA", "1"), b = rid("SRCB", "2");
        // Merging b into a copies b's dob onto a, and b no longer reads back under the default
        // status filter.
        svc.mergeRecord(a, b, "PERSON");
        assertEquals(v("1970"), get(a).getAttributes().get("dob"));
        assertNull(get(b));
        // Unmerging both ids removes the copied dob from a and makes b active again.
        svc.unmergeRecord(List.of(a, b), "PERSON");
        assertNull(get(a).getAttributes().get("dob"));
        assertEquals("A", get(b).getStatus());

        // Unmerge takes back only what its own merge gave: a later merge and values written since stay.
        put("SRCB", "3", "email", "ann@x", "city", "hull");
        put("SRCA", "4", "city", "wells");
        GenericRecordId c = rid("SRCB", "3"), d = rid("SRCA", "4");
        // c's city "hull" is merged first and then replaced by d's "wells"; the phone is written
        // after both merges.
        svc.mergeRecord(a, c, "PERSON");
        svc.mergeRecord(a, d, "PERSON");
        put(rec("SRCA", "1", "phone", "0300"), UpdateType.Update, UpdateMode.Merge);
        // Unmerging c removes its email but keeps the later city and the new phone, in insertion
        // order. c gets back "hull", and d stays merged into a.
        svc.unmergeRecord(List.of(c), "PERSON");
        assertEquals("{name=" + v("ann") + ", city=" + v("wells") + ", phone=" + v("0300") + "}", get(a).getAttributes().toString());
        assertEquals(v("hull"), get(c).getAttributes().get("city"));
        assertNull(get(d));
    }

    @Test
    void undoRecordOperation() throws Exception {
        put("SRCA", "1", "city", "rome");
        GenericRecord r = put(rec("SRCA", "1", "city", "oslo"), UpdateType.Update, UpdateMode.Merge);
        // The audit data of the Update is enough to undo it, which restores "rome".
        assertTrue(svc.undoRecordOperation(r.getAuditData()));
        assertEquals(v("rome"), get(rid("SRCA", "1")).getAttributes().get("city"));
    }

    @Test
    void unknownTypesThrowBeforeSending() {
        // The service has metadata but no context. The unknown member type "NOPE" and entity type
        // "nope" each raise a RuntimeException that names the type.
        GenericMasterDataServiceImpl unconnected = new GenericMasterDataServiceImpl();
        unconnected.setServiceMetaData(meta);
        RuntimeException e = assertThrows(RuntimeException.class, () -> unconnected.getRecordList(List.of(rid("SRCA", "1")), "NOPE", null, null, null));
        assertTrue(e.getMessage().contains("NOPE"));
        e = assertThrows(RuntimeException.class, () -> unconnected.searchForRecordList(rec("SRCA", "1"), "nope", (short) 0, 1, null, null, null));
        assertTrue(e.getMessage().contains("nope"));
    }
}
