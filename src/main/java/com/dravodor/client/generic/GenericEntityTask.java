/*
 * A task that also names an entity. GenericEntityTaskMapper builds it, taking the entity number
 * from the task header and the entity type from its entity mapper.
 */
package com.dravodor.client.generic;

import java.util.List;

public class GenericEntityTask extends GenericTask {
    private final GenericEntityId entityId;

    public GenericEntityTask(GenericTaskId taskId, String kind, String type, String status, String user, String description,
            List<GenericRecord> records, GenericEntityId entityId) {
        super(taskId, kind, type, status, user, description, records);
        this.entityId = entityId;
    }

    public GenericEntityId getEntityId() {
        return (entityId);
    }
}
