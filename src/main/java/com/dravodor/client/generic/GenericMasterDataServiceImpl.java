/*
 * Exposes master-data operations on records, entities, relationships and tasks, all driven by type
 * names the caller supplies. Each public operation looks those names up in the shared
 * ServiceMetaData, builds a record, entity, relationship or task mapper from the result, and hands
 * the mapper and the caller's arguments to the matching inherited base-service method. The
 * metadata must be set before any operation, because nearly every path reads it. Unknown or
 * mismatched type names raise RuntimeException during the lookup, before the base service is
 * called. Relationship deletes rebuild typed ids from the linknos returned, and task lookups
 * combine record, custom and per-entity-type task mappers.
 */
package com.dravodor.client.generic;

import com.dravodor.client.generic.metadata.ServiceMetaData;
import com.dravodor.client.internal.AuditData;
import com.dravodor.client.internal.BaseCoreMasterDataService;
import com.dravodor.client.internal.CreateUpdateOptions;
import com.dravodor.client.internal.CredentialId;
import com.dravodor.client.internal.ITaskMapper;
import com.dravodor.client.internal.MasterDataServiceException;
import com.dravodor.client.internal.SearchGetOptions;
import com.dravodor.client.internal.TermSearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import madison.mpi.EntType;
import madison.mpi.MemType;
import madison.mpi.RelType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns type-name arguments into mapper objects and passes them to the inherited mapper-driven
 * operations. Its only instance state is the metadata reference, so one instance serves every
 * member, entity and relationship type that the metadata knows.
 */
public class GenericMasterDataServiceImpl extends BaseCoreMasterDataService implements GenericMasterDataService
{
    /**
     * Notice text held as a public constant; no method in this class reads it.
     */
    public static final String copyright = "Licensed Materials -- Property of Example Corp\n" +
    "(c) Copyright Example Corp. 2013, 2014\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * One logger shared by all instances. Every public operation passes it to logServiceBegin and
     * logServiceEnd, and the metadata setter uses it for its debug line.
     */
    private static Log log = LogFactory.getLog(GenericMasterDataServiceImpl.class);
    
    /**
     * This field has no default. It must be set through setServiceMetaData before any operation
     * reads it; otherwise getServiceMetaData returns null and the first metadata lookup throws
     * NullPointerException.
     */
    private ServiceMetaData serviceMetaData;

    /**
     * Single accessor that subclasses and the helpers below use to read the metadata.
     */
    protected ServiceMetaData getServiceMetaData() {
        return (this.serviceMetaData);
    }

    public void setServiceMetaData(ServiceMetaData serviceMetaData) {
        // Replaces the reference; mappers built by later calls use the new metadata.
        this.serviceMetaData = serviceMetaData;

        // The guard means the metadata's string form is built only when debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug("setServiceMetaData: " + this.serviceMetaData);
        }
    }

    /**
     * Base-class hook: the member status value comes from the metadata instead of being fixed in
     * the base service.
     */
    @Override
    protected String getMemStat() {
        return (getServiceMetaData().getMemStat());
    }

    /**
     * Base-class hook for the record status, also taken from the metadata.
     */
    @Override
    protected String getRecStat() {
        return (getServiceMetaData().getRecStat());
    }

    /**
     * Returns the first entity type listed for the member type, so the order of the metadata's
     * list decides the default. Example: if memType X lists entity types A then B, A is returned.
     * A null or empty list throws RuntimeException instead of returning null, so callers never
     * build a mapper without an entity type.
     */
    protected String getDefaultEntTypeForMemType(String memType) {
        List<EntType> entTypeList = getServiceMetaData().getEntTypes(memType);
        if (entTypeList == null || entTypeList.size() == 0) {
            throw new RuntimeException("Unable to locate entTypes for memType=" + memType);
        }
        return (entTypeList.get(0).getEntType());
    }

    /**
     * Reverse lookup from an entity type to its member type. An unknown entity type throws
     * RuntimeException naming the type, which stops the caller before any base-service call.
     */
    protected String getMemTypeForEntType(String entType) {
        MemType memType = getServiceMetaData().getMemTypeFromEntType(entType);
        if (memType == null) {
            throw new RuntimeException("Unable to locate memType for entType=" + entType);
        }
        return (memType.getMemType());
    }

    /**
     * Resolves a relationship type name to its metadata object and throws instead of returning
     * null, so callers can dereference the result directly.
     */
    protected RelType getRelType(String relType) {
        RelType relTypeObj = getServiceMetaData().getRelTypeFromRelTypeName(relType);
        if (relTypeObj == null) {
            throw new RuntimeException("Unable to locate relType=" + relType);
        }
        return (relTypeObj);
    }

    /**
     * A hierarchy relationship is one whose left and right entity type numbers are equal. Example:
     * left 3 and right 3 passes, while left 3 and right 5 throws. The parent and child lookups
     * rely on this check because they use one entity type for both ends.
     */
    protected RelType getHierarchyRelType(String relType) {
        RelType relTypeObj = getRelType(relType);
        if (relTypeObj.getEntTypenoLeft() != relTypeObj.getEntTypenoRight()) {
            throw new RuntimeException("Invalid hierachy relType=" + relType);
        }
        return (relTypeObj);
    }

    /**
     * Numeric id of a relationship type, used to build relationship mappers. An unknown name
     * throws through getRelType.
     */
    protected int getRelTypenoForRelType(String relType) {
        return (getRelType(relType).getRelTypeno());
    }

    /**
     * Like getRelTypenoForRelType, but it also rejects relationship types whose two sides hold
     * different entity types.
     */
    protected int getHierachyRelTypenoForRelType(String relType) {
        return (getHierarchyRelType(relType).getRelTypeno());
    }

    /**
     * Name-to-object lookup that throws on an unknown entity type name.
     */
    protected EntType getEntType(String entType) {
        EntType entTypeObj = getServiceMetaData().getEntTypeFromEntTypeName(entType);
        if (entTypeObj == null) {
            throw new RuntimeException("Unable to locate entType=" + entType);
        }
        return (entTypeObj);
    }

    /**
     * Number-to-object lookup. It is used when a relationship type supplies only entity type
     * numbers.
     */
    protected EntType getEntType(int entTypeno) {
        EntType entTypeObj = getServiceMetaData().getEntTypeFromEntTypeno(entTypeno);
        if (entTypeObj == null) {
            throw new RuntimeException("Unable to locate entTypeno=" + entTypeno);
        }
        return (entTypeObj);
    }

    /**
     * A hierarchy type has equal left and right numbers, so the left side alone gives the entity
     * type at both ends. The result of the metadata lookup is dereferenced directly here.
     */
    protected String getEntTypeForHierarchyRelType(String relType) {
        RelType relTypeObj = getHierarchyRelType(relType);
        return (getServiceMetaData().getEntTypeFromEntTypeno(relTypeObj.getEntTypenoLeft()).getEntType());
    }

    /**
     * Returns the entity type at the opposite end of the relationship from entType. Example: for a
     * relType with left 1 and right 2, an entType numbered 1 gives the type numbered 2, and one
     * numbered 2 gives type 1. For a hierarchy type both tests match, and the first branch returns
     * entType's own type. An entity type on neither side throws.
     */
    protected String getResultEntTypeForRelType(String relType, String entType) {
        RelType relTypeObj = getRelType(relType);
        EntType entTypeObj = getEntType(entType);

        if (relTypeObj.getEntTypenoLeft() == entTypeObj.getEntTypeno()) {
            return (getEntType(relTypeObj.getEntTypenoRight()).getEntType());
        }
        else if (relTypeObj.getEntTypenoRight() == entTypeObj.getEntTypeno()) {
            return (getEntType(relTypeObj.getEntTypenoLeft()).getEntType());
        }
        else {
            throw new RuntimeException("Invalid entType=" + entType + " for relType=" + relType);
        }
    }

    /**
     * A non-null relDirection is returned unchanged, with no check against relType or entType and
     * no metadata lookup. Otherwise the direction is derived from the side of the relationship on
     * which entType sits.
     */
    protected RelationshipDirection getRelationshipDirection(RelationshipDirection relDirection, String relType, String entType) {
        if (relDirection != null) {
            return (relDirection);
        }

        RelType relTypeObj = getRelType(relType);
        EntType entTypeObj = getEntType(entType);

        if (relTypeObj.getEntTypenoLeft() == relTypeObj.getEntTypenoRight()) {
            // Hierarchy relationship: same entity type on both sides
            if (relTypeObj.getEntTypenoLeft() == entTypeObj.getEntTypeno()) {
                // For a hierarchy type the entity sits on both sides, so Both is chosen; any other
                // entity type is rejected below.
                return (RelationshipDirection.Both);
            }
            else {
                throw new RuntimeException("Invalid entType=" + entType + " for relType=" + relType);
            }
        }
        else if (relTypeObj.getEntTypenoLeft() == entTypeObj.getEntTypeno()) {
            // Example: for left 1 and right 2, an entType numbered 1 gives Left, one numbered 2
            // gives Right, and one numbered 4 throws.
            return (RelationshipDirection.Left);
        }
        else if (relTypeObj.getEntTypenoRight() == entTypeObj.getEntTypeno()) {
            return (RelationshipDirection.Right);
        }
        else {
            throw new RuntimeException("Invalid entType=" + entType + " for relType=" + relType);
        }
    }

    /**
     * Overload without options; it passes null options to the full form.
     */
    public List<GenericRecord> getRecordList(Collection<GenericRecordId> recordIds, String memType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException {
        return (getRecordList(recordIds, memType, cvwName, sources, attributes, null));
    }

    public List<GenericRecord> getRecordList(Collection<GenericRecordId> recordIds, String memType, String cvwName, String[] sources, String[] attributes,
            SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        // Every public operation wraps its base-service call in logServiceBegin and logServiceEnd.
        // If the call throws, logServiceEnd is not reached.
        logServiceBegin(log, "getRecordList");
        // The record mapper needs an entity type, so the member type's default entity type is
        // used. An unknown memType throws RuntimeException before the base service is called.
        List<GenericRecord> ret = super.getRecordList(
            new GenericRecordMapper(
                getDefaultEntTypeForMemType(memType),
                memType,
                getServiceMetaData()),
            recordIds,
            cvwName,
            sources,
            attributes,
            searchGetOptions);
        logServiceEnd(log, "getRecordList");
        return (ret);
    }

    /**
     * The entity type is known here, so the member type is looked up from it, the reverse of
     * getRecordList. The base service returns the records grouped under the requested entity ids.
     */
    public Map<GenericEntityId, List<GenericRecord>> getRecordListByEntityIds(Collection<GenericEntityId> entityIds, String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions) 
            throws MasterDataServiceException {
        logServiceBegin(log, "getRecordListByEntityIds");
        Map<GenericEntityId, List<GenericRecord>> ret = super.getRecordListByEntityIds( 
            new GenericEntityMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            entityIds,
            cvwName,
            sources,
            attributes,
            searchGetOptions);
        logServiceEnd(log, "getRecordListByEntityIds");
        return (ret);
    }

    /**
     * Overload that passes null options.
     */
    public List<GenericEntity> getEntityListByEntityIds(Collection<GenericEntityId> entityIds, String entType, String cvwName, String[] sources, String[] attributes) 
            throws MasterDataServiceException {
    	return (getEntityListByEntityIds(entityIds, entType, cvwName, sources, attributes, null));
    }

    /**
     * Uses the same mapper setup as getRecordListByEntityIds but returns entities instead of their
     * member records.
     */
    public List<GenericEntity> getEntityListByEntityIds(Collection<GenericEntityId> entityIds, String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "getEntityListByEntityIds");
        List<GenericEntity> ret = super.getEntityListByEntityIds(
            new GenericEntityMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            entityIds,
            cvwName,
            sources,
            attributes,
            searchGetOptions);
        logServiceEnd(log, "getEntityListByEntityIds");
        return (ret);
    }

    /**
     * Overload that passes null options.
     */
    public List<GenericEntity> getEntityListByRecordIds(Collection<GenericRecordId> recordIds, String entType, String cvwName, String[] sources, String[] attributes) 
            throws MasterDataServiceException {
        return (getEntityListByRecordIds(recordIds, entType, cvwName, sources, attributes, null));
    }    

    public List<GenericEntity> getEntityListByRecordIds(Collection<GenericRecordId> recordIds, String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions) 
            throws MasterDataServiceException {
        logServiceBegin(log, "getEntityListByRecordIds");
        // Takes record ids but returns entities, through the base getEntityList with an entity
        // mapper for entType.
        List<GenericEntity> ret = super.getEntityList(
            new GenericEntityMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            recordIds,
            cvwName,
            sources,
            attributes,
            searchGetOptions);
        logServiceEnd(log, "getEntityListByRecordIds");
        return (ret);
    }

    /**
     * Overload that passes null options.
     */
    public List<GenericRecordSearchResult> searchForRecordList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes) 
            throws MasterDataServiceException {
        return (searchForRecordList(objRecord, entType, minScore, maxResults, cvwName, sources, attributes, null));
    }

    public List<GenericRecordSearchResult> searchForRecordList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "searchForRecordList");
        // The record mapper is built from entType rather than from a member type, and entType is
        // also passed to the base search. minScore and maxResults pass through unchanged.
        List<GenericRecordSearchResult> ret = super.searchForRecordList(
            new GenericRecordMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            objRecord, entType, minScore, maxResults, cvwName, sources, attributes, searchGetOptions);
        logServiceEnd(log, "searchForRecordList");
        return (ret);
    }

    /**
     * Overload that passes null options.
     */
    public List<GenericEntitySearchResult> searchForEntityList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes) 
            throws MasterDataServiceException {
        return (searchForEntityList(objRecord, entType, minScore, maxResults, cvwName, sources, attributes, null));
    }

    public List<GenericEntitySearchResult> searchForEntityList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "searchForEntityList");
        // Unlike the record search, entType goes only into the mapper and is not passed as a
        // separate argument.
        List<GenericEntitySearchResult> ret = super.searchForEntityList(
            new GenericEntityMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            objRecord, minScore, maxResults, cvwName, sources, attributes, searchGetOptions);
        logServiceEnd(log, "searchForEntityList");
        return (ret);
    }

    /**
     * The no-argument record mapper is used because term lookup takes no member or entity type.
     */
    public List<TermSearchResult> textSearchForTermList(String fieldName, String prefix, int maxResults) 
            throws MasterDataServiceException {
        logServiceBegin(log, "textSearchForTermList");
        List<TermSearchResult> termList = super.textSearchForTermList(
            new GenericRecordMapper(),
            fieldName, // Full text field to search
            prefix, // Term prefix
            maxResults); // Maximum number of search results
        logServiceEnd(log, "textSearchForTermList");
        return (termList);   	
    }

    /**
     * Both the record mapper and the entType argument come from the entType name, and the base
     * result is returned as it is.
     */
    public GenericTextSearchResult textSearchForRecordList(String query, String entType, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException {
        logServiceBegin(log, "textSearchForRecordList");
        GenericTextSearchResult result = super.textSearchForRecordList(
            new GenericRecordMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            query, entType, maxResults, cvwName, sources, attributes, options);
        logServiceEnd(log, "textSearchForRecordList");
        return (result);
    }

    /**
     * Entity form of the full-text search; entType goes only into the mapper.
     */
    public List<GenericEntitySearchResult> textSearchForEntityList(String query, String entType, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException {
        logServiceBegin(log, "textSearchForEntityList");
        List<GenericEntitySearchResult> result = super.textSearchForEntityList(
            new GenericEntityMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            query, maxResults, cvwName, sources, attributes, options);
        logServiceEnd(log, "textSearchForEntityList");
        return (result);
    }
    
    /**
     * Delete, undelete, drop, merge and unmerge each take a member type and build the record
     * mapper from its default entity type. They therefore fail before any base call when the
     * member type lists no entity types.
     */
    public void deleteRecord(GenericRecordId recordId, String memType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "deleteRecord");
        super.deleteRecord(
            new GenericRecordMapper(
                getDefaultEntTypeForMemType(memType),
                memType,
                getServiceMetaData()),
            recordId);
        logServiceEnd(log, "deleteRecord");
    }

    public void undeleteRecord(GenericRecordId recordId, String memType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "undeleteRecord");
        // Same mapper construction as deleteRecord; only the base operation differs.
        super.undeleteRecord(
            new GenericRecordMapper(
                getDefaultEntTypeForMemType(memType),
                memType,
                getServiceMetaData()),
            recordId);
        logServiceEnd(log, "undeleteRecord");
    }

    public void dropRecord(GenericRecordId recordId, String memType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "dropRecord");
        super.dropRecord(
            new GenericRecordMapper(
                getDefaultEntTypeForMemType(memType),
                memType,
                getServiceMetaData()),
            recordId);
        logServiceEnd(log, "dropRecord");
    }

    /**
     * The arguments reach the base mergeRecords in the order received: recordId first, then
     * obsoleteRecordId.
     */
    public void mergeRecord(GenericRecordId recordId, GenericRecordId obsoleteRecordId, String memType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "mergeRecord");
        super.mergeRecords(
            new GenericRecordMapper(
                getDefaultEntTypeForMemType(memType),
                memType,
                getServiceMetaData()),
            recordId,
            obsoleteRecordId);
        logServiceEnd(log, "mergeRecord");
    }

    /**
     * The whole id list goes to the base service in one call.
     */
    public void unmergeRecord(List<GenericRecordId> recordIds, String memType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "unmergeRecord");
        super.unmergeRecords(
            new GenericRecordMapper(
                getDefaultEntTypeForMemType(memType),
                memType,
                getServiceMetaData()),
            recordIds);
        logServiceEnd(log, "unmergeRecord");
    }

    /**
     * Overload that passes null create/update options.
     */
    public List<GenericRecord> updateRecord(GenericRecord objRecord, String memType, String entType, UpdateType updateType, UpdateMode updateMode) 
            throws MasterDataServiceException {
    	return (updateRecord(objRecord, memType, entType, updateType, updateMode, null));
    }
    
    public List<GenericRecord> updateRecord(GenericRecord objRecord, String memType, String entType, UpdateType updateType, UpdateMode updateMode, CreateUpdateOptions createUpdateOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "updateRecord");
        // When entType is null, the mapper gets the member type's default entity type, but the
        // base updateRecord still receives the original entType, which may be null. Example:
        // memType X with default A and a null entType gives a mapper for A and a null entType
        // argument.
        List<GenericRecord> result = super.updateRecord(
            new GenericRecordMapper(
                (entType == null) ? getDefaultEntTypeForMemType(memType) : entType,
                memType,
                getServiceMetaData()),
            objRecord, 
            entType, 
            updateType,
            updateMode,
            createUpdateOptions);
        logServiceEnd(log, "updateRecord");
        return (result);
    }

    /**
     * Overload that passes null create/update options.
     */
    public GenericRecord updateEntity(GenericEntity entity, String entType, String modifySource, UpdateEntityType updateEntityType, UpdateMode updateMode)
    		throws MasterDataServiceException {
    	return (updateEntity(entity, entType, modifySource, updateEntityType, updateMode, null));
    }
    
    public GenericRecord updateEntity(GenericEntity entity, String entType, String modifySource, UpdateEntityType updateEntityType, UpdateMode updateMode, CreateUpdateOptions createUpdateOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "updateEntity");
        // The entity mapper's member type is derived from entType; modifySource, the update kind
        // and the mode pass through unchanged.
        GenericRecord result = super.updateEntity(
            new GenericEntityMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            entity, 
            modifySource,
            updateEntityType,
            updateMode,
            createUpdateOptions);
        logServiceEnd(log, "updateEntity");
        return (result);
    }

    /**
     * Compares two stored records by id and returns the base service's short score; both use a
     * mapper built from entType.
     */
    public short compareRecords(GenericRecordId recordId1, GenericRecordId recordId2, String entType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "compareRecords");
        short result = super.compareRecords(
            new GenericRecordMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            recordId1,
            recordId2);
        logServiceEnd(log, "compareRecords");
        return (result);
    }

    /**
     * Scores the target against recordList with one mapper, built from entType, for all the
     * records.
     */
    public short[] scoreRecords(GenericRecord target, List<GenericRecord> recordList, String entType) 
            throws MasterDataServiceException {
        logServiceBegin(log, "scoreRecords");
        short[] result = super.scoreRecords(
            new GenericRecordMapper(
                entType,
                getMemTypeForEntType(entType),
                getServiceMetaData()),
            target,
            recordList
            );
        logServiceEnd(log, "scoreRecords");
        return (result);
    }

    /**
     * Relationship reads need only the relationship type number. An unknown relType throws before
     * the base call.
     */
    public List<GenericRelationship> getRelationship(List<GenericRelationshipId> idList, String relType)
            throws MasterDataServiceException {
        logServiceBegin(log, "getRelationship");
        List<GenericRelationship> result = super.getRelationship(
            new GenericRelationshipMapper(getRelTypenoForRelType(relType), getServiceMetaData()),
            idList);
        logServiceEnd(log, "getRelationship");
        return (result);
    }

    /**
     * All links in linkList share the one mapper built for relType.
     */
    public List<GenericRelationship> createOrUpdateRelationship(List<GenericRelationship> linkList, String relType)
            throws MasterDataServiceException {
        logServiceBegin(log, "createOrUpdateRelationship");
        List<GenericRelationship> result = super.createOrUpdateRelationship(
            new GenericRelationshipMapper(getRelTypenoForRelType(relType), getServiceMetaData()), 
            linkList);
        logServiceEnd(log, "createOrUpdateRelationship");
        return (result);
    }

    /**
     * The ids may carry different relationship types; no type lookup is made before the delete.
     */
    public List<GenericRelationshipId> deleteRelationship(List<GenericRelationshipId> idList)
            throws MasterDataServiceException {
        logServiceBegin(log, "deleteRelationship");
        List<Long> deletedRelLinknos = super.deleteRelationshipsInternal(idList);
        // Logging ends before the result is rebuilt, so that step lies outside the logged span.
        logServiceEnd(log, "deleteRelationship");

        // Construct list of deleted rel ids
        List<GenericRelationshipId> result = null;
        // A null list from the base service gives a null result, not an empty list.
        if (deletedRelLinknos != null) {
            result = new ArrayList<GenericRelationshipId>();
            
            // Cache relType
            Map<Long, String> relLinknoToRelType = new HashMap<Long, String>();
            // Maps each requested linkno to its relationship type. If the same linkno appears
            // twice, the later entry's type wins.
            for (GenericRelationshipId id : idList) {
                relLinknoToRelType.put(id.getRelationshipId(), id.getRelationshipType());
            }

            // Construct genericIds
            for (Long deletedRelLinkno : deletedRelLinknos) {
                // Each deleted linkno gets back the type it was requested with. A returned linkno
                // that was not in idList gets a null type from the map lookup.
                GenericRelationshipId deletedId = new GenericRelationshipId(relLinknoToRelType.get(deletedRelLinkno));
                deletedId.setRelationshipId(deletedRelLinkno);
                result.add(deletedId);
            }
        }
        
        return (result);
    }

    /**
     * Deletes the relType relationship between two entities and returns its id, or null when the
     * base service returns no linkno.
     */
    public GenericRelationshipId deleteRelationship(String relType, GenericEntityId leftEntityId, GenericEntityId rightEntityId)
            throws MasterDataServiceException {
        logServiceBegin(log, "deleteRelationship");
        Long deletedRelLinkno = super.deleteRelationshipInternal(getRelTypenoForRelType(relType), leftEntityId, rightEntityId);
        logServiceEnd(log, "deleteRelationship");

        // Construct deleted rel id
        GenericRelationshipId result = null;
        if (deletedRelLinkno != null) {
            result = new GenericRelationshipId(relType);
            result.setRelationshipId(deletedRelLinkno);
        }
        
        return (result);
    }

    public List<GenericRelationship[]> searchRelationship(List<GenericEntityId> idList, String relType, RelationshipDirection relDirection)
            throws MasterDataServiceException {
        logServiceBegin(log, "searchRelationship");
        // Calls the inherited mapper-based searchRelationship. relDirection is passed as given,
        // including null, and is not resolved through getRelationshipDirection.
        List<GenericRelationship[]> result = searchRelationship(
                new GenericRelationshipMapper(getRelTypenoForRelType(relType), getServiceMetaData()),
                idList, 
                relDirection);
        logServiceEnd(log, "searchRelationship");
        return (result);
    }

    /**
     * Only relType is resolved here; both entity ids, the direction and the target pass through to
     * the base move unchanged.
     */
    public GenericRelationship moveRelationship(String relType, GenericEntityId leftEntityId, GenericEntityId rightEntityId, RelationshipDirection relDirection, GenericEntityId targetEntityId)
                throws MasterDataServiceException {
        logServiceBegin(log, "moveRelationship");
        GenericRelationshipMapper mapper = new GenericRelationshipMapper(getRelTypenoForRelType(relType), getServiceMetaData());
        GenericRelationship result = super.moveRelationship(mapper, leftEntityId, rightEntityId, relDirection, targetEntityId);
        logServiceEnd(log, "moveRelationship");
        return (result);    	
    }
    
    /**
     * Overload that passes null options.
     */
    public Map<GenericEntityId, List<GenericEntity>> getRelatedEntityList(List<GenericEntityId> idList, String entType, String relType, RelationshipDirection relDirection, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException {
        return (getRelatedEntityList(idList, entType, relType, relDirection, cvwName, sources, attributes, null));
    }

    public Map<GenericEntityId, List<GenericEntity>> getRelatedEntityList(List<GenericEntityId> idList, String entType, String relType, RelationshipDirection relDirection, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "getRelatedEntityList");

        // This is computed first, so an entType on neither side of relType throws before any
        // mapper is built. The entities found are mapped with the entity type at the opposite end
        // of the relationship.
        String resultEntType = getResultEntTypeForRelType(relType, entType);
        // When relDirection is null, the direction is derived here: Left or Right by entType's
        // side, or Both for a hierarchy type.
        Map<GenericEntityId, List<GenericEntity>> result = searchRelationshipForEntityList(
            new GenericRelationshipMapper(getRelTypenoForRelType(relType), getServiceMetaData()),
            new GenericEntityMapper(resultEntType, getMemTypeForEntType(resultEntType), getServiceMetaData()),
            idList, getRelationshipDirection(relDirection, relType, entType), cvwName, sources, attributes, searchGetOptions);
        
        logServiceEnd(log, "getRelatedEntityList");
        return (result);
    }

    /**
     * Overload that passes null options.
     */
    public Map<GenericEntityId, List<GenericEntity>> getParentEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException {
        return (getParentEntityList(idList, relType, cvwName, sources, attributes, null));
    }
    
    /**
     * Parent lookup over a hierarchy relationship. Both mappers use the single entity type of that
     * relationship.
     */
    public Map<GenericEntityId, List<GenericEntity>> getParentEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "getParentEntityList");
        String resultEntType = getEntTypeForHierarchyRelType(relType);
        // Direction Right is used for parents. getChildEntityList uses Left with the same mappers,
        // and that constant is the only difference between the two methods.
        Map<GenericEntityId, List<GenericEntity>> result = searchRelationshipForEntityList(
            new GenericRelationshipMapper(getHierachyRelTypenoForRelType(relType), getServiceMetaData()),
            new GenericEntityMapper(resultEntType, getMemTypeForEntType(resultEntType), getServiceMetaData()),
            idList, RelationshipDirection.Right, cvwName, sources, attributes, searchGetOptions);
        
        logServiceEnd(log, "getParentEntityList");
        return (result);
    }
    
    /**
     * Overload that passes null options.
     */
    public Map<GenericEntityId, List<GenericEntity>> getChildEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes) 
            throws MasterDataServiceException {
        return (getChildEntityList(idList, relType, cvwName, sources, attributes, null));
    }    

    /**
     * Child lookup, the mirror of getParentEntityList with direction Left.
     */
    public Map<GenericEntityId, List<GenericEntity>> getChildEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException {
        logServiceBegin(log, "getChildrenEntityList");
        String resultEntType = getEntTypeForHierarchyRelType(relType);
        Map<GenericEntityId, List<GenericEntity>> result = searchRelationshipForEntityList(
            new GenericRelationshipMapper(getHierachyRelTypenoForRelType(relType), getServiceMetaData()),
            new GenericEntityMapper(resultEntType, getMemTypeForEntType(resultEntType), getServiceMetaData()),
            idList, RelationshipDirection.Left, cvwName, sources, attributes, searchGetOptions);
        
        logServiceEnd(log, "getChildrenEntityList");
        return (result);
    }

    public Map<GenericEntityId, Long> getRelatedEntityCount(List<GenericEntityId> idList, String entType, String relType, RelationshipDirection relDirection, Date historyDate)
            throws MasterDataServiceException {

        logServiceBegin(log, "getRelatedEntityCount");
        
        // Retrieve the entities as of the history date
        if (historyDate != null) {
            SearchGetOptions searchGetOptions = new SearchGetOptions();
            searchGetOptions.setHistoryDate(historyDate);
            getEntityListByEntityIds(idList, entType, null, null, null, searchGetOptions);
        }

        // The direction comes from getRelationshipDirection, so a null relDirection is derived
        // from entType's side of relType. historyDate, which may be null, is passed on to the
        // count.
        Map<GenericEntityId, Long> result = searchRelationshipCount(
            idList,
            getRelTypenoForRelType(relType),
            getRelationshipDirection(relDirection, relType, entType),
            historyDate);

        logServiceEnd(log, "getRelatedEntityCount");
        return (result); 
    }

    /**
     * Counts over hierarchy types only, with direction Right and no history date.
     */
    public Map<GenericEntityId, Long> getParentEntityCount(List<GenericEntityId> idList, String relType)
            throws MasterDataServiceException {

        logServiceBegin(log, "getParentEntityCount");

        Map<GenericEntityId, Long> result = searchRelationshipCount(
            idList,
            getHierachyRelTypenoForRelType(relType),
            RelationshipDirection.Right,
            null);
        
        logServiceEnd(log, "getParentEntityCount");
        return (result);
    }

    public Map<GenericEntityId, Long> getChildEntityCount(List<GenericEntityId> idList, String relType)
            throws MasterDataServiceException {

        logServiceBegin(log, "getChildEntityCount");

        // Same as getParentEntityCount except for direction Left.
        Map<GenericEntityId, Long> result = searchRelationshipCount(
            idList,
            getHierachyRelTypenoForRelType(relType),
            RelationshipDirection.Left,
            null);
        
        logServiceEnd(log, "getChildEntityCount");
        return (result);
    }    

    /**
     * Passes the audit data straight through, with no mapper, and returns the base service's
     * boolean result.
     */
    public boolean undoRecordOperation(AuditData auditData) 
            throws MasterDataServiceException {
        logServiceBegin(log, "undoRecordOperation");
        boolean undone = super.undoRecordOperation(auditData);
        logServiceEnd(log, "undoRecordOperation");
        return (undone);
    }
    
    /**
     * Overload with maxThreshold 0.
     */
    public GenericTask getTask(GenericTaskId taskId, String[] attributes) 
            throws MasterDataServiceException {
        return (getTask(taskId, attributes, 0));
    }

    /**
     * First tries the combined mapper, which holds the record, custom and all entity task mappers.
     * If that finds nothing, it tries one entity task mapper per entity type of every member type
     * and stops at the first non-null result.
     */
    public GenericTask getTask(GenericTaskId taskId, String[] attributes, int maxThreshold)
            throws MasterDataServiceException {
        logServiceBegin(log, "getTask");

        ServiceMetaData metaData = getServiceMetaData();

        // First try the combined task mapper
        GenericTaskMapper taskMapper = getTaskMapper(false); // false = support both member and entity tasks
        GenericTask result = super.getTask(taskMapper, attributes, taskId, maxThreshold);

        // If not found, try each entity task mapper
        List<String> memTypes = metaData.getMemTypes();
        for (String memType : memTypes) { // Iterate thru all memTypes
            // The break checks at the top of both loops end the search as soon as a task is found,
            // including when the first combined lookup already found it.
            if (result != null) break;
            List<EntType> entTypes = metaData.getEntTypes(memType);
            for (EntType entType : entTypes) { // Iterate thru all entTypes for this memType
                if (result != null) break;
                // Each retry uses a fresh mapper bound to one entity type and its member type.
                GenericEntityMapper entityMapper = new GenericEntityMapper(entType.getEntType(), memType, metaData);
                GenericEntityTaskMapper entityTaskMapper = new GenericEntityTaskMapper(entityMapper); 
                result = super.getTask(entityTaskMapper, attributes, taskId, maxThreshold);
            }
        }

        logServiceEnd(log, "getTask");
        return (result);
    }

    /**
     * Overload with maxThreshold 0.
     */
    public GenericEntityTask getEntityTask(GenericTaskId taskId, String entType, String[] attributes) 
            throws MasterDataServiceException {
        return (getEntityTask(taskId, entType, attributes, 0));
    }
    
    public GenericEntityTask getEntityTask(GenericTaskId taskId, String entType, String[] attributes, int maxThreshold)
            throws MasterDataServiceException {
        logServiceBegin(log, "getEntityTask");

        ServiceMetaData metaData = getServiceMetaData();
        // memType comes from getMemTypeForEntType, which throws on an unknown entType. Only the
        // entity task mapper is used, so only entity tasks for that entType can be returned.
        String memType = getMemTypeForEntType(entType);
        GenericEntityMapper entityMapper = new GenericEntityMapper(entType, memType, metaData);
        GenericEntityTaskMapper taskMapper = new GenericEntityTaskMapper(entityMapper);
        // A null result passes through the cast and is returned as null.
        GenericEntityTask result = (GenericEntityTask) super.getTask(taskMapper, attributes, taskId, maxThreshold);

        logServiceEnd(log, "getEntityTask");
        return (result);
    }    

    /**
     * Collects member tasks first, then appends the entity tasks that each entity type's own
     * mapper finds. The order follows the metadata's member types and their entity types.
     */
    public List<GenericTask> searchForTaskListByRecordIds(Collection<GenericRecordId> recordIds, String[] attributes) 
            throws MasterDataServiceException {
        logServiceBegin(log, "searchForTaskListByRecordIds");

        ServiceMetaData metaData = getServiceMetaData();

        // Get member tasks
        GenericTaskMapper taskMapper = getTaskMapper(true);
        // memberOnly is true, so the combined mapper has no entity task mappers, and this first
        // call uses only the record and custom task mappers.
        List<GenericTask> result = super.searchForTaskListByRecordIds(taskMapper, attributes, recordIds);
        
        // Get entity tasks
        List<String> memTypes = metaData.getMemTypes();
        for (String memType : memTypes) { // Iterate thru all memTypes
            List<EntType> entTypes = getServiceMetaData().getEntTypes(memType);
            for (EntType entType : entTypes) { // Iterate thru all entTypes for this memType
                GenericEntityMapper entityMapper = new GenericEntityMapper(entType.getEntType(), memType, metaData);
                GenericEntityTaskMapper entityTaskMapper = new GenericEntityTaskMapper(entityMapper); 
                List<GenericTask> taskList = super.searchForTaskListByRecordIds(entityTaskMapper, attributes, recordIds);
                // The results are appended to the list returned by the first base call, so that
                // list is changed in place.
                result.addAll(taskList);
            }
        }

        logServiceEnd(log, "searchForTaskListByRecordIds");
        return (result);
    }

    public List<GenericTask> searchForTaskListByCredentialIds(Collection<CredentialId> credentialIds, int maxResults, String[] attributes) 
            throws MasterDataServiceException {
        logServiceBegin(log, "searchForTaskListByCredentialIds");
        // Uses the full combined mapper, so record, custom and entity task mappers are all
        // available; maxResults passes through to the base search.
        GenericTaskMapper taskMapper = getTaskMapper(false);
        List<GenericTask> result = super.searchForTaskListByCredentialIds(taskMapper, attributes, maxResults, credentialIds);
        logServiceEnd(log, "searchForTaskListByCredentialIds");
        return (result);
    }

    public List<GenericTask> updateTask(GenericTaskId taskId, String status, CredentialId credentialId)
            throws MasterDataServiceException {
        logServiceBegin(log, "updateTask");
        // Same full combined mapper; the status and credential pass through.
        GenericTaskMapper taskMapper = getTaskMapper(false);
        List<GenericTask> result = super.updateTask(taskMapper, taskId, status, credentialId);
        logServiceEnd(log, "updateTask");
        return (result);
    }

    public void linkRecord(GenericRecordId recordId, GenericEntityId entityId) throws MasterDataServiceException {
        logServiceBegin(log, "linkRecord");
        // The mapper takes its entity type from entityId and gets a null member type.
        GenericEntityMapper mapper = new GenericEntityMapper(entityId.getEntType(), null, getServiceMetaData());
        super.linkRecord(mapper, recordId, entityId);
        logServiceEnd(log, "linkRecord");
    }

    public void unlinkRecord(GenericRecordId recordId, String entType) throws MasterDataServiceException {
        logServiceBegin(log, "unlinkRecord");
        // Also uses a null member type; only the entity type name is supplied.
        GenericEntityMapper mapper = new GenericEntityMapper(entType, null, getServiceMetaData());
        super.unlinkRecord(mapper, recordId);
        logServiceEnd(log, "unlinkRecord");
    }

    public GenericTaskId markLink(GenericRecordId recordId, GenericEntityId entityId) throws MasterDataServiceException {
        logServiceBegin(log, "markLink");
        // Builds an entity task mapper for the entity's type and asks the base service to create
        // an entity task for the record and entity, then returns that task's id.
        GenericEntityMapper entityMapper = new GenericEntityMapper(entityId.getEntType(), null, getServiceMetaData());
        GenericEntityTaskMapper mapper = new GenericEntityTaskMapper(entityMapper); 
        GenericTaskId taskId = super.createEntityTask(mapper, recordId, entityId);
        logServiceEnd(log, "markLink");
        return (taskId);
    }

    public GenericTaskId createCustomTask(GenericRecordId recordId, String taskType, String description) 
            throws MasterDataServiceException {
        logServiceBegin(log, "createCustomTask");
        // The record mapper has no entity or member type, because the task is tied only to a
        // record id.
        GenericRecordMapper recordMapper = new GenericRecordMapper(null, null, getServiceMetaData());
        GenericCustomTaskMapper mapper = new GenericCustomTaskMapper(recordMapper);
        GenericTaskId taskId = super.createCustomTask(mapper, recordId, taskType, description);
        logServiceEnd(log, "createCustomTask");
        return (taskId);
    }

    /**
     * Builds the combined task mapper used by the task lookups, searches and updates above.
     */
    protected GenericTaskMapper getTaskMapper(boolean memberOnly) {
        ServiceMetaData metaData = getServiceMetaData();

        // Add a mapper for each entity type
        Map<Integer, ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask>> entityTaskMappers = 
            new HashMap<Integer, ITaskMapper<GenericTaskId, GenericRecordId, GenericRecord, GenericTask>>();
        // When memberOnly is true the map stays empty, so only the record and custom task mappers
        // are present.
        if (!memberOnly) {
            List<String> memTypes = getServiceMetaData().getMemTypes();
            for (String memType : memTypes) { // Iterate thru all memTypes
                List<EntType> entTypes = getServiceMetaData().getEntTypes(memType);
                for (EntType entType : entTypes) { // Iterate thru all entTypes
                    GenericEntityMapper entityMapper = new GenericEntityMapper(entType.getEntType(), memType, metaData);
                    GenericEntityTaskMapper entityTaskMapper = new GenericEntityTaskMapper(entityMapper); 
                    // Keyed by entity type number. An entity type listed under two member types
                    // keeps the mapper put last.
                    entityTaskMappers.put(entType.getEntTypeno(), entityTaskMapper);
                }
            }
        }

        // Add a mapper for each task type
        GenericRecordMapper recordMapper = new GenericRecordMapper(null, null, metaData);
        // The record and custom task mappers share one record mapper that has no entity or member
        // type.
        GenericRecordTaskMapper recordTaskMapper = new GenericRecordTaskMapper(recordMapper); 
        GenericCustomTaskMapper customTaskMapper = new GenericCustomTaskMapper(recordMapper);

        // The combined mapper receives the record mapper, the custom mapper and the entity map,
        // which may be empty.
        GenericTaskMapper taskMapper = new GenericTaskMapper(recordTaskMapper, customTaskMapper, entityTaskMappers);
        return (taskMapper);
    }
}
