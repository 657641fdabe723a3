/*
 * Which end of a relationship the given entity must stand on: left, right or either.
 */
package com.dravodor.client.generic;

public enum RelationshipDirection {
    Left, Right, Both
}
