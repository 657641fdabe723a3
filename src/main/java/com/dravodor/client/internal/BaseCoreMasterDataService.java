/*
 * Turns typed client calls into engine interactions run through one Context, and turns the JSON
 * answers back into typed objects through the mapper each call is given. Each call builds a
 * JSONObject of named arguments and, where the interaction takes rows, a RowList. For gets and
 * searches, filters adds the subclass's status filters, sources, attributes, entType, view name
 * and history date. Requests go through execute, which throws MasterDataServiceException when the
 * Context answers null. parse groups the answer's rows by task and member, and records, scored,
 * tasks and entities build mapper objects from those groups. setContext must be called before any
 * interaction, since execute reads the context without a check.
 */
package com.dravodor.client.internal;

import com.dravodor.client.generic.RelationshipDirection;
import com.dravodor.client.generic.UpdateEntityType;
import com.dravodor.client.generic.UpdateMode;
import com.dravodor.client.generic.UpdateType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import madison.mpi.Context;
import madison.mpi.MemAttr;
import madison.mpi.MemHead;
import madison.mpi.MsgRowList;
import madison.mpi.RelLink;
import madison.mpi.Row;
import madison.mpi.RowInd;
import madison.mpi.RowIterator;
import madison.mpi.RowList;
import madison.mpi.TskHead;
import madison.util.json.JSONArray;
import madison.util.json.JSONObject;

import org.apache.commons.logging.Log;

/**
 * Sends the engine's interactions through a Context. Each call builds its request rows and
 * arguments through the mapper it is given and maps the answer back through it.
 */
public abstract class BaseCoreMasterDataService {
    /**
     * Every interaction runs on this Context, and when one fails its getErrMsg supplies the
     * exception text.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return (context);
    }

    /** Member status filter of every get and search. */
    protected abstract String getMemStat();

    /** Row status filter of every get and search. */
    protected abstract String getRecStat();

    /**
     * Guarded by isDebugEnabled, so the message string is built only when debug logging is on.
     */
    protected void logServiceBegin(Log log, String name) {
        if (log.isDebugEnabled()) {
            log.debug(name + ": begin");
        }
    }

    protected void logServiceEnd(Log log, String name) {
        if (log.isDebugEnabled()) {
            log.debug(name + ": end");
        }
    }

    protected <RecordId, Record> List<Record> getRecordList(IRecordMapper<RecordId, Record, ?, ?> mapper, Collection<RecordId> recordIds,
            String cvwName, String[] sources, String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        // One member key row is added per id, in the given order. Any id whose member is absent
        // from the answer adds no Record, so the result can be shorter than recordIds.
        RowList rows = new MsgRowList();
        for (RecordId recordId : recordIds) {
            rows.addRow(mapper.toMemberKey(recordId));
        }
        return (records(mapper, execute("MEMGET", filters(mapper.getEntType(), cvwName, sources, attributes, options), rows)));
    }

    protected <EntityId extends IEntityId, Record> Map<EntityId, List<Record>> getRecordListByEntityIds(IEntityMapper<EntityId, ?, ?, Record, ?> mapper,
            Collection<EntityId> entityIds, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException {
        // All records are fetched by entRecno in one MEMGET and grouped by the entRecno each
        // member carries.
        Map<Long, List<Record>> byEntity = recordsByEntity(mapper, recnos(entityIds), cvwName, sources, attributes, options);
        Map<EntityId, List<Record>> ret = new LinkedHashMap<EntityId, List<Record>>();
        for (EntityId id : entityIds) {
            // Every given id gets an entry in the given order. An id with no records maps to a new
            // empty list rather than being left out.
            ret.put(id, byEntity.getOrDefault(id.getEntityId(), new ArrayList<Record>()));
        }
        return (ret);
    }

    protected <EntityId extends IEntityId, Entity> List<Entity> getEntityListByEntityIds(IEntityMapper<EntityId, Entity, ?, ?, ?> mapper,
            Collection<EntityId> entityIds, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException {
        // The entities keep the order of entityIds, and ids with no records are left out. The
        // map's keys are dropped here.
        return (new ArrayList<Entity>(entities(mapper, recnos(entityIds), cvwName, sources, attributes, options).values()));
    }

    /** The entities of the given records. */
    protected <EntityId extends IEntityId, Entity, RecordId> List<Entity> getEntityList(IEntityMapper<EntityId, Entity, RecordId, ?, ?> mapper,
            Collection<RecordId> recordIds, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException {
        // This takes two round trips. First a MEMGET on the record keys finds which entities the
        // records belong to. Then entities fetches every record of those entities, so each Entity
        // is built from its full record set and not only from the given records.
        RowList rows = new MsgRowList();
        for (RecordId recordId : recordIds) {
            rows.addRow(mapper.toMemberKey(recordId));
        }
        JSONObject answer = execute("MEMGET", filters(mapper.getEntType(), cvwName, sources, attributes, options), rows);
        // The LinkedHashSet keeps first-seen order and asks for each entity once, even when
        // several given records share it.
        Set<Long> entRecnos = new LinkedHashSet<Long>();
        for (MemHead head : members(answer).keySet()) {
            // entRecno 0 marks a member with no entity in this entType; such members are skipped
            // so 0 is never looked up.
            if (head.getEntRecno() != 0) {
                entRecnos.add(head.getEntRecno());
            }
        }
        return (new ArrayList<Entity>(entities(mapper, entRecnos, cvwName, sources, attributes, options).values()));
    }

    protected <Record, RecordSearchResult> List<RecordSearchResult> searchForRecordList(IRecordMapper<?, Record, RecordSearchResult, ?> mapper,
            Record record, String entType, short minScore, int maxResults, String cvwName, String[] sources, String[] attributes,
            SearchGetOptions options) throws MasterDataServiceException {
        // Unlike the entity search, this one takes entType from the caller rather than from the
        // mapper.
        JSONObject args = filters(entType, cvwName, sources, attributes, options);
        args.put("minScore", minScore);
        args.put("maxResults", maxResults);
        RowList rows = new MsgRowList();
        // The mapper appends the search record's rows; the MemHead it returns is not needed here.
        mapper.toRows(record, rows);
        // scored pairs the i-th member of the answer with the i-th entry of the answer's "scores".
        return (scored(mapper, execute("MEMSRCH", args, rows)));
    }

    /** Entities of the best matching records, each with the best score of its records. */
    protected <EntityId extends IEntityId, Entity, Record, EntitySearchResult> List<EntitySearchResult> searchForEntityList(
            IEntityMapper<EntityId, Entity, ?, Record, EntitySearchResult> mapper, Record record, short minScore, int maxResults,
            String cvwName, String[] sources, String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        // The mapper's entType is used both for the search and for the entity fetch that follows,
        // so hits and entities share one entType.
        JSONObject args = filters(mapper.getEntType(), cvwName, sources, attributes, options);
        args.put("minScore", minScore);
        args.put("maxResults", maxResults);
        RowList rows = new MsgRowList();
        mapper.toRows(record, rows);
        // maxResults goes to MEMSRCH before entityResults folds the members of one entity
        // together, so fewer entities than maxResults can come back.
        return (entityResults(mapper, execute("MEMSRCH", args, rows), cvwName, sources, attributes, options));
    }

    protected List<TermSearchResult> textSearchForTermList(IRecordMapper<?, ?, ?, ?> mapper, String fieldName, String prefix, int maxResults)
            throws MasterDataServiceException {
        // This call sends no rows and no status filters. The mapper is not consulted at all.
        JSONObject answer = execute("TERMS", args("field", fieldName, "prefix", prefix, "maxResults", maxResults), null);
        List<TermSearchResult> ret = new ArrayList<TermSearchResult>();
        for (Object o : (JSONArray) answer.get("terms")) {
            JSONObject term = (JSONObject) o;
            // Each element of "terms" must carry a String "term" and a numeric "count". A missing
            // count throws NullPointerException when it is unboxed.
            ret.add(new TermSearchResult((String) term.get("term"), ((Number) term.get("count")).longValue()));
        }
        return (ret);
    }

    protected <Record, RecordSearchResult, TextSearchResult> TextSearchResult textSearchForRecordList(
            IRecordMapper<?, Record, RecordSearchResult, TextSearchResult> mapper, String query, String entType, int maxResults, String cvwName,
            String[] sources, String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        // textArgs is filters plus the query and maxResults.
        JSONObject answer = execute("TXTSRCH", textArgs(query, entType, maxResults, cvwName, sources, attributes, options), null);
        // The answer must hold both "scores" and "count". The count is handed to the mapper apart
        // from the hit list and can exceed the list's length.
        return (mapper.toTextSearchResult(scored(mapper, answer), ((Number) answer.get("count")).longValue()));
    }

    protected <EntityId extends IEntityId, Entity, EntitySearchResult> List<EntitySearchResult> textSearchForEntityList(
            IEntityMapper<EntityId, Entity, ?, ?, EntitySearchResult> mapper, String query, int maxResults, String cvwName, String[] sources,
            String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        // Scores go through entityResults exactly as in searchForEntityList, so each entity
        // carries the best score among its matching members.
        JSONObject answer = execute("TXTSRCH", textArgs(query, mapper.getEntType(), maxResults, cvwName, sources, attributes, options), null);
        return (entityResults(mapper, answer, cvwName, sources, attributes, options));
    }

    protected <RecordId> void deleteRecord(IRecordMapper<RecordId, ?, ?, ?> mapper, RecordId recordId) throws MasterDataServiceException {
        // Each single-record call sends one member key row with empty arguments. Success shows
        // only as the absence of the exception execute throws.
        execute("MEMDEL", args(), rows(mapper.toMemberKey(recordId)));
    }

    protected <RecordId> void undeleteRecord(IRecordMapper<RecordId, ?, ?, ?> mapper, RecordId recordId) throws MasterDataServiceException {
        execute("MEMUNDEL", args(), rows(mapper.toMemberKey(recordId)));
    }

    protected <RecordId> void dropRecord(IRecordMapper<RecordId, ?, ?, ?> mapper, RecordId recordId) throws MasterDataServiceException {
        execute("MEMDROP", args(), rows(mapper.toMemberKey(recordId)));
    }

    protected <RecordId> void mergeRecords(IRecordMapper<RecordId, ?, ?, ?> mapper, RecordId recordId, RecordId obsoleteRecordId)
            throws MasterDataServiceException {
        // The arguments are empty, so the two records are told apart only by position: recordId's
        // key is the first row and obsoleteRecordId's key the second.
        execute("MEMMRG", args(), rows(mapper.toMemberKey(recordId), mapper.toMemberKey(obsoleteRecordId)));
    }

    protected <RecordId> void unmergeRecords(IRecordMapper<RecordId, ?, ?, ?> mapper, List<RecordId> recordIds) throws MasterDataServiceException {
        // Keys go in list order. An empty list still sends a MEMUNMRG, with no rows.
        RowList rows = new MsgRowList();
        for (RecordId recordId : recordIds) {
            rows.addRow(mapper.toMemberKey(recordId));
        }
        execute("MEMUNMRG", args(), rows);
    }

    /** entType null links the record in every entType of its memType. */
    protected <Record> List<Record> updateRecord(IRecordMapper<?, Record, ?, ?> mapper, Record record, String entType, UpdateType updateType,
            UpdateMode updateMode, CreateUpdateOptions options) throws MasterDataServiceException {
        RowList rows = new MsgRowList();
        // toRows returns the MemHead it added, which lets its rowInd be set after the rows are
        // built.
        MemHead head = mapper.toRows(record, rows);
        // Only Insert and Update force the row indicator. InsertUpdate and null leave whatever
        // toRows put there.
        if (updateType == UpdateType.Insert || updateType == UpdateType.Update) {
            head.set("rowInd", ((updateType == UpdateType.Insert) ? RowInd.INSERT : RowInd.UPDATE).toString());
        }
        // A null updateMode is sent as null through name(). The answer's members are mapped back
        // to Records in answer order.
        return (records(mapper, execute("MEMPUT", args("entType", entType, "updMode", name(updateMode)), rows)));
    }

    /** Gives the record of modifySource that holds the entity's own values. */
    protected <EntityId extends IEntityId, Entity, Record> Record updateEntity(IEntityMapper<EntityId, Entity, ?, Record, ?> mapper, Entity entity,
            String modifySource, UpdateEntityType updateEntityType, UpdateMode updateMode, CreateUpdateOptions options)
            throws MasterDataServiceException {
        RowList rows = new MsgRowList();
        // Only the entity's attribute rows are sent. The entity itself is named by entType and
        // entRecno in the arguments, not by member rows.
        mapper.toAttrRows(entity, rows);
        JSONObject args = args("entType", mapper.getEntType(), "entRecno", mapper.getEntityId(entity).getEntityId(), "modifySource", modifySource,
            "updEntType", name(updateEntityType), "updMode", name(updateMode));
        // The loop returns on its first pass, so only the first member of the answer becomes the
        // result. Null is returned when the answer holds no member rows before any task.
        for (Map.Entry<MemHead, List<MemAttr>> member : members(execute("ENTPUT", args, rows)).entrySet()) {
            return (mapper.toRecord(member.getKey(), member.getValue()));
        }
        return (null);
    }

    protected <RecordId> short compareRecords(IRecordMapper<RecordId, ?, ?, ?> mapper, RecordId recordId1, RecordId recordId2)
            throws MasterDataServiceException {
        // The two keys go in argument order, and the answer's "score" must be numeric.
        return (score(execute("MEMCMP", args(), rows(mapper.toMemberKey(recordId1), mapper.toMemberKey(recordId2))).get("score")));
    }

    protected <Record> short[] scoreRecords(IRecordMapper<?, Record, ?, ?> mapper, Record target, List<Record> recordList)
            throws MasterDataServiceException {
        RowList rows = new MsgRowList();
        // The target's rows go first, then each record's rows in list order.
        mapper.toRows(target, rows);
        for (Record record : recordList) {
            mapper.toRows(record, rows);
        }
        JSONArray scores = (JSONArray) execute("MEMSCORE", args(), rows).get("scores");
        // The array is as long as the answer's "scores", not as recordList; ret[i] is scores[i].
        short[] ret = new short[scores.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = score(scores.get(i));
        }
        return (ret);
    }

    protected <RelationshipId extends IRelationshipId, Relationship> List<Relationship> getRelationship(
            IRelationshipMapper<RelationshipId, Relationship> mapper, List<RelationshipId> idList) throws MasterDataServiceException {
        // Ids are reduced to relLinknos and no rows are sent. Every row of the answer is read as a
        // RelLink, in answer order.
        return (relationships(mapper, execute("RELGET", args("relLinknos", relLinknos(idList)), null)));
    }

    /** A relationship without an id is created; one with an id gets its type and ends updated. */
    protected <Relationship> List<Relationship> createOrUpdateRelationship(IRelationshipMapper<?, Relationship> mapper,
            List<Relationship> linkList) throws MasterDataServiceException {
        RowList rows = new MsgRowList();
        for (Relationship relationship : linkList) {
            // One RelLink row is added per relationship, in list order. The result is built from
            // the answer's RelLinks, not from the inputs.
            rows.addRow(mapper.toRelLink(relationship));
        }
        return (relationships(mapper, execute("RELPUT", args(), rows)));
    }

    /** Gives the relLinknos deleted. */
    protected List<Long> deleteRelationshipsInternal(List<? extends IRelationshipId> idList) throws MasterDataServiceException {
        // Each id is reduced to its relLinkno. The returned list is read back from the answer's
        // "relLinknos", not copied from idList.
        return (longs(execute("RELDEL", args("relLinknos", relLinknos(idList)), null).get("relLinknos")));
    }

    /** Gives the relLinkno deleted, or null when no relationship joins the two entities. */
    protected Long deleteRelationshipInternal(int relTypeno, IEntityId leftEntityId, IEntityId rightEntityId) throws MasterDataServiceException {
        JSONObject args = args("relTypeno", relTypeno, "entRecnoLeft", leftEntityId.getEntityId(), "entRecnoRight", rightEntityId.getEntityId());
        // The relationship is named by its type and both ends. When the answer lists several
        // relLinknos, only the first is returned.
        List<Long> ret = longs(execute("RELDEL", args, null).get("relLinknos"));
        return (ret.isEmpty() ? null : ret.get(0));
    }

    /** One array per given entity: its relationships on the side relDirection names. */
    protected <EntityId extends IEntityId, Relationship> List<Relationship[]> searchRelationship(IRelationshipMapper<?, Relationship> mapper,
            List<EntityId> idList, RelationshipDirection relDirection) throws MasterDataServiceException {
        // One RELSRCH, with no history date, covers every id. Then each id scans every link, so
        // the work grows with the number of ids times the number of links.
        List<RelLink> links = relLinks(mapper.getRelTypeno(), idList, relDirection, null);
        List<Relationship[]> ret = new ArrayList<Relationship[]>();
        for (EntityId id : idList) {
            List<Relationship> found = new ArrayList<Relationship>();
            for (RelLink link : links) {
                // A link counts for this id when otherEnd is nonzero. For example, a link with
                // left 5 and right 9 searched with Left counts for id 5 but not for id 9.
                if (otherEnd(link, id.getEntityId(), relDirection) != 0) {
                    found.add(mapper.toRelationship(link));
                }
            }
            // An id with no links still gets an entry, an empty array, so ret lines up position by
            // position with idList.
            ret.add(mapper.toArray(found));
        }
        return (ret);
    }

    /** relDirection Left moves the left end to targetEntityId, any other the right end. */
    protected <Relationship> Relationship moveRelationship(IRelationshipMapper<?, Relationship> mapper, IEntityId leftEntityId,
            IEntityId rightEntityId, RelationshipDirection relDirection, IEntityId targetEntityId) throws MasterDataServiceException {
        // The relationship is named by its type and both ends rather than by id, and the target is
        // sent as an entRecno.
        JSONObject args = args("relTypeno", mapper.getRelTypeno(), "entRecnoLeft", leftEntityId.getEntityId(), "entRecnoRight",
            rightEntityId.getEntityId(), "direction", name(relDirection), "target", targetEntityId.getEntityId());
        // get(0) needs the answer to hold at least one RelLink; with none it throws
        // IndexOutOfBoundsException.
        return (relationships(mapper, execute("RELMOVE", args, null)).get(0));
    }

    /** For each given entity, the entities at the other end of its relationships. */
    protected <EntityId extends IEntityId, Entity> Map<EntityId, List<Entity>> searchRelationshipForEntityList(IRelationshipMapper<?, ?> relMapper,
            IEntityMapper<?, Entity, ?, ?, ?> entityMapper, List<EntityId> idList, RelationshipDirection relDirection, String cvwName,
            String[] sources, String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        // Links are searched as of the history date in options, when one is set.
        List<RelLink> links = relLinks(relMapper.getRelTypeno(), idList, relDirection, histDate(options));
        Set<Long> others = new LinkedHashSet<Long>();
        // Every other end across all ids goes into one set, so each entity is fetched once even
        // when several ids link to it.
        for (EntityId id : idList) {
            for (RelLink link : links) {
                others.add(otherEnd(link, id.getEntityId(), relDirection));
            }
        }
        // otherEnd gives 0 for links that are not on an id's side. Removing 0 keeps it out of the
        // entity lookup.
        others.remove(0L);
        Map<Long, Entity> found = entities(entityMapper, others, cvwName, sources, attributes, options);
        Map<EntityId, List<Entity>> ret = new LinkedHashMap<EntityId, List<Entity>>();
        for (EntityId id : idList) {
            List<Entity> list = new ArrayList<Entity>();
            for (RelLink link : links) {
                // A second pass rebuilds each id's list in link order. Unmatched links give 0 and
                // entities with no records give null, and both are skipped. An entity linked to
                // the same id by two links appears twice.
                Entity entity = found.get(otherEnd(link, id.getEntityId(), relDirection));
                if (entity != null) {
                    list.add(entity);
                }
            }
            ret.put(id, list);
        }
        return (ret);
    }

    /** For each given entity, how many relationships it has on the side relDirection names. */
    protected <EntityId extends IEntityId> Map<EntityId, Long> searchRelationshipCount(List<EntityId> idList, int relTypeno,
            RelationshipDirection relDirection, Date historyDate) throws MasterDataServiceException {
        // counts is read by position, so counts.get(i) belongs to idList.get(i). An answer shorter
        // than idList throws IndexOutOfBoundsException.
        List<Long> counts = longs(execute("RELCNT", relArgs(relTypeno, idList, relDirection, histDate(historyDate)), null).get("counts"));
        Map<EntityId, Long> ret = new LinkedHashMap<EntityId, Long>();
        for (int i = 0; i < idList.size(); i++) {
            ret.put(idList.get(i), counts.get(i));
        }
        return (ret);
    }

    protected boolean undoRecordOperation(AuditData auditData) throws MasterDataServiceException {
        // The result is true only when "undone" is Boolean.TRUE; a missing or non-Boolean value
        // gives false.
        return (Boolean.TRUE.equals(execute("UNDO", args("audRecno", auditData.getAudRecno()), null).get("undone")));
    }

    /** null when the task is unknown or the mapper does not take it. */
    protected <TaskId, Task> Task getTask(ITaskMapper<TaskId, ?, ?, Task> mapper, String[] attributes, TaskId taskId, int maxThreshold)
            throws MasterDataServiceException {
        // The status filters are added by hand because filters() is not used here. The mapper
        // turns taskId into the recno that is sent.
        JSONObject args = args("taskRecno", mapper.toTaskRecno(taskId), "attrs", list(attributes), "maxThreshold", maxThreshold,
            "memStat", getMemStat(), "recStat", getRecStat());
        List<Task> ret = tasks(mapper, execute("TSKGET", args, null));
        // tasks drops entries that the mapper maps to null, which is how an unmapped kind ends up
        // as null here.
        return (ret.isEmpty() ? null : ret.get(0));
    }

    protected <RecordId, Task> List<Task> searchForTaskListByRecordIds(ITaskMapper<?, RecordId, ?, Task> mapper, String[] attributes,
            Collection<RecordId> recordIds) throws MasterDataServiceException {
        RowList rows = new MsgRowList();
        for (RecordId recordId : recordIds) {
            rows.addRow(mapper.toMemberKey(recordId));
        }
        // Only member keys are sent as rows. taskArgs adds the mapper's kinds and entTypenos along
        // with the status filters.
        return (tasks(mapper, execute("TSKSRCH", taskArgs(mapper, attributes), rows)));
    }

    protected <Task> List<Task> searchForTaskListByCredentialIds(ITaskMapper<?, ?, ?, Task> mapper, String[] attributes, int maxResults,
            Collection<CredentialId> credentialIds) throws MasterDataServiceException {
        // Only the credentials' user names are sent, and no rows.
        List<String> userNames = new ArrayList<String>();
        for (CredentialId credentialId : credentialIds) {
            userNames.add(credentialId.getUserName());
        }
        JSONObject args = taskArgs(mapper, attributes);
        args.put("userNames", userNames);
        args.put("maxResults", maxResults);
        return (tasks(mapper, execute("TSKSRCH", args, null)));
    }

    protected <TaskId, Task> List<Task> updateTask(ITaskMapper<TaskId, ?, ?, Task> mapper, TaskId taskId, String status,
            CredentialId credentialId) throws MasterDataServiceException {
        // A null credentialId sends userName as null instead of throwing.
        JSONObject args = args("taskRecno", mapper.toTaskRecno(taskId), "taskStat", status, "userName",
            (credentialId == null) ? null : credentialId.getUserName());
        return (tasks(mapper, execute("TSKUPD", args, null)));
    }

    protected <RecordId> void linkRecord(IEntityMapper<?, ?, RecordId, ?, ?> mapper, RecordId recordId, IEntityId entityId)
            throws MasterDataServiceException {
        // entRecno names the target entity, and the record's key is the only row.
        execute("MEMLINK", args("entType", mapper.getEntType(), "entRecno", entityId.getEntityId()), rows(mapper.toMemberKey(recordId)));
    }

    /** The record gets a new entity of its own. */
    protected <RecordId> void unlinkRecord(IEntityMapper<?, ?, RecordId, ?, ?> mapper, RecordId recordId) throws MasterDataServiceException {
        // Only the entType and the record's key are sent; no entity is named.
        execute("MEMUNLNK", args("entType", mapper.getEntType()), rows(mapper.toMemberKey(recordId)));
    }

    /** A link task on the record and the entity, in the mapper's (first) entTypeno. */
    protected <TaskId, RecordId> TaskId createEntityTask(ITaskMapper<TaskId, RecordId, ?, ?> mapper, RecordId recordId, IEntityId entityId)
            throws MasterDataServiceException {
        TskHead head = new TskHead();
        // The task row must precede the member key in the request.
        head.setTaskKind("E");
        head.setTaskType("link");
        // get(0) throws IndexOutOfBoundsException when the mapper lists no entTypenos.
        head.setEntTypeno(mapper.getEntTypenos().get(0));
        head.setEntRecno(entityId.getEntityId());
        return (createTask(mapper, head, recordId));
    }

    protected <TaskId, RecordId> TaskId createCustomTask(ITaskMapper<TaskId, RecordId, ?, ?> mapper, RecordId recordId, String taskType,
            String description) throws MasterDataServiceException {
        TskHead head = new TskHead();
        // A custom task carries the caller's type and description, and no entity fields are set.
        head.setTaskKind("C");
        head.setTaskType(taskType);
        head.setTaskDesc(description);
        return (createTask(mapper, head, recordId));
    }

    private <TaskId, RecordId> TaskId createTask(ITaskMapper<TaskId, RecordId, ?, ?> mapper, TskHead head, RecordId recordId)
            throws MasterDataServiceException {
        // Members in the answer that come before any TskHead are grouped under the null key, which
        // the check below skips. The id of the first real task is returned, or null when the
        // answer has no task.
        for (TskHead task : parse(execute("TSKPUT", args(), rows(head, mapper.toMemberKey(recordId)))).keySet()) {
            if (task != null) {
                return (mapper.toTaskId(task.getTaskRecno()));
            }
        }
        return (null);
    }

    private JSONObject execute(String ixn, JSONObject args, RowList rows) throws MasterDataServiceException {
        // A null answer is the failure signal. It becomes a MasterDataServiceException carrying
        // the Context's getErrMsg, so callers need no null check of their own.
        JSONObject ret = getContext().execute(ixn, args, rows);
        if (ret == null) {
            throw new MasterDataServiceException(getContext().getErrMsg());
        }
        return (ret);
    }

    /**
     * Arguments alternate name and value, so args("a", 1, "b", 2) puts a→1 and b→2. Names must be
     * Strings, and an odd count throws ArrayIndexOutOfBoundsException at the last name.
     */
    private static JSONObject args(Object... namesAndValues) {
        JSONObject ret = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            ret.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return (ret);
    }

    /**
     * Argument order is kept, which mergeRecords, compareRecords and createTask depend on.
     */
    private static RowList rows(Row... rows) {
        RowList ret = new MsgRowList();
        for (Row row : rows) {
            ret.addRow(row);
        }
        return (ret);
    }

    /**
     * These are the common arguments of every get and search. The status filters are read from the
     * subclass on each call, so a change applies to the next call. Null sources or attributes are
     * sent as null rather than as an empty list.
     */
    private JSONObject filters(String entType, String cvwName, String[] sources, String[] attributes, SearchGetOptions options) {
        return (args("memStat", getMemStat(), "recStat", getRecStat(), "sources", list(sources), "attrs", list(attributes), "entType", entType,
            "cvwName", cvwName, "histDate", histDate(options)));
    }

    private JSONObject textArgs(String query, String entType, int maxResults, String cvwName, String[] sources, String[] attributes,
            SearchGetOptions options) {
        // maxResults is added here and not in filters, because the get calls take none.
        JSONObject ret = filters(entType, cvwName, sources, attributes, options);
        ret.put("query", query);
        ret.put("maxResults", maxResults);
        return (ret);
    }

    private static JSONObject relArgs(int relTypeno, List<? extends IEntityId> idList, RelationshipDirection relDirection, Long histDate) {
        // A null histDate is sent for a search with no history date.
        return (args("entRecnos", recnos(idList), "relTypeno", relTypeno, "direction", name(relDirection), "histDate", histDate));
    }

    private JSONObject taskArgs(ITaskMapper<?, ?, ?, ?> mapper, String[] attributes) {
        return (args("kinds", mapper.getTaskKinds(), "entTypenos", mapper.getEntTypenos(), "attrs", list(attributes), "memStat", getMemStat(),
            "recStat", getRecStat()));
    }

    private static List<String> list(String[] values) {
        // Null stays null. Otherwise Arrays.asList wraps the array without copying it.
        return ((values == null) ? null : Arrays.asList(values));
    }

    private static String name(Enum<?> value) {
        // A null enum is sent as null; any other value is sent by its constant name, such as
        // "Both".
        return ((value == null) ? null : value.name());
    }

    private static Long histDate(SearchGetOptions options) {
        // Null options and options without a history date both give null.
        return ((options == null) ? null : histDate(options.getHistoryDate()));
    }

    private static Long histDate(Date date) {
        // The date is sent as milliseconds since the epoch, as Date.getTime returns.
        return ((date == null) ? null : date.getTime());
    }

    private static short score(Object score) {
        // shortValue narrows any Number, so values outside the short range wrap; for example,
        // 40000 becomes -25536.
        return (((Number) score).shortValue());
    }

    private static List<Long> longs(Object array) {
        List<Long> ret = new ArrayList<Long>();
        for (Object o : (JSONArray) array) {
            // Each element must be a Number; an Integer 3 and a Long 3 both give 3L.
            ret.add(((Number) o).longValue());
        }
        return (ret);
    }

    private static List<Long> recnos(Collection<? extends IEntityId> ids) {
        List<Long> ret = new ArrayList<Long>();
        for (IEntityId id : ids) {
            // Order and duplicates of ids are kept.
            ret.add(id.getEntityId());
        }
        return (ret);
    }

    private static List<Long> relLinknos(Collection<? extends IRelationshipId> ids) {
        List<Long> ret = new ArrayList<Long>();
        for (IRelationshipId id : ids) {
            ret.add(id.getRelationshipId());
        }
        return (ret);
    }

    /** The entity at the other end of link, when entRecno stands on the side relDirection names; else 0. */
    private static long otherEnd(RelLink link, long entRecno, RelationshipDirection relDirection) {
        // With a link whose left is 5 and right is 9, and entRecno 5: Left or Both gives 9, while
        // Right gives 0. Under Both the left side is checked first.
        if (relDirection != RelationshipDirection.Right && link.getEntRecnoLeft() == entRecno) {
            return (link.getEntRecnoRight());
        }
        // For entRecno 9 on the same link: Right or Both gives 5, while Left gives 0.
        if (relDirection != RelationshipDirection.Left && link.getEntRecnoRight() == entRecno) {
            return (link.getEntRecnoLeft());
        }
        // 0 means the link does not touch entRecno on the named side, and callers filter on it.
        return (0);
    }

    /** The answer's rows grouped: each TskHead (null before the first) with its members, each MemHead with its MemAttr rows. */
    private static Map<TskHead, Map<MemHead, List<MemAttr>>> parse(JSONObject answer) {
        // Rows are read in order and attached to the latest head. For example, the rows MemHead a,
        // MemAttr x, TskHead t, MemHead b give {null: {a: [x]}, t: {b: []}}. Rows of any other
        // type, such as RelLink, are ignored.
        Map<TskHead, Map<MemHead, List<MemAttr>>> ret = new LinkedHashMap<TskHead, Map<MemHead, List<MemAttr>>>();
        TskHead task = null;
        List<MemAttr> attrs = null;
        for (RowIterator it = ((RowList) answer.get("rows")).rows(); it.hasMoreRows();) {
            Row row = it.nextRow();
            if (row instanceof TskHead) {
                task = (TskHead) row;
                // The task is put at once, so it has a group even if no member follows it.
                ret.put(task, new LinkedHashMap<MemHead, List<MemAttr>>());
            }
            else if (row instanceof MemHead) {
                // For a task the group already exists, so this only ever creates the null group,
                // and only when members come before any task.
                if (!ret.containsKey(task)) {
                    ret.put(task, new LinkedHashMap<MemHead, List<MemAttr>>());
                }
                // A new list is started for each MemHead; the MemAttr rows that follow are added
                // to it.
                attrs = new ArrayList<MemAttr>();
                ret.get(task).put((MemHead) row, attrs);
            }
            else if (row instanceof MemAttr) {
                // Each MemAttr joins the list of the latest MemHead, whichever group that member
                // is in.
                attrs.add((MemAttr) row);
            }
        }
        return (ret);
    }

    private static Map<MemHead, List<MemAttr>> members(JSONObject answer) {
        Map<MemHead, List<MemAttr>> ret = parse(answer).get(null);
        // An answer with no members before its first task gives an empty map instead of null.
        return ((ret == null) ? new LinkedHashMap<MemHead, List<MemAttr>>() : ret);
    }

    private static <Record> List<Record> records(IRecordMapper<?, Record, ?, ?> mapper, JSONObject answer) {
        List<Record> ret = new ArrayList<Record>();
        for (Map.Entry<MemHead, List<MemAttr>> member : members(answer).entrySet()) {
            // Records follow the order of the members in the answer.
            ret.add(mapper.toRecord(member.getKey(), member.getValue()));
        }
        return (ret);
    }

    private static <Record, RecordSearchResult> List<RecordSearchResult> scored(IRecordMapper<?, Record, RecordSearchResult, ?> mapper,
            JSONObject answer) {
        JSONArray scores = (JSONArray) answer.get("scores");
        List<RecordSearchResult> ret = new ArrayList<RecordSearchResult>();
        for (Record record : records(mapper, answer)) {
            // ret.size() is the index of the record being added, so the i-th record gets
            // scores[i].
            ret.add(mapper.toRecordSearchResult(record, score(scores.get(ret.size()))));
        }
        return (ret);
    }

    private static <Relationship> List<Relationship> relationships(IRelationshipMapper<?, Relationship> mapper, JSONObject answer) {
        List<Relationship> ret = new ArrayList<Relationship>();
        for (RowIterator it = ((RowList) answer.get("rows")).rows(); it.hasMoreRows();) {
            // Every row is cast to RelLink; a row of any other type throws ClassCastException.
            ret.add(mapper.toRelationship((RelLink) it.nextRow()));
        }
        return (ret);
    }

    private List<RelLink> relLinks(int relTypeno, List<? extends IEntityId> idList, RelationshipDirection relDirection, Long histDate)
            throws MasterDataServiceException {
        List<RelLink> ret = new ArrayList<RelLink>();
        for (RowIterator it = ((RowList) execute("RELSRCH", relArgs(relTypeno, idList, relDirection, histDate), null).get("rows")).rows();
                it.hasMoreRows();) {
            ret.add((RelLink) it.nextRow());
        }
        return (ret);
    }

    private static <Task> List<Task> tasks(ITaskMapper<?, ?, ?, Task> mapper, JSONObject answer) {
        List<Task> ret = new ArrayList<Task>();
        for (Map.Entry<TskHead, Map<MemHead, List<MemAttr>>> entry : parse(answer).entrySet()) {
            // The null group of untasked members is skipped, and so is any task the mapper maps to
            // null.
            Task task = (entry.getKey() == null) ? null : mapper.toTask(entry.getKey(), entry.getValue());
            if (task != null) {
                ret.add(task);
            }
        }
        return (ret);
    }

    private <Record> Map<Long, List<Record>> recordsByEntity(IEntityMapper<?, ?, ?, Record, ?> mapper, Collection<Long> entRecnos,
            String cvwName, String[] sources, String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        Map<Long, List<Record>> ret = new LinkedHashMap<Long, List<Record>>();
        // Empty input returns at once, without sending a MEMGET with no entRecnos.
        if (entRecnos.isEmpty()) {
            return (ret);
        }
        JSONObject args = filters(mapper.getEntType(), cvwName, sources, attributes, options);
        // The records are selected by entRecnos in the arguments, so no rows are sent.
        args.put("entRecnos", entRecnos);
        for (Map.Entry<MemHead, List<MemAttr>> member : members(execute("MEMGET", args, null)).entrySet()) {
            // Members are grouped by the entRecno each one carries, in answer order, not by the
            // order in which they were requested.
            Long entRecno = member.getKey().getEntRecno();
            if (!ret.containsKey(entRecno)) {
                ret.put(entRecno, new ArrayList<Record>());
            }
            ret.get(entRecno).add(mapper.toRecord(member.getKey(), member.getValue()));
        }
        return (ret);
    }

    /** The entities with records, in the order of entRecnos. */
    private <EntityId extends IEntityId, Entity, Record> Map<Long, Entity> entities(IEntityMapper<EntityId, Entity, ?, Record, ?> mapper,
            Collection<Long> entRecnos, String cvwName, String[] sources, String[] attributes, SearchGetOptions options)
            throws MasterDataServiceException {
        // entRecnos is walked rather than byEntity, so the result follows the caller's order and
        // holds only requested entities that have records.
        Map<Long, List<Record>> byEntity = recordsByEntity(mapper, entRecnos, cvwName, sources, attributes, options);
        Map<Long, Entity> ret = new LinkedHashMap<Long, Entity>();
        for (Long entRecno : entRecnos) {
            if (byEntity.containsKey(entRecno)) {
                // The mapper rebuilds each id from its number and folds the entity's records into
                // one Entity.
                ret.put(entRecno, mapper.toEntity(mapper.toEntityId(entRecno), byEntity.get(entRecno)));
            }
        }
        return (ret);
    }

    /** The entities of the scored members, each with its best score; members with no entity in the entType are left out. */
    private <EntityId extends IEntityId, Entity, EntitySearchResult> List<EntitySearchResult> entityResults(
            IEntityMapper<EntityId, Entity, ?, ?, EntitySearchResult> mapper, JSONObject answer, String cvwName, String[] sources,
            String[] attributes, SearchGetOptions options) throws MasterDataServiceException {
        JSONArray scores = (JSONArray) answer.get("scores");
        Map<Long, Short> best = new LinkedHashMap<Long, Short>();
        // i advances for every member, even one with entRecno 0, so scores stay aligned with the
        // members.
        int i = 0;
        for (MemHead head : members(answer).keySet()) {
            short score = score(scores.get(i++));
            // The highest score per entity is kept, and on a tie the first one stays. For example,
            // members of entity 7 scored 40 and then 55 give 7→55.
            if (head.getEntRecno() != 0 && (!best.containsKey(head.getEntRecno()) || best.get(head.getEntRecno()) < score)) {
                best.put(head.getEntRecno(), score);
            }
        }
        List<EntitySearchResult> ret = new ArrayList<EntitySearchResult>();
        // Results follow the order in which entities were first seen in the answer. An entity with
        // no records in the follow-up MEMGET is dropped.
        for (Map.Entry<Long, Entity> entry : entities(mapper, best.keySet(), cvwName, sources, attributes, options).entrySet()) {
            ret.add(mapper.toEntitySearchResult(entry.getValue(), best.get(entry.getKey())));
        }
        return (ret);
    }
}
