/*
 * Turns task headers of one kind, together with their members, into GenericTask objects, and
 * converts task ids and record ids into the numbers and member keys that task calls use. The kind
 * defaults to "M"; subclasses pass "C" or "E", and GenericEntityTaskMapper also overrides
 * getEntTypenos, toTask and newTask.
 */
package com.dravodor.client.generic;

import com.dravodor.client.internal.ITaskMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.TskHead;

/**
 * Takes the record tasks (kind "M"); its subclasses take the custom and entity tasks.
 */
public class GenericRecordTaskMapper implements ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> {
    private final GenericRecordMapper recordMapper;
    private final String taskKind;

    public GenericRecordTaskMapper(GenericRecordMapper recordMapper) {
        this(recordMapper, "M");
    }

    protected GenericRecordTaskMapper(GenericRecordMapper recordMapper, String taskKind) {
        this.recordMapper = recordMapper;
        this.taskKind = taskKind;
    }

    public List<String> getTaskKinds() {
        return (Arrays.asList(taskKind));
    }

    /**
     * The record task mapper lists no entity type numbers; GenericEntityTaskMapper returns its
     * single one.
     */
    public List<Integer> getEntTypenos() {
        return (new ArrayList<Integer>());
    }

    /**
     * A header of another kind gives null rather than an exception. Each member becomes a record
     * through recordMapper, in the map's iteration order.
     */
    public GenericTask toTask(TskHead head, Map<MemHead, List<MemAttr>> members) {
        if (!taskKind.equals(head.getTaskKind())) {
            return (null);
        }
        List<GenericRecord> records = new ArrayList<GenericRecord>();
        for (Map.Entry<MemHead, List<MemAttr>> member : members.entrySet()) {
            records.add(recordMapper.toRecord(member.getKey(), member.getValue()));
        }
        return (newTask(head, records));
    }

    /**
     * Hook for subclasses; GenericEntityTaskMapper overrides it to add the entity id from the
     * header.
     */
    protected GenericTask newTask(TskHead head, List<GenericRecord> records) {
        return (new GenericTask(toTaskId(head.getTaskRecno()), head.getTaskKind(), head.getTaskType(), head.getTaskStat(), head.getUserName(),
            head.getTaskDesc(), records));
    }

    /**
     * toTaskRecno and toTaskId are inverses: id 42 maps to task number 42 and back.
     */
    public long toTaskRecno(GenericTaskId taskId) {
        return (taskId.getId());
    }

    public GenericTaskId toTaskId(long taskRecno) {
        return (new GenericTaskId(taskRecno));
    }

    public MemHead toMemberKey(GenericRecordId recordId) {
        return (recordMapper.toMemberKey(recordId));
    }
}
