/*
 * Checked exception with no message or fields, declared by the JSON encode and decode methods.
 */
package madison.util.json;

public class JSONException extends Exception {}
