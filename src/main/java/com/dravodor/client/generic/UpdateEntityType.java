/*
 * Whether an entity update adds or removes; it is sent by constant name as updEntType.
 */
package com.dravodor.client.generic;

public enum UpdateEntityType {
    Add, Remove
}
