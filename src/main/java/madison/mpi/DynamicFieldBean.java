package madison.mpi;

/**
 * A bean whose dynamic fields, which have no bean properties, are read and written by name.
 */
public interface DynamicFieldBean
{
    Object get(String fldName);

    void set(String fldName, Object value);
}
