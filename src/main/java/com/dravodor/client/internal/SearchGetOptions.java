/*
 * Holds an optional history date for searches and gets; it stays null until set.
 */
package com.dravodor.client.internal;

import java.util.Date;

public class SearchGetOptions {
    private Date historyDate;

    public Date getHistoryDate() {
        return (historyDate);
    }

    public void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }
}
