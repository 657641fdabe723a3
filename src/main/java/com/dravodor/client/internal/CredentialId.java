/*
 * Holds a user name fixed at construction and gives it back unchanged.
 */
package com.dravodor.client.internal;

public class CredentialId {
    private final String userName;

    public CredentialId(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return (userName);
    }
}
