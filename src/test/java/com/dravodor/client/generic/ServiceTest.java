/*
 * Gives the service tests one engine and one connected service, created once and shared through
 * static fields. Each test instance draws its own token u from a static counter. The helpers
 * prefix every record id with u and append " " + u to every value, so tests that share the engine
 * work on separate ids and values. put and get wrap updateRecord and getRecordList with the
 * defaults these tests use.
 */
package com.dravodor.client.generic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravodor.client.generic.metadata.ServiceMetaData;
import com.dravodor.client.internal.MasterDataServiceException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import engine.Engine;
import madison.mpi.Context;

import org.junit.jupiter.api.BeforeAll;

/** One stand-in engine for all service tests; each test's ids and values carry its own token u. */
abstract class ServiceTest {
    static GenericMasterDataServiceImpl svc;
    static ServiceMetaData meta;
    static int seq;
    /**
     * JUnit creates a new instance for each test method by default, so each test gets a new token,
     * such as "u1x" and then "u2x".
     */
    final String u = "u" + (++seq) + "x";

    @BeforeAll
    static void connect() throws Exception {
        // @BeforeAll runs for each subclass, but the fields are static in this base class. This
        // guard makes every test class reuse the first engine and connection.
        if (svc != null) {
            return;
        }
        Engine engine = new Engine(0, 0, 0, 0);
        engine.start();
        Context ctx = new Context("tcp", "localhost", engine.tcpPort, new Properties(), 10000);
        // If the connection fails, class setup fails before any test runs.
        assertTrue(ctx.connect());
        meta = new ServiceMetaData(ctx);
        svc = new GenericMasterDataServiceImpl();
        // The service needs both the context and the metadata. The metadata also holds the status
        // filters that tests change and restore.
        svc.setContext(ctx);
        svc.setServiceMetaData(meta);
    }

    GenericRecordId rid(String src, String id) {
        return new GenericRecordId(src, u + id);
    }

    /** A record whose values (code, value pairs) get " " + u appended. */
    GenericRecord rec(String src, String id, String... kv) {
        GenericRecord r = new GenericRecord();
        r.setRecordId(rid(src, id));
        Map<String, List<String>> attrs = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // computeIfAbsent collects a repeated code's values into one list in argument order.
            // The LinkedHashMap keeps codes in the order given.
            attrs.computeIfAbsent(kv[i], k -> new ArrayList<>()).add(kv[i + 1] + " " + u);
        }
        r.setAttributes(attrs);
        return r;
    }

    static String memType(GenericRecord r) {
        // A source of "CRM" maps to member type "ORG"; every other source maps to "PERSON".
        return r.getRecordId().getSource().equals("CRM") ? "ORG" : "PERSON";
    }

    GenericRecord put(GenericRecord r, UpdateType type, UpdateMode mode) throws MasterDataServiceException {
        return svc.updateRecord(r, memType(r), null, type, mode).get(0);
    }

    GenericRecord put(String src, String id, String... kv) throws MasterDataServiceException {
        // Defaults to a plain insert, which fails if the record already exists.
        return put(rec(src, id, kv), UpdateType.Insert, UpdateMode.Merge);
    }

    List<String> v(String... raw) {
        List<String> l = new ArrayList<>();
        for (String s : raw) {
            // Builds the expected value list exactly as rec stores values, so assertions compare
            // with what the service returns.
            l.add(s + " " + u);
        }
        return l;
    }

    GenericRecord get(GenericRecordId id) throws MasterDataServiceException {
        // Always reads as "PERSON" with no filters, and returns null instead of an empty list when
        // the record is not visible.
        List<GenericRecord> l = svc.getRecordList(List.of(id), "PERSON", null, null, null);
        return l.isEmpty() ? null : l.get(0);
    }
}
