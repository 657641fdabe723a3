/*
 * Holds a task's long id, set once when constructed and never changed.
 */
package com.dravodor.client.generic;

public class GenericTaskId {
    private final long id;

    public GenericTaskId(long id) {
        this.id = id;
    }

    public long getId() {
        return (id);
    }
}
