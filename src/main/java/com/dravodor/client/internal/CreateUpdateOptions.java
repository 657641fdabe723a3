/*
 * An options type with no fields or methods, so it carries no settings.
 */
package com.dravodor.client.internal;

public class CreateUpdateOptions {
}
