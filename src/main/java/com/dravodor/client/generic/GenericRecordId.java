/*
 * Identifies a record by source code and member id, the two values that toMemberKey copies into a
 * member head.
 */
package com.dravodor.client.generic;

public class GenericRecordId {
    private final String source;
    private final String id;

    public GenericRecordId(String source, String id) {
        this.source = source;
        this.id = id;
    }

    public String getSource() {
        return (source);
    }

    public String getId() {
        return (id);
    }
}
