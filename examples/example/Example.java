/*
 * Connects to an engine chosen on the command line, then runs a short scenario through a
 * GenericMasterDataServiceImpl: it inserts two PERSON records and one ORG record, reads the person
 * records back, searches with one of them and loads the person's entity. It then relates that
 * entity to the organisation, and creates and lists tasks. The service needs its Context and
 * ServiceMetaData set before any call. Later steps reuse ids from earlier ones: the person entity
 * comes from the first fetched record and the organisation from the ORG insert result, so the
 * steps must run in this order.
 */
package example;

import com.dravodor.client.generic.GenericEntity;
import com.dravodor.client.generic.GenericEntityId;
import com.dravodor.client.generic.GenericMasterDataServiceImpl;
import com.dravodor.client.generic.GenericRecord;
import com.dravodor.client.generic.GenericRecordId;
import com.dravodor.client.generic.GenericRecordSearchResult;
import com.dravodor.client.generic.GenericRelationship;
import com.dravodor.client.generic.GenericRelationshipId;
import com.dravodor.client.generic.GenericTask;
import com.dravodor.client.generic.UpdateMode;
import com.dravodor.client.generic.UpdateType;
import com.dravodor.client.generic.metadata.ServiceMetaData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import madison.mpi.Context;
import madison.mpi.MpiNetSecure;

/**
 * Runs a few jobs of each kind against a running engine: java example.Example [protocol [host [port]]]
 * (http on localhost by default).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String protocol = (args.length > 0) ? args[0] : "http";
        String host = (args.length > 1) ? args[1] : "localhost";
        // With no third argument the port is looked up by protocol, so "ssl" alone gives 7002; a
        // protocol missing from the map makes get return null, and unboxing that to int throws
        // NullPointerException.
        int port = (args.length > 2) ? Integer.parseInt(args[2])
            : Map.of("tcp", 7001, "ssl", 7002, "http", 7080, "https", 7443).get(protocol);
        Properties options = new Properties();
        // The stand-in's certificate is self-signed.
        options.setProperty(MpiNetSecure.SSLCERTVERIFY, "false");
        Context ctx = new Context(protocol, host, port, options, 10000);
        // connect reports failure by returning false rather than throwing, and the error code and
        // message are then read from the same context.
        if (!ctx.connect()) {
            System.out.println("connect failed: " + ctx.getErrCode() + " " + ctx.getErrMsg());
            return;
        }
        // The service sends calls through ctx and reads type metadata from a ServiceMetaData built
        // on the same connection; both setters must run before the first service call.
        GenericMasterDataServiceImpl service = new GenericMasterDataServiceImpl();
        service.setContext(ctx);
        service.setServiceMetaData(new ServiceMetaData(ctx));

        // Two records of one person from two sources, and one of an organisation.
        String run = Long.toString(System.currentTimeMillis(), 36);
        // run is the current time in base 36, so each run builds member ids, such as "a" plus run,
        // that differ from those of earlier runs.
        GenericRecord ann = record("SRCA", "a" + run, "name", "Ann Lee", "phone", "555-0100", "city", "Leeds");
        GenericRecord anne = record("SRCB", "b" + run, "name", "Ann Lee", "phone", "555-0100", "city", "Leeds", "email", "ann@example.org");
        GenericRecord acme = record("CRM", "c" + run, "name", "Acme " + run);
        service.updateRecord(ann, "PERSON", null, UpdateType.Insert, UpdateMode.Merge);
        service.updateRecord(anne, "PERSON", null, UpdateType.Insert, UpdateMode.Merge);
        // updateRecord returns a list of records; the first one's entity id is kept as the
        // organisation end of the relationship below.
        GenericEntityId org = service.updateRecord(acme, "ORG", null, UpdateType.Insert, UpdateMode.Merge).get(0).getEntityId();

        // Reads both person records back by source and id, passing null for cvwName, sources and
        // attributes.
        List<GenericRecord> records = service.getRecordList(List.of(ann.getRecordId(), anne.getRecordId()), "PERSON", null, null, null);
        for (GenericRecord r : records) {
            print("record", r);
        }
        // ann is the search probe, with entType "id", minScore 20 and maxResults 5; each hit pairs
        // a record with its score.
        for (GenericRecordSearchResult hit : service.searchForRecordList(ann, "id", (short) 20, 5, null, null, null)) {
            print("search hit, score " + hit.getScore() + ":", hit.getRecord());
        }

        // The person's entity comes from the first fetched record, so an empty list would throw
        // IndexOutOfBoundsException here.
        GenericEntityId person = records.get(0).getEntityId();
        for (GenericEntity entity : service.getEntityListByEntityIds(List.of(person), "id", null, null, null)) {
            System.out.println("entity " + entity.getEntityId().getEntityId() + " holds " + entity.getRecords().size() + " records");
        }

        // The relationship id carries only its type and no number, so
        // GenericRelationshipMapper.toRelLink sets no link number; the left end is the person and
        // the right end the organisation.
        service.createOrUpdateRelationship(List.of(new GenericRelationship(new GenericRelationshipId("employment"), person, org)), "employment");
        // The result is keyed by entity id, and get(person) finds its entry because
        // GenericEntityId compares entType and number; a missing entry would make the loop throw
        // NullPointerException.
        for (GenericEntity employer : service.getRelatedEntityList(List.of(person), "id", "employment", null, null, null, null).get(person)) {
            print("employer of entity " + person.getEntityId() + ":", employer.getRecords().get(0));
        }

        service.createCustomTask(ann.getRecordId(), "review", "check the address");
        service.markLink(anne.getRecordId(), person);
        // Looks up tasks by both person record ids and prints each task's kind, type, status and
        // record count.
        for (GenericTask task : service.searchForTaskListByRecordIds(List.of(ann.getRecordId(), anne.getRecordId()), null)) {
            System.out.println("task " + task.getTaskId().getId() + ": kind " + task.getKind() + ", type " + task.getType()
                + ", status " + task.getStatus() + ", " + task.getRecords().size() + " record(s)");
        }
        ctx.disconnect();
    }

    /**
     * Builds a record from alternating attribute codes and values, giving each code a one-value
     * list in argument order. For example, "name", "Ann Lee", "phone", "555-0100" gives {name=[Ann
     * Lee], phone=[555-0100]}. A repeated code keeps only its last value, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static GenericRecord record(String source, String id, String... codesAndValues) {
        GenericRecord record = new GenericRecord();
        record.setRecordId(new GenericRecordId(source, id));
        Map<String, List<String>> attributes = new LinkedHashMap<String, List<String>>();
        for (int i = 0; i < codesAndValues.length; i += 2) {
            attributes.put(codesAndValues[i], List.of(codesAndValues[i + 1]));
        }
        record.setAttributes(attributes);
        return (record);
    }

    /**
     * The record must have an entity id set, or the nested getEntityId().getEntityId() call throws
     * NullPointerException.
     */
    static void print(String what, GenericRecord r) {
        System.out.println(what + " " + r.getRecordId().getSource() + "/" + r.getRecordId().getId() + " status " + r.getStatus()
            + ", entity " + r.getEntityId().getEntityId() + ", " + r.getAttributes());
    }
}
