/*
 * A checked exception that carries only a message text.
 */
package com.dravodor.client.internal;

public class MasterDataServiceException extends Exception {
    public MasterDataServiceException(String message) {
        super(message);
    }
}
