/*
 * Declares the client operations over records, entities, relationships and tasks, typed with this
 * package's Generic classes. Each of them may throw MasterDataServiceException. Many reads and
 * writes come in pairs whose longer form adds SearchGetOptions or CreateUpdateOptions. The example
 * drives it through GenericMasterDataServiceImpl after setting that object's Context and
 * ServiceMetaData.
 */
package com.dravodor.client.generic;

import com.dravodor.client.internal.AuditData;
import com.dravodor.client.internal.CreateUpdateOptions;
import com.dravodor.client.internal.CredentialId;
import com.dravodor.client.internal.MasterDataServiceException;
import com.dravodor.client.internal.SearchGetOptions;
import com.dravodor.client.internal.TermSearchResult;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface GenericMasterDataService {
    /**
     * Reads records by id for one memType; the example calls this form with null cvwName, sources
     * and attributes.
     */
    List<GenericRecord> getRecordList(Collection<GenericRecordId> recordIds, String memType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    List<GenericRecord> getRecordList(Collection<GenericRecordId> recordIds, String memType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * Returns records grouped under entity ids; because GenericEntityId compares by entType and
     * number, a freshly built id finds its entry.
     */
    Map<GenericEntityId, List<GenericRecord>> getRecordListByEntityIds(Collection<GenericEntityId> entityIds, String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * Each returned GenericEntity carries its id and its list of member records.
     */
    List<GenericEntity> getEntityListByEntityIds(Collection<GenericEntityId> entityIds, String entType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    List<GenericEntity> getEntityListByEntityIds(Collection<GenericEntityId> entityIds, String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * Same result type as the form above, but the entities are named through record ids instead of
     * entity ids.
     */
    List<GenericEntity> getEntityListByRecordIds(Collection<GenericRecordId> recordIds, String entType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    List<GenericEntity> getEntityListByRecordIds(Collection<GenericRecordId> recordIds, String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * minScore is a short and maxResults an int; each result pairs a record with its short score,
     * as in the example's call with 20 and 5.
     */
    List<GenericRecordSearchResult> searchForRecordList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    List<GenericRecordSearchResult> searchForRecordList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * Takes the same inputs as searchForRecordList but returns GenericEntitySearchResult objects.
     */
    List<GenericEntitySearchResult> searchForEntityList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    List<GenericEntitySearchResult> searchForEntityList(GenericRecord objRecord, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * Takes a field name, a prefix and maxResults, and returns TermSearchResult objects.
     */
    List<TermSearchResult> textSearchForTermList(String fieldName, String prefix, int maxResults)
            throws MasterDataServiceException;

    /**
     * The result type, built by GenericRecordMapper.toTextSearchResult, holds a hit list and a
     * long count.
     */
    GenericTextSearchResult textSearchForRecordList(String query, String entType, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException;

    List<GenericEntitySearchResult> textSearchForEntityList(String query, String entType, int maxResults, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException;

    /**
     * deleteRecord, undeleteRecord and dropRecord each take one record id and a memType and return
     * nothing.
     */
    void deleteRecord(GenericRecordId recordId, String memType)
            throws MasterDataServiceException;

    void undeleteRecord(GenericRecordId recordId, String memType)
            throws MasterDataServiceException;

    void dropRecord(GenericRecordId recordId, String memType)
            throws MasterDataServiceException;

    /**
     * Takes two record ids of one memType, the second named as obsolete.
     */
    void mergeRecord(GenericRecordId recordId, GenericRecordId obsoleteRecordId, String memType)
            throws MasterDataServiceException;

    void unmergeRecord(List<GenericRecordId> recordIds, String memType)
            throws MasterDataServiceException;

    /**
     * The example passes UpdateType.Insert and UpdateMode.Merge and reads the entity id from the
     * first record of the returned list.
     */
    List<GenericRecord> updateRecord(GenericRecord objRecord, String memType, String entType, UpdateType updateType, UpdateMode updateMode)
            throws MasterDataServiceException;

    List<GenericRecord> updateRecord(GenericRecord objRecord, String memType, String entType, UpdateType updateType, UpdateMode updateMode, CreateUpdateOptions createUpdateOptions)
            throws MasterDataServiceException;

    /**
     * The entity's attribute map is the data GenericEntityMapper.toAttrRows turns into rows; the
     * call returns a single GenericRecord.
     */
    GenericRecord updateEntity(GenericEntity entity, String entType, String modifySource, UpdateEntityType updateEntityType, UpdateMode updateMode)
            throws MasterDataServiceException;

    GenericRecord updateEntity(GenericEntity entity, String entType, String modifySource, UpdateEntityType updateEntityType, UpdateMode updateMode, CreateUpdateOptions createUpdateOptions)
            throws MasterDataServiceException;

    /**
     * Compares two stored records by id and returns a short; scoreRecords instead takes record
     * objects and returns a short array.
     */
    short compareRecords(GenericRecordId recordId1, GenericRecordId recordId2, String entType)
            throws MasterDataServiceException;

    short[] scoreRecords(GenericRecord target, List<GenericRecord> recordList, String entType)
            throws MasterDataServiceException;

    List<GenericRelationship> getRelationship(List<GenericRelationshipId> idList, String relType)
            throws MasterDataServiceException;

    /**
     * A GenericRelationshipId without a number leads to a link without a link number in
     * GenericRelationshipMapper.toRelLink; the example creates its employment link this way.
     */
    List<GenericRelationship> createOrUpdateRelationship(List<GenericRelationship> linkList, String relType)
            throws MasterDataServiceException;

    /**
     * Relationships can be deleted by their ids, or by relType together with the left and right
     * entity ids.
     */
    List<GenericRelationshipId> deleteRelationship(List<GenericRelationshipId> idList)
            throws MasterDataServiceException;

    GenericRelationshipId deleteRelationship(String relType, GenericEntityId leftEntityId, GenericEntityId rightEntityId)
            throws MasterDataServiceException;

    /**
     * Returns arrays of relationships, the shape that GenericRelationshipMapper.toArray produces.
     */
    List<GenericRelationship[]> searchRelationship(List<GenericEntityId> idList, String relType, RelationshipDirection relDirection)
            throws MasterDataServiceException;

    GenericRelationship moveRelationship(String relType, GenericEntityId leftEntityId, GenericEntityId rightEntityId, RelationshipDirection relDirection, GenericEntityId targetEntityId)
            throws MasterDataServiceException;

    /**
     * The result is keyed by the requested entity ids; the example reads its person's entry with
     * get.
     */
    Map<GenericEntityId, List<GenericEntity>> getRelatedEntityList(List<GenericEntityId> idList, String entType, String relType, RelationshipDirection relDirection, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    Map<GenericEntityId, List<GenericEntity>> getRelatedEntityList(List<GenericEntityId> idList, String entType, String relType, RelationshipDirection relDirection, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * The parent and child forms take neither an entType nor a direction.
     */
    Map<GenericEntityId, List<GenericEntity>> getParentEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    Map<GenericEntityId, List<GenericEntity>> getParentEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    Map<GenericEntityId, List<GenericEntity>> getChildEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes)
            throws MasterDataServiceException;

    Map<GenericEntityId, List<GenericEntity>> getChildEntityList(List<GenericEntityId> idList, String relType, String cvwName, String[] sources, String[] attributes, SearchGetOptions searchGetOptions)
            throws MasterDataServiceException;

    /**
     * Counts come back per entity id as Long; only this related form takes a historyDate.
     */
    Map<GenericEntityId, Long> getRelatedEntityCount(List<GenericEntityId> idList, String entType, String relType, RelationshipDirection relDirection, Date historyDate)
            throws MasterDataServiceException;

    Map<GenericEntityId, Long> getParentEntityCount(List<GenericEntityId> idList, String relType)
            throws MasterDataServiceException;

    Map<GenericEntityId, Long> getChildEntityCount(List<GenericEntityId> idList, String relType)
            throws MasterDataServiceException;

    /**
     * Takes AuditData, such as the object toRecord attaches from maudRecno, and returns a boolean.
     */
    boolean undoRecordOperation(AuditData auditData)
            throws MasterDataServiceException;

    GenericTask getTask(GenericTaskId taskId, String[] attributes)
            throws MasterDataServiceException;

    GenericTask getTask(GenericTaskId taskId, String[] attributes, int maxThreshold)
            throws MasterDataServiceException;

    /**
     * Takes an entType and returns the GenericEntityTask subtype, which also carries an entity id.
     */
    GenericEntityTask getEntityTask(GenericTaskId taskId, String entType, String[] attributes)
            throws MasterDataServiceException;

    GenericEntityTask getEntityTask(GenericTaskId taskId, String entType, String[] attributes, int maxThreshold)
            throws MasterDataServiceException;

    /**
     * The example passes both person record ids and null attributes.
     */
    List<GenericTask> searchForTaskListByRecordIds(Collection<GenericRecordId> recordIds, String[] attributes)
            throws MasterDataServiceException;

    /**
     * Unlike the record id search, this credential search also takes maxResults.
     */
    List<GenericTask> searchForTaskListByCredentialIds(Collection<CredentialId> credentialIds, int maxResults, String[] attributes)
            throws MasterDataServiceException;

    List<GenericTask> updateTask(GenericTaskId taskId, String status, CredentialId credentialId)
            throws MasterDataServiceException;

    /**
     * linkRecord takes the target entity id, while unlinkRecord needs only the record id and an
     * entType.
     */
    void linkRecord(GenericRecordId recordId, GenericEntityId entityId)
            throws MasterDataServiceException;

    void unlinkRecord(GenericRecordId recordId, String entType)
            throws MasterDataServiceException;

    /**
     * markLink and createCustomTask both return a GenericTaskId, whose long number the example
     * prints through getId.
     */
    GenericTaskId markLink(GenericRecordId recordId, GenericEntityId entityId)
            throws MasterDataServiceException;

    GenericTaskId createCustomTask(GenericRecordId recordId, String taskType, String description)
            throws MasterDataServiceException;
}
