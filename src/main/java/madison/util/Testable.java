/*
 * Single test method: satisfiedBy returns whether the given object passes.
 */
package madison.util;

public interface Testable
{
    boolean satisfiedBy(Object o);
}
