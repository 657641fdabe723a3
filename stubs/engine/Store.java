package engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import madison.mpi.Msg;
import madison.util.json.JSONArray;
import madison.util.json.JSONObject;

/** The stand-in engine's in-memory data and its interactions. */
class Store {
    static class Mem {
        long no, memType, caud, maud, mrg, into;
        String src, id, stat = "A";
        List<JSONObject> attrs = new ArrayList<>();
        Map<Long, Long> ent = new HashMap<>();

        Mem copy() {
            Mem c = new Mem();
            c.no = no; c.memType = memType; c.caud = caud; c.maud = maud; c.mrg = mrg; c.into = into;
            c.src = src; c.id = id; c.stat = stat;
            for (JSONObject a : attrs) c.attrs.add(obj(a));
            c.ent.putAll(ent);
            return c;
        }
    }

    record Log(long aud, long time, long mem, Mem before) {}

    static class Rel {
        long no, type, left, right, made, gone, caud, maud;
    }

    static class Task {
        long no, entTypeno, entRecno;
        String kind, type, stat = "open", user, desc;
        List<Long> mems = new ArrayList<>();
    }

    final List<JSONObject> dic = new ArrayList<>();
    final Map<Long, Mem> mems = new LinkedHashMap<>();
    final List<Log> log = new ArrayList<>();
    final Map<Long, Rel> rels = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    long seq, aud, time;

    Store() throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream("/engine/dictionary.txt"), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            JSONObject row = row(w[0]);
            row.put("recStat", "A");
            for (int i = 1; i < w.length; i++) {
                String[] kv = w[i].split("=", 2);
                row.put(kv[0], kv[1].matches("\\d+") ? (Object) Long.valueOf(kv[1]) : kv[1]);
            }
            dic.add(row);
        }
    }

    synchronized Msg call(Msg q) {
        try {
            JSONObject b = q.getBody(), a = b.get("args") == null ? new JSONObject() : (JSONObject) b.get("args");
            List<JSONObject> rows = new ArrayList<>();
            if (b.get("rows") != null)
                for (Object o : (List<?>) ((JSONObject) b.get("rows")).get("V")) rows.add((JSONObject) o);
            JSONObject r = switch (q.getTag()) {
                case "DICGET" -> rows(dic);
                case "MEMGET" -> memGet(a, rows);
                case "MEMPUT" -> memPut(a, rows);
                case "MEMDEL", "MEMUNDEL", "MEMDROP" -> memStat(q.getTag(), rows);
                case "MEMMRG" -> merge(rows);
                case "MEMUNMRG" -> unmerge(rows);
                case "MEMSRCH" -> search(a, rows);
                case "TXTSRCH" -> textSearch(a);
                case "TERMS" -> terms(a);
                case "MEMCMP" -> ans("score", score(must(rows.get(0)).attrs, must(rows.get(1)).attrs));
                case "MEMSCORE" -> memScore(rows);
                case "ENTPUT" -> entPut(a, rows);
                case "MEMLINK", "MEMUNLNK" -> link(q.getTag(), a, rows);
                case "RELGET" -> relGet(a);
                case "RELPUT" -> relPut(rows);
                case "RELDEL" -> relDel(a);
                case "RELSRCH", "RELCNT" -> relSearch(q.getTag(), a);
                case "RELMOVE" -> relMove(a);
                case "UNDO" -> { write(); yield ans("undone", restore(n(a, "audRecno"))); }
                case "TSKGET" -> taskOut(List.of(tasks.getOrDefault(n(a, "taskRecno"), new Task())), a);
                case "TSKSRCH" -> taskSearch(a, rows);
                case "TSKUPD" -> taskUpd(a);
                case "TSKPUT" -> taskPut(rows);
                default -> throw err("unknown interaction " + q.getTag());
            };
            return new Msg("OK", r);
        } catch (RuntimeException e) {
            return new Msg("ERR", ans("msg", String.valueOf(e.getMessage())));
        }
    }

    // ---- helpers

    static JSONObject obj(Map<String, Object> m) {
        JSONObject o = new JSONObject();
        o.putAll(m);
        return o;
    }

    static JSONObject row(String t) {
        JSONObject o = new JSONObject();
        o.put("M", "B");
        o.put("T", t);
        return o;
    }

    static JSONObject ans(String k, Object v) {
        JSONObject o = new JSONObject();
        o.put(k, v);
        return o;
    }

    static JSONObject rows(List<JSONObject> rows) {
        JSONObject l = new JSONObject();
        l.put("M", "R");
        l.put("T", "MsgRowList");
        JSONArray v = new JSONArray();
        v.addAll(rows);
        l.put("V", v);
        return ans("rows", l);
    }

    static RuntimeException err(String msg) {
        return new IllegalArgumentException(msg);
    }

    static long n(Map<String, Object> a, String k) {
        return a.get(k) == null ? 0 : ((Number) a.get(k)).longValue();
    }

    static List<?> list(JSONObject a, String k) {
        return (List<?>) a.get(k);
    }

    static boolean in(Object list, Object v) {
        return list == null || "".equals(list) || Arrays.asList(((String) list).split("\\s*,\\s*")).contains(v);
    }

    static boolean has(List<?> l, long v) {
        for (Object o : l) if (((Number) o).longValue() == v) return true;
        return false;
    }

    static String norm(Object v) {
        return String.valueOf(v).trim().toLowerCase();
    }

    static Set<String> words(Object v) {
        Set<String> s = new HashSet<>(Arrays.asList(norm(v).split("[^\\p{L}\\p{N}]+")));
        s.remove("");
        return s;
    }

    static boolean act(JSONObject x) {
        return x.get("recStat") == null || "A".equals(x.get("recStat"));
    }

    static boolean eq(JSONObject x, JSONObject y) {
        return x.get("attrCode").equals(y.get("attrCode")) && norm(x.get("attrVal")).equals(norm(y.get("attrVal")));
    }

    static boolean holds(List<JSONObject> l, JSONObject x) {
        for (JSONObject y : l) if (act(y) && eq(x, y)) return true;
        return false;
    }

    static long score(List<JSONObject> a, List<JSONObject> b) {
        long s = 0;
        for (JSONObject x : a) if (act(x) && holds(b, x)) s += 10;
        return s;
    }

    static List<JSONObject> of(List<JSONObject> rows, String t) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : rows) if (t.equals(r.get("T"))) l.add(r);
        return l;
    }

    JSONObject find(String t, String k, Object v) {
        for (JSONObject r : dic)
            if (t.equals(r.get("T")) && String.valueOf(r.get(k)).equals(String.valueOf(v))) return r;
        return null;
    }

    long memType(Object src) {
        JSONObject s = find("SrcHead", "srcCode", src);
        if (s == null) throw err("unknown source " + src);
        return n(s, "memTypeno");
    }

    long et(Object o) {
        JSONObject e = find("EntType", o instanceof Number ? "entTypeno" : "entType", o);
        if (e == null) throw err("unknown entType " + o);
        return n(e, "entTypeno");
    }

    List<Long> ets(long memType) {
        List<Long> l = new ArrayList<>();
        for (JSONObject e : of(dic, "EntType")) if (n(e, "memTypeno") == memType) l.add(n(e, "entTypeno"));
        return l;
    }

    long etOf(Object arg, Mem m) {
        return arg != null ? et(arg) : ets(m.memType).get(0);
    }

    Mem key(JSONObject h) {
        for (Mem m : mems.values())
            if (m.src.equals(h.get("srcCode")) && m.id.equals(h.get("memIdnum"))) return m;
        return null;
    }

    Mem must(JSONObject h) {
        Mem m = key(h);
        if (m == null) throw err("no member " + h.get("srcCode") + "/" + h.get("memIdnum"));
        return m;
    }

    boolean keep(Mem m, JSONObject a) {
        return in(a.get("memStat"), m.stat) && (a.get("sources") == null || list(a, "sources").contains(m.src));
    }

    void out(List<JSONObject> rows, Mem m, long et, Object recStat, List<?> attrs) {
        JSONObject h = row("MemHead");
        h.put("recStat", "A");
        h.put("caudRecno", m.caud);
        h.put("maudRecno", m.maud);
        h.put("memRecno", m.no);
        h.put("srcCode", m.src);
        h.put("memIdnum", m.id);
        h.put("memStat", m.stat);
        h.put("entRecno", m.ent.getOrDefault(et, 0L));
        rows.add(h);
        for (JSONObject x : m.attrs)
            if (in(recStat, x.get("recStat")) && (attrs == null || attrs.contains(x.get("attrCode")))) rows.add(obj(x));
    }

    JSONObject outMems(Collection<Mem> l, JSONObject a) {
        List<JSONObject> rows = new ArrayList<>();
        for (Mem m : l) out(rows, m, etOf(a.get("entType"), m), a.get("recStat"), list(a, "attrs"));
        return rows(rows);
    }

    // ---- writes and history

    long write() {
        long s = Math.max(System.currentTimeMillis(), time) + 1;
        while (System.currentTimeMillis() < s) Thread.onSpinWait();
        time = s;
        return ++aud;
    }

    void touch(Mem m) {
        Mem o = mems.get(m.no);
        log.add(new Log(aud, time, m.no, o == null ? null : o.copy()));
        m.maud = aud;
    }

    Mem create(String src, String id) {
        Mem m = new Mem();
        m.memType = memType(src);
        m.no = ++seq;
        m.src = src;
        m.id = id;
        m.caud = aud;
        touch(m);
        mems.put(m.no, m);
        return m;
    }

    Mem at(Mem m, Object hist) {
        if (hist != null)
            for (Log l : log) if (l.mem == m.no && l.time > ((Number) hist).longValue()) return l.before;
        return m;
    }

    boolean restore(long a) {
        List<Log> l = new ArrayList<>();
        for (Log x : log) if (x.aud == a) l.add(x);
        for (Log x : l) {
            Mem cur = mems.get(x.mem);
            log.add(new Log(aud, time, x.mem, cur == null ? null : cur.copy()));
            if (x.before == null) mems.remove(x.mem);
            else mems.put(x.mem, x.before.copy());
        }
        return !l.isEmpty();
    }

    void add(Mem m, JSONObject v) {
        for (JSONObject x : m.attrs)
            if (x.get("attrCode").equals(v.get("attrCode")) && Objects.equals(x.get("attrVal"), v.get("attrVal"))) {
                if (!act(x)) set(x, "A");
                return;
            }
        JSONObject x = row("MemAttr");
        x.put("recStat", "A");
        x.put("caudRecno", aud);
        x.put("maudRecno", aud);
        x.put("memRecno", m.no);
        x.put("attrCode", v.get("attrCode"));
        x.put("attrVal", v.get("attrVal"));
        m.attrs.add(x);
    }

    void set(JSONObject x, String recStat) {
        x.put("recStat", recStat);
        x.put("maudRecno", aud);
    }

    void put(Mem m, List<JSONObject> vals, boolean overlay) {
        Set<Object> codes = new HashSet<>();
        for (JSONObject v : vals) codes.add(v.get("attrCode"));
        for (JSONObject x : m.attrs) {
            boolean kept = false;
            for (JSONObject v : vals)
                kept |= x.get("attrCode").equals(v.get("attrCode")) && Objects.equals(x.get("attrVal"), v.get("attrVal"));
            if (act(x) && !kept && (overlay || codes.contains(x.get("attrCode")))) set(x, "I");
        }
        for (JSONObject v : vals) add(m, v);
    }

    void link(Mem m, long only) {
        boolean task = false;
        for (long et : ets(m.memType)) {
            if ((only != 0 && only != et) || m.ent.containsKey(et)) continue;
            Mem best = null;
            long bs = -1;
            for (Mem o : mems.values()) {
                long s = o != m && "A".equals(o.stat) && o.ent.containsKey(et) ? score(m.attrs, o.attrs) : -1;
                if (s > bs) {
                    bs = s;
                    best = o;
                }
            }
            m.ent.put(et, bs >= 30 ? best.ent.get(et) : ++seq);
            if (bs >= 20 && bs < 30 && !task) {
                task = true;
                newTask("M", "potdup", null, null, et, m.ent.get(et), List.of(best.no, m.no));
            }
        }
    }

    // ---- members

    JSONObject memGet(JSONObject a, List<JSONObject> rows) {
        Object h = a.get("histDate");
        List<Mem> l = new ArrayList<>();
        if (a.get("entRecnos") != null) {
            long et = et(a.get("entType"));
            for (Object e : list(a, "entRecnos"))
                for (Mem m : mems.values()) {
                    Mem s = at(m, h);
                    if (s != null && s.ent.containsKey(et) && s.ent.get(et) == ((Number) e).longValue() && keep(s, a)) l.add(s);
                }
        } else
            for (JSONObject k : rows) {
                Mem m = key(k);
                if (m != null && (m = at(m, h)) != null && keep(m, a)) l.add(m);
            }
        return outMems(l, a);
    }

    JSONObject memPut(JSONObject a, List<JSONObject> rows) {
        JSONObject h = rows.get(0);
        memType(h.get("srcCode"));
        Object ri = h.get("rowInd");
        Mem m = key(h);
        if (m != null && "A".equals(ri)) throw err("member exists");
        if (m == null && "U".equals(ri)) throw err("no member");
        write();
        if (m == null) m = create((String) h.get("srcCode"), (String) h.get("memIdnum"));
        else touch(m);
        if (h.get("memStat") != null) m.stat = (String) h.get("memStat");
        put(m, of(rows, "MemAttr"), "Overlay".equals(a.get("updMode")));
        link(m, a.get("entType") == null ? 0 : et(a.get("entType")));
        List<JSONObject> out = new ArrayList<>();
        out(out, m, etOf(a.get("entType"), m), "A", null);
        return rows(out);
    }

    JSONObject memStat(String tag, List<JSONObject> rows) {
        Mem m = must(rows.get(0));
        write();
        touch(m);
        if (tag.equals("MEMDROP")) mems.remove(m.no);
        m.stat = tag.equals("MEMDEL") ? "D" : "A";
        return new JSONObject();
    }

    JSONObject merge(List<JSONObject> rows) {
        Mem s = must(rows.get(0)), o = must(rows.get(1));
        write();
        touch(s);
        touch(o);
        o.stat = "O";
        o.mrg = aud;
        o.into = s.no;
        for (JSONObject x : new ArrayList<>(o.attrs)) if (act(x) && !holds(s.attrs, x)) add(s, x);
        return new JSONObject();
    }

    JSONObject unmerge(List<JSONObject> rows) {
        write();
        for (JSONObject k : rows) {
            Mem o = must(k), s = mems.get(o.into);
            if (!"O".equals(o.stat)) continue;
            if (s != null) {
                touch(s);
                for (JSONObject x : s.attrs) if (act(x) && n(x, "maudRecno") == o.mrg) set(x, "I");
            }
            touch(o);
            o.stat = "A";
        }
        return new JSONObject();
    }

    JSONObject link(String tag, JSONObject a, List<JSONObject> rows) {
        Mem m = must(rows.get(0));
        long et = et(a.get("entType"));
        write();
        touch(m);
        m.ent.put(et, tag.equals("MEMLINK") ? n(a, "entRecno") : ++seq);
        return new JSONObject();
    }

    JSONObject entPut(JSONObject a, List<JSONObject> rows) {
        long et = et(a.get("entType")), e = n(a, "entRecno");
        String src = (String) a.get("modifySource");
        memType(src);
        Mem m = null;
        for (Mem o : mems.values()) if (o.src.equals(src) && o.ent.getOrDefault(et, 0L) == e) m = o;
        write();
        if (m == null) {
            m = create(src, String.valueOf(e));
            m.ent.put(et, e);
        } else touch(m);
        List<JSONObject> vals = of(rows, "MemAttr");
        if ("Remove".equals(a.get("updEntType"))) {
            for (JSONObject x : m.attrs) if (act(x) && holds(vals, x)) set(x, "I");
        } else put(m, vals, "Overlay".equals(a.get("updMode")));
        List<JSONObject> out = new ArrayList<>();
        out(out, m, et, "A", null);
        return rows(out);
    }

    // ---- searches

    JSONObject hits(List<Mem> l, Map<Mem, Long> sc, JSONObject a) {
        JSONArray scores = new JSONArray();
        long max = n(a, "maxResults");
        if (max > 0 && l.size() > max) l = l.subList(0, (int) max);
        for (Mem m : l) scores.add(sc.get(m));
        JSONObject r = outMems(l, a);
        r.put("scores", scores);
        return r;
    }

    JSONObject search(JSONObject a, List<JSONObject> rows) {
        long mt = n(find("EntType", "entTypeno", et(a.get("entType"))), "memTypeno");
        List<JSONObject> probe = of(rows, "MemAttr");
        Map<Mem, Long> sc = new HashMap<>();
        List<Mem> l = new ArrayList<>();
        for (Mem now : mems.values()) {
            Mem m = at(now, a.get("histDate"));
            if (m == null) continue;
            long s = score(probe, m.attrs);
            if (m.memType == mt && keep(m, a) && s >= n(a, "minScore")) {
                l.add(m);
                sc.put(m, s);
            }
        }
        l.sort((x, y) -> Long.compare(sc.get(y), sc.get(x)));
        return hits(l, sc, a);
    }

    JSONObject textSearch(JSONObject a) {
        Set<String> q = words(a.get("query"));
        Map<Mem, Long> sc = new HashMap<>();
        List<Mem> l = new ArrayList<>();
        for (Mem now : mems.values()) {
            Mem m = at(now, a.get("histDate"));
            if (m == null) continue;
            Set<String> w = new HashSet<>();
            for (JSONObject x : m.attrs) if (act(x)) w.addAll(words(x.get("attrVal")));
            if ((a.get("entType") == null || ets(m.memType).contains(et(a.get("entType"))))
                    && keep(m, a) && w.containsAll(q)) {
                l.add(m);
                sc.put(m, 10L * q.size());
            }
        }
        JSONObject r = hits(l, sc, a);
        r.put("count", (long) l.size());
        return r;
    }

    JSONObject terms(JSONObject a) {
        String p = norm(a.get("prefix") == null ? "" : a.get("prefix"));
        TreeMap<String, Long> t = new TreeMap<>();
        for (Mem m : mems.values())
            for (JSONObject x : m.attrs)
                if (act(x) && x.get("attrCode").equals(a.get("field")))
                    for (String w : words(x.get("attrVal"))) if (w.startsWith(p)) t.merge(w, 1L, Long::sum);
        JSONArray l = new JSONArray();
        for (Map.Entry<String, Long> e : t.entrySet())
            if (n(a, "maxResults") <= 0 || l.size() < n(a, "maxResults")) {
                JSONObject o = ans("term", e.getKey());
                o.put("count", e.getValue());
                l.add(o);
            }
        return ans("terms", l);
    }

    JSONObject memScore(List<JSONObject> rows) {
        List<List<JSONObject>> g = new ArrayList<>();
        for (JSONObject r : rows)
            if ("MemHead".equals(r.get("T"))) g.add(new ArrayList<>());
            else g.get(g.size() - 1).add(r);
        JSONArray s = new JSONArray();
        for (List<JSONObject> x : g.subList(1, g.size())) s.add(score(g.get(0), x));
        return ans("scores", s);
    }

    // ---- relationships

    JSONObject relOut(Collection<Rel> l) {
        List<JSONObject> rows = new ArrayList<>();
        for (Rel r : l) {
            JSONObject o = row("RelLink");
            o.put("recStat", "A");
            o.put("caudRecno", r.caud);
            o.put("maudRecno", r.maud);
            o.put("relLinkno", r.no);
            o.put("relTypeno", r.type);
            o.put("entRecnoLeft", r.left);
            o.put("entRecnoRight", r.right);
            rows.add(o);
        }
        return rows(rows);
    }

    List<Rel> live(JSONObject a, Object hist) {
        List<Rel> l = new ArrayList<>();
        long h = hist == null ? 0 : ((Number) hist).longValue();
        for (Rel r : rels.values())
            if ((hist == null ? r.gone == 0 : r.made <= h && (r.gone == 0 || r.gone > h))
                    && (n(a, "relTypeno") == 0 || r.type == n(a, "relTypeno"))) l.add(r);
        return l;
    }

    JSONObject relGet(JSONObject a) {
        List<Rel> l = new ArrayList<>();
        for (Rel r : live(new JSONObject(), null)) if (has(list(a, "relLinknos"), r.no)) l.add(r);
        return relOut(l);
    }

    JSONObject relPut(List<JSONObject> rows) {
        write();
        List<Rel> l = new ArrayList<>();
        for (JSONObject x : rows) {
            Rel r = rels.get(n(x, "relLinkno"));
            if (n(x, "relLinkno") == 0) {
                r = new Rel();
                r.no = ++seq;
                r.made = time;
                r.caud = aud;
                rels.put(r.no, r);
            } else if (r == null) throw err("no relationship " + n(x, "relLinkno"));
            r.type = n(x, "relTypeno");
            r.left = n(x, "entRecnoLeft");
            r.right = n(x, "entRecnoRight");
            r.maud = aud;
            l.add(r);
        }
        return relOut(l);
    }

    JSONObject relDel(JSONObject a) {
        write();
        JSONArray l = new JSONArray();
        for (Rel r : live(a.get("relLinknos") != null ? new JSONObject() : a, null))
            if (a.get("relLinknos") != null ? has(list(a, "relLinknos"), r.no)
                    : r.left == n(a, "entRecnoLeft") && r.right == n(a, "entRecnoRight")) {
                r.gone = time;
                r.maud = aud;
                l.add(r.no);
            }
        return ans("relLinknos", l);
    }

    JSONObject relSearch(String tag, JSONObject a) {
        Object d = a.get("direction");
        List<Rel> l = new ArrayList<>();
        JSONArray counts = new JSONArray();
        for (Object e : list(a, "entRecnos")) {
            long id = ((Number) e).longValue(), c = 0;
            for (Rel r : live(a, a.get("histDate")))
                if (!"Right".equals(d) && r.left == id || !"Left".equals(d) && r.right == id) {
                    c++;
                    if (!l.contains(r)) l.add(r);
                }
            counts.add(c);
        }
        return tag.equals("RELCNT") ? ans("counts", counts) : relOut(l);
    }

    JSONObject relMove(JSONObject a) {
        for (Rel r : live(a, null))
            if (r.left == n(a, "entRecnoLeft") && r.right == n(a, "entRecnoRight")) {
                write();
                if ("Left".equals(a.get("direction"))) r.left = n(a, "target");
                else r.right = n(a, "target");
                r.maud = aud;
                return relOut(List.of(r));
            }
        throw err("no relationship to move");
    }

    // ---- tasks

    Task newTask(String kind, String type, String desc, String user, long et, long e, List<Long> ms) {
        Task t = new Task();
        t.no = ++seq;
        t.kind = kind;
        t.type = type;
        t.desc = desc;
        t.user = user;
        t.entTypeno = et;
        t.entRecno = e;
        t.mems.addAll(ms);
        tasks.put(t.no, t);
        return t;
    }

    JSONObject taskOut(List<Task> l, JSONObject a) {
        List<JSONObject> rows = new ArrayList<>();
        for (Task t : l) {
            if (t.no == 0) continue;
            JSONObject h = row("TskHead");
            h.put("recStat", "A");
            h.put("taskRecno", t.no);
            h.put("taskKind", t.kind);
            h.put("taskType", t.type);
            h.put("taskStat", t.stat);
            h.put("entTypeno", t.entTypeno);
            h.put("entRecno", t.entRecno);
            h.put("userName", t.user);
            h.put("taskDesc", t.desc);
            rows.add(h);
            for (long no : t.mems) {
                Mem m = mems.get(no);
                if (m != null && in(a.get("memStat"), m.stat))
                    out(rows, m, t.entTypeno > 0 ? t.entTypeno : ets(m.memType).get(0), a.get("recStat"), list(a, "attrs"));
            }
        }
        return rows(rows);
    }

    JSONObject taskSearch(JSONObject a, List<JSONObject> rows) {
        List<?> kinds = list(a, "kinds"), ets = list(a, "entTypenos"), users = list(a, "userNames");
        Set<Long> keys = new HashSet<>();
        for (JSONObject k : rows) {
            Mem m = key(k);
            if (m != null) keys.add(m.no);
        }
        List<Task> l = new ArrayList<>();
        for (Task t : tasks.values())
            if ((kinds == null || kinds.contains(t.kind)) && (!"E".equals(t.kind) || ets == null || has(ets, t.entTypeno))
                    && (users != null ? users.contains(t.user) : !Collections.disjoint(keys, t.mems))
                    && (n(a, "maxResults") <= 0 || l.size() < n(a, "maxResults"))) l.add(t);
        return taskOut(l, a);
    }

    JSONObject taskUpd(JSONObject a) {
        Task t = tasks.get(n(a, "taskRecno"));
        if (t == null) throw err("no task " + n(a, "taskRecno"));
        if (a.get("taskStat") != null) t.stat = (String) a.get("taskStat");
        if (a.get("userName") != null) t.user = (String) a.get("userName");
        return taskOut(List.of(t), ans("recStat", "A"));
    }

    JSONObject taskPut(List<JSONObject> rows) {
        JSONObject h = of(rows, "TskHead").get(0);
        List<Long> ms = new ArrayList<>();
        for (JSONObject k : of(rows, "MemHead")) ms.add(must(k).no);
        Task t = newTask((String) h.get("taskKind"), (String) h.get("taskType"), (String) h.get("taskDesc"),
                (String) h.get("userName"), n(h, "entTypeno"), n(h, "entRecno"), ms);
        return taskOut(List.of(t), new JSONObject());
    }
}
