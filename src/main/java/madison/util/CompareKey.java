package madison.util;

/**
 * Gives -1, 0 or 1: the sorts of RowListIterator take only -1 as "less than".
 */
public interface CompareKey
{
    int compare(Object o1, Object o2);
}
