package com.dravodor.client.generic;

import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        return (o instanceof GenericRecordId && Objects.equals(source, ((GenericRecordId) o).source) && Objects.equals(id, ((GenericRecordId) o).id));
    }

    @Override
    public int hashCode() {
        return (Objects.hash(source, id));
    }
}
