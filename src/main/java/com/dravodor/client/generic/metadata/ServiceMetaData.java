/*
 * Reads the engine dictionary once, through the Context given to the constructor, and keeps its
 * memType, entType and relType rows in dictionary order. Rows of any other kind are ignored. Every
 * lookup afterwards is a linear scan of these lists that returns the first match by name or
 * number, or null when nothing matches. EntTypes are tied to their memType only by matching
 * memTypeno values. The two status filters start as SegDefBean.m_RECSTAT_A. They are the only
 * state that changes after construction, and only through their setters.
 */
package com.dravodor.client.generic.metadata;

import java.util.ArrayList;
import java.util.List;

import madison.mpi.Context;
import madison.mpi.EntType;
import madison.mpi.MemType;
import madison.mpi.RelType;
import madison.mpi.Row;
import madison.mpi.RowIterator;
import madison.mpi.SegDefBean;

/**
 * The memTypes, entTypes and relTypes of the engine's dictionary, and the status filters sent
 * with every get and search.
 */
public class ServiceMetaData {
    /**
     * These three lists are filled once by the constructor and never changed afterwards, so every
     * lookup sees the dictionary as it was at construction.
     */
    private final List<MemType> memTypes = new ArrayList<MemType>();
    private final List<EntType> entTypes = new ArrayList<EntType>();
    private final List<RelType> relTypes = new ArrayList<RelType>();
    /**
     * Both filters default to the same constant until a setter replaces one of them.
     */
    private String memStat = SegDefBean.m_RECSTAT_A;
    private String recStat = SegDefBean.m_RECSTAT_A;

    public ServiceMetaData(Context context) {
        // Each row is tested against the three types in turn. The first type that matches decides
        // which list the row joins, and rows of other kinds are dropped.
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
        List<String> ret = new ArrayList<String>();
        for (MemType memType : memTypes) {
            ret.add(memType.getMemType());
        }
        return (ret);
    }

    /** The entTypes of memType, in dictionary order; empty when memType is unknown. */
    public List<EntType> getEntTypes(String memType) {
        // The loop has no early exit: every memType whose name equals memType adds its matching
        // entTypes, each in the order of entTypes.
        List<EntType> ret = new ArrayList<EntType>();
        for (MemType memTypeObj : memTypes) {
            if (memTypeObj.getMemType().equals(memType)) {
                for (EntType entType : entTypes) {
                    if (entType.getMemTypeno() == memTypeObj.getMemTypeno()) {
                        ret.add(entType);
                    }
                }
            }
        }
        return (ret);
    }

    public MemType getMemTypeFromEntType(String entType) {
        // The lookup takes two steps: the entType name gives an EntType, then its memTypeno gives
        // the first MemType with that number. The result is null when either step finds nothing.
        EntType entTypeObj = getEntTypeFromEntTypeName(entType);
        for (MemType memType : memTypes) {
            // The null check sits inside the loop, so an unknown entType still scans every memType
            // before null is returned.
            if (entTypeObj != null && memType.getMemTypeno() == entTypeObj.getMemTypeno()) {
                return (memType);
            }
        }
        return (null);
    }

    public EntType getEntTypeFromEntTypeName(String entType) {
        // Names match exactly and case-sensitively through String.equals. A null argument matches
        // nothing and gives null.
        for (EntType entTypeObj : entTypes) {
            if (entTypeObj.getEntType().equals(entType)) {
                return (entTypeObj);
            }
        }
        return (null);
    }

    public EntType getEntTypeFromEntTypeno(int entTypeno) {
        for (EntType entType : entTypes) {
            if (entType.getEntTypeno() == entTypeno) {
                return (entType);
            }
        }
        return (null);
    }

    public RelType getRelTypeFromRelTypeName(String relType) {
        for (RelType relTypeObj : relTypes) {
            if (relTypeObj.getRelType().equals(relType)) {
                return (relTypeObj);
            }
        }
        return (null);
    }

    public RelType getRelTypeFromRelTypeno(int relTypeno) {
        for (RelType relType : relTypes) {
            if (relType.getRelTypeno() == relTypeno) {
                return (relType);
            }
        }
        return (null);
    }

    public String getMemStat() {
        return (memStat);
    }

    /**
     * Stored as given, null included; no check is made against the dictionary.
     */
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
        // For memType X with entTypes Y and Z and relType R, this builds "ServiceMetaData[X[Y, Z],
        // R] memStat=… recStat=…". Each memType's list comes from getEntTypes, which rescans all
        // memTypes and entTypes for every memType.
        List<String> ret = new ArrayList<String>();
        for (String memType : getMemTypes()) {
            List<String> names = new ArrayList<String>();
            for (EntType entType : getEntTypes(memType)) {
                names.add(entType.getEntType());
            }
            ret.add(memType + names);
        }
        for (RelType relType : relTypes) {
            ret.add(relType.getRelType());
        }
        return ("ServiceMetaData" + ret + " memStat=" + memStat + " recStat=" + recStat);
    }
}
