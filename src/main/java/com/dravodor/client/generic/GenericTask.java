/*
 * An immutable task made of id, kind, type, status, user name, description and member records,
 * which GenericRecordTaskMapper.newTask copies from the task header and member rows.
 * GenericEntityTask extends it with an entity id. The records list is stored as passed.
 */
package com.dravodor.client.generic;

import java.util.List;

public class GenericTask {
    private final GenericTaskId taskId;
    private final String kind;
    private final String type;
    private final String status;
    private final String user;
    private final String description;
    /**
     * Holds one record for each member that the task mapper received with the header.
     */
    private final List<GenericRecord> records;

    /** kind: "M" record task, "C" custom task, "E" entity task. */
    public GenericTask(GenericTaskId taskId, String kind, String type, String status, String user, String description, List<GenericRecord> records) {
        this.taskId = taskId;
        this.kind = kind;
        this.type = type;
        this.status = status;
        this.user = user;
        this.description = description;
        this.records = records;
    }

    public GenericTaskId getTaskId() {
        return (taskId);
    }

    public String getKind() {
        return (kind);
    }

    public String getType() {
        return (type);
    }

    public String getStatus() {
        return (status);
    }

    public String getUser() {
        return (user);
    }

    public String getDescription() {
        return (description);
    }

    public List<GenericRecord> getRecords() {
        return (records);
    }
}
