/*
 * Holds the audRecno that undoRecordOperation sends with its UNDO interaction.
 */
package com.dravodor.client.internal;

public class AuditData {
    private final long audRecno;

    public AuditData(long audRecno) {
        this.audRecno = audRecno;
    }

    public long getAudRecno() {
        return (audRecno);
    }
}
