/*
 * Insert and Update force the record row's rowInd; InsertUpdate leaves the indicator as the mapper
 * built it.
 */
package com.dravodor.client.generic;

public enum UpdateType {
    Insert, Update, InsertUpdate
}
