/*
 * Gives a segment's definition and the value held for a field.
 */
package madison.mpi;

public interface SegMeta
{
    SegDef getSegDef();

    Object getValue(FldDef fldDef);
}
