/*
 * Narrows the record task mapper to kind "E" tasks whose header entTypeno equals its entity
 * mapper's type number, and builds GenericEntityTask objects that carry the header's entity.
 */
package com.dravodor.client.generic;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.TskHead;

/**
 * Takes the entity tasks (kind "E") of its entity mapper's entType.
 */
public class GenericEntityTaskMapper extends GenericRecordTaskMapper {
    private final GenericEntityMapper entityMapper;

    public GenericEntityTaskMapper(GenericEntityMapper entityMapper) {
        super(entityMapper, "E");
        this.entityMapper = entityMapper;
    }

    @Override
    public List<Integer> getEntTypenos() {
        return (Arrays.asList(entityMapper.getEntTypeno()));
    }

    @Override
    public GenericTask toTask(TskHead head, Map<MemHead, List<MemAttr>> members) {
        // The type check runs first; a matching header then goes through the kind check in
        // super.toTask, which calls the overridden newTask below. A kind "E" header of another
        // entity type returns null.
        return ((head.getEntTypeno() == entityMapper.getEntTypeno()) ? super.toTask(head, members) : null);
    }

    @Override
    protected GenericTask newTask(TskHead head, List<GenericRecord> records) {
        return (new GenericEntityTask(toTaskId(head.getTaskRecno()), head.getTaskKind(), head.getTaskType(), head.getTaskStat(),
            head.getUserName(), head.getTaskDesc(), records, entityMapper.toEntityId(head.getEntRecno())));
    }
}
