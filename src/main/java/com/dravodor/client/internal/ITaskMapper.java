package com.dravodor.client.internal;

import java.util.List;
import java.util.Map;

import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.TskHead;

public interface ITaskMapper<TaskId, RecordId, Record, Task> {
    /** Task kinds this mapper takes ("M", "C", "E"). */
    List<String> getTaskKinds();

    /** entTypenos of the entity tasks this mapper takes. */
    List<Integer> getEntTypenos();

    /** The task with its members, or null when this mapper does not take it. */
    Task toTask(TskHead head, Map<MemHead, List<MemAttr>> members);

    long toTaskRecno(TaskId taskId);

    TaskId toTaskId(long taskRecno);

    MemHead toMemberKey(RecordId recordId);
}
