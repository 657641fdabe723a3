/*
 * Tests the generic task service on the shared engine. tasks() creates three records and the three
 * tasks tied to them: a record task found by kind "M", a custom task and a link task. It stores
 * their ids in the fields. Each test then reads, filters, searches or closes those tasks, checking
 * members by id through ids(). The status-filter test widens the shared metadata filters only
 * inside try/finally.
 */
package com.dravodor.client.generic;

import static org.junit.jupiter.api.Assertions.*;

import com.dravodor.client.internal.CredentialId;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskServiceTest extends ServiceTest {
    /**
     * Filled by tasks() for the current test instance only.
     */
    GenericTaskId recordTask, customTask, entityTask;

    /** Record 2 shares two values with record 1 (a record task); a custom task on 1; record 3 marked for 1's entity. */
    void tasks() throws Exception {
        // The entity id of record 1 is kept so record 3 can be marked for link to that entity.
        GenericEntityId e1 = put("SRCA", "1", "name", "ann", "city", "rome").getEntityId();
        put("SRCB", "2", "name", "ann", "city", "rome", "dob", "1970");
        put("SRCA", "3", "name", "bob");
        customTask = svc.createCustomTask(rid("SRCA", "1"), "review", "check " + u);
        entityTask = svc.markLink(rid("SRCA", "3"), e1);
        // Scans the tasks of record 2 and keeps the id of one whose kind is "M". The ternary keeps
        // the earlier value for other kinds, so the last match wins.
        for (GenericTask t : svc.searchForTaskListByRecordIds(List.of(rid("SRCB", "2")), null)) {
            recordTask = t.getKind().equals("M") ? t.getTaskId() : recordTask;
        }
        assertNotNull(recordTask);
    }

    static List<String> ids(List<GenericRecord> records) {
        List<String> l = new ArrayList<>();
        records.forEach(r -> l.add(r.getRecordId().getId()));
        return l;
    }

    @Test
    void getTask() throws Exception {
        tasks();
        // The record task has type "potdup" and lists records 1 and 2 in that order, with no
        // entity id on its members.
        GenericTask m = svc.getTask(recordTask, null);
        assertEquals("potdup", m.getType());
        assertEquals(List.of(u + "1", u + "2"), ids(m.getRecords()));
        assertNull(m.getRecords().get(0).getEntityId());

        GenericTask c = svc.getTask(customTask, null);
        assertEquals("C", c.getKind());
        assertEquals("review", c.getType());
        assertEquals("open", c.getStatus());
        assertEquals("check " + u, c.getDescription());
        assertEquals(List.of(u + "1"), ids(c.getRecords()));

        // The link task comes back as a GenericEntityTask carrying record 1's entity id, and
        // record 3 as its only member.
        GenericEntityTask e = (GenericEntityTask) svc.getTask(entityTask, new String[] {"name"});
        assertEquals("link", e.getType());
        assertEquals(get(rid("SRCA", "1")).getEntityId(), e.getEntityId());
        assertEquals(List.of(u + "3"), ids(e.getRecords()));

        // getEntityTask finds the task for entity type "id" but returns null for "hh". An unknown
        // task id gives null rather than an exception.
        assertEquals(entityTask.getId(), svc.getEntityTask(entityTask, "id", null).getTaskId().getId());
        assertNull(svc.getEntityTask(entityTask, "hh", null));
        assertNull(svc.getTask(new GenericTaskId(999999), null));
    }

    @Test
    void taskMembersFollowTheStatusFilters() throws Exception {
        tasks();
        // Under the default filters, the custom task shows only the current city "oslo". The
        // record task of the deleted record 2 is still found but lists only record 1.
        put(rec("SRCA", "1", "city", "oslo"), UpdateType.Update, UpdateMode.Merge);
        svc.deleteRecord(rid("SRCB", "2"), "PERSON");
        assertEquals(v("oslo"), svc.getTask(customTask, null).getRecords().get(0).getAttributes().get("city"));
        assertEquals(List.of(u + "1"), ids(svc.searchForTaskListByRecordIds(List.of(rid("SRCB", "2")), null).get(0).getRecords()));
        // Widening member status to "A,D" and record status to "A,I" brings back the deleted
        // record 2 and the replaced value "rome" next to "oslo". The finally block restores the
        // shared defaults.
        meta.setMemStat("A,D");
        meta.setRecStat("A,I");
        try {
            assertEquals(v("rome", "oslo"), svc.getTask(customTask, null).getRecords().get(0).getAttributes().get("city"));
            assertEquals(List.of(u + "1", u + "2"), ids(svc.getTask(recordTask, null).getRecords()));
        } finally {
            meta.setMemStat("A");
            meta.setRecStat("A");
        }
    }

    @Test
    void searchForTaskListByRecordIds() throws Exception {
        tasks();
        List<GenericTask> l = svc.searchForTaskListByRecordIds(List.of(rid("SRCA", "1"), rid("SRCB", "2"), rid("SRCA", "3")), null);
        List<Long> found = new ArrayList<>();
        l.forEach(t -> found.add(t.getTaskId().getId()));
        // The tasks come back as record task, custom task, then entity task, and the third keeps
        // its entity subtype.
        assertEquals(List.of(recordTask.getId(), customTask.getId(), entityTask.getId()), found);
        assertTrue(l.get(2) instanceof GenericEntityTask);
    }

    @Test
    void updateTaskAndSearchByCredential() throws Exception {
        tasks();
        // The credential is the test's token, so the credential search sees only tasks closed in
        // this test.
        CredentialId user = new CredentialId(u);
        // updateTask returns a list. The first task has the new status and the user from the
        // credential.
        GenericTask t = svc.updateTask(customTask, "closed", user).get(0);
        assertEquals("closed", t.getStatus());
        assertEquals(u, t.getUser());
        svc.updateTask(entityTask, "closed", user);
        // Both closed tasks are found; the second is the entity task. A limit of 1 returns a
        // single task.
        List<GenericTask> l = svc.searchForTaskListByCredentialIds(List.of(user), 10, null);
        assertEquals(2, l.size());
        assertEquals(u, l.get(1).getUser());
        assertTrue(l.get(1) instanceof GenericEntityTask);
        assertEquals(1, svc.searchForTaskListByCredentialIds(List.of(user), 1, null).size());
    }
}
