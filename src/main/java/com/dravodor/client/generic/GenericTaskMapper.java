/*
 * Combines one record task mapper, one custom task mapper and a map of entity task mappers keyed
 * by entTypeno into a single ITaskMapper. toTask picks one of them from the head's kind and, for
 * kind "E", from the head's entTypeno. The task-id, recno and member-key conversions all go to the
 * record mapper, whatever kind the task has. The two mappers and the map are stored as given and
 * are never changed here.
 */
package com.dravodor.client.generic;

import com.dravodor.client.internal.ITaskMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.TskHead;

/**
 * Hands each task to the record, custom or entity task mapper by its kind and, for entity
 * tasks, its entTypeno.
 */
public class GenericTaskMapper implements ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> {
    private final ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> recordTaskMapper;
    private final ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> customTaskMapper;
    private final Map<Integer, ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask>> entityTaskMappers;

    public GenericTaskMapper(ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> recordTaskMapper,
            ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> customTaskMapper,
            Map<Integer, ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask>> entityTaskMappers) {
        this.recordTaskMapper = recordTaskMapper;
        this.customTaskMapper = customTaskMapper;
        this.entityTaskMappers = entityTaskMappers;
    }

    /**
     * The record mapper's kinds come first, then the custom mapper's kinds, then "E" once if any
     * entity mapper exists. Kinds that appear in both lists are kept twice. The service sends this
     * list as "kinds" with task searches.
     */
    public List<String> getTaskKinds() {
        List<String> kinds = new ArrayList<String>(recordTaskMapper.getTaskKinds());
        kinds.addAll(customTaskMapper.getTaskKinds());
        if (!entityTaskMappers.isEmpty()) {
            kinds.add("E");
        }
        return (kinds);
    }

    /**
     * The order follows the map's own key order. createEntityTask in the service takes the first
     * entry, so for this mapper the map's iteration order decides which entTypeno a new link task
     * gets.
     */
    public List<Integer> getEntTypenos() {
        return (new ArrayList<Integer>(entityTaskMappers.keySet()));
    }

    public GenericTask toTask(TskHead head, Map<MemHead, List<MemAttr>> members) {
        ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask> mapper;
        // A string switch on a null kind throws NullPointerException.
        switch (head.getTaskKind()) {
            case "M": mapper = recordTaskMapper; break;
            case "C": mapper = customTaskMapper; break;
            // An entTypeno with no entry in the map gives a null mapper, so the task is treated
            // like one of an unknown kind.
            case "E": mapper = entityTaskMappers.get(head.getEntTypeno()); break;
            default: mapper = null;
        }
        // A null result is not an error: the service's task list builder drops tasks that map to
        // null.
        return ((mapper == null) ? null : mapper.toTask(head, members));
    }

    public long toTaskRecno(GenericTaskId taskId) {
        return (recordTaskMapper.toTaskRecno(taskId));
    }

    public GenericTaskId toTaskId(long taskRecno) {
        return (recordTaskMapper.toTaskId(taskRecno));
    }

    public MemHead toMemberKey(GenericRecordId recordId) {
        return (recordTaskMapper.toMemberKey(recordId));
    }
}
