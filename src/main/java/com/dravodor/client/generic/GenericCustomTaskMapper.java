package com.dravodor.client.generic;

/**
 * Takes the custom tasks (kind "C").
 */
public class GenericCustomTaskMapper extends GenericRecordTaskMapper {
    public GenericCustomTaskMapper(GenericRecordMapper recordMapper) {
        super(recordMapper, "C");
    }
}
