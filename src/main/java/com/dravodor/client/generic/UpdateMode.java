/*
 * The update mode; it is sent by constant name as the updMode argument.
 */
package com.dravodor.client.generic;

public enum UpdateMode {
    Merge, Overlay
}
