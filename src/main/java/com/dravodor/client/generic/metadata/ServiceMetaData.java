package com.dravodor.client.generic.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import madison.mpi.Context;
import madison.mpi.EntType;
import madison.mpi.MemType;
import madison.mpi.RelType;
import madison.mpi.Row;
import madison.mpi.RowIterator;

/**
 * The memTypes, entTypes and relTypes of the engine's dictionary, and the status filters sent
 * with every get and search.
 */
public class ServiceMetaData {
    private final List<MemType> memTypes = new ArrayList<>();
    private final List<EntType> entTypes = new ArrayList<>();
    private final List<RelType> relTypes = new ArrayList<>();
    private String memStat = "A";
    private String recStat = "A";

    public ServiceMetaData(Context context) {
        for (RowIterator it = context.getDictionary().rows(); it.hasMoreRows();) {
            Row row = it.nextRow();
            if (row instanceof MemType) {
                memTypes.add((MemType) row);
            }
            else if (row instanceof EntType) {
                entTypes.add((EntType) row);
            }
            else if (row instanceof RelType) {
                relTypes.add((RelType) row);
            }
        }
    }

    public List<String> getMemTypes() {
        List<String> ret = new ArrayList<>();
        memTypes.forEach(m -> ret.add(m.getMemType()));
        return (ret);
    }

    /** The entTypes of memType, in dictionary order; empty when memType is unknown. */
    public List<EntType> getEntTypes(String memType) {
        MemType memTypeObj = find(memTypes, m -> m.getMemType().equals(memType));
        List<EntType> ret = new ArrayList<>();
        for (EntType entType : entTypes) {
            if (memTypeObj != null && entType.getMemTypeno() == memTypeObj.getMemTypeno()) {
                ret.add(entType);
            }
        }
        return (ret);
    }

    public MemType getMemTypeFromEntType(String entType) {
        EntType entTypeObj = getEntTypeFromEntTypeName(entType);
        return ((entTypeObj == null) ? null : find(memTypes, m -> m.getMemTypeno() == entTypeObj.getMemTypeno()));
    }

    public EntType getEntTypeFromEntTypeName(String entType) {
        return (find(entTypes, e -> e.getEntType().equals(entType)));
    }

    public EntType getEntTypeFromEntTypeno(int entTypeno) {
        return (find(entTypes, e -> e.getEntTypeno() == entTypeno));
    }

    public RelType getRelTypeFromRelTypeName(String relType) {
        return (find(relTypes, r -> r.getRelType().equals(relType)));
    }

    public RelType getRelTypeFromRelTypeno(int relTypeno) {
        return (find(relTypes, r -> r.getRelTypeno() == relTypeno));
    }

    public String getMemStat() {
        return (memStat);
    }

    public void setMemStat(String memStat) {
        this.memStat = memStat;
    }

    public String getRecStat() {
        return (recStat);
    }

    public void setRecStat(String recStat) {
        this.recStat = recStat;
    }

    @Override
    public String toString() {
        List<String> ret = new ArrayList<>();
        for (String memType : getMemTypes()) {
            List<String> names = new ArrayList<>();
            getEntTypes(memType).forEach(e -> names.add(e.getEntType()));
            ret.add(memType + names);
        }
        relTypes.forEach(r -> ret.add(r.getRelType()));
        return ("ServiceMetaData" + ret + " memStat=" + memStat + " recStat=" + recStat);
    }

    private static <T> T find(List<T> rows, Predicate<T> test) {
        for (T row : rows) {
            if (test.test(row)) {
                return (row);
            }
        }
        return (null);
    }
}
