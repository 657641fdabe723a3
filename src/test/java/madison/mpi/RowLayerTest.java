package madison.mpi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import madison.util.CompareKey;
import madison.util.Testable;
import madison.util.json.JSONArray;
import madison.util.json.JSONException;
import madison.util.json.JSONObject;
import madison.util.json.JSONSerializer;
import org.junit.jupiter.api.Test;

class RowLayerTest
{
    @Test
    void rowListRoundTripsThroughJsonText() throws Exception
    {
        MemHead head = new MemHead();
        head.setMemRecno(7);
        head.setSrcCode("SRCA");
        head.setMemIdnum("1");
        head.setEntRecno(9);
        head.set("rowInd", "A");
        head.set("recStat", "A");
        head.set("caudRecno", 11L);
        head.set("maudRecno", 12L);
        MemAttr attr = new MemAttr();
        attr.setMemRecno(7);
        attr.setAttrCode("NAME");
        attr.setAttrVal("Ann \"B\"\n");
        SrcHead src = new SrcHead(3);
        src.setSrcCode("SRCA");
        src.setMemTypeno(1);
        src.setPoScore((short) 5);
        MsgRowList list = new MsgRowList();
        list.addRow(head);
        list.addRow(attr);
        list.addRow(src);

        JSONSerializer ser = new JSONSerializer("madison.mpi");
        String text = ser.toJSONObject(list).serialize();
        assertTrue(text.startsWith("{\"M\":\"R\",\"T\":\"MsgRowList\",\"V\":[{\"M\":\"B\",\"T\":\"MemHead\",\"rowInd\":\"A\""), text);
        RowIterator it = ((RowList) ser.fromJSONObject(JSONObject.parse(text))).rows();
        assertEquals(3, it.rowCount());
        MemHead h = (MemHead) it.nextRow();
        assertEquals(head.toString(), h.toString());
        assertEquals(12L, h.get("maudRecno"));
        assertEquals(7, h.getMemRecno());
        assertEquals(attr.toString(), it.nextRow().toString());
        SrcHead s = (SrcHead) it.nextRow();
        assertEquals(src.toString(), s.toString());
        assertEquals(5, s.getPoScore());
        assertThrows(JSONException.class, () -> ser.fromJSONObject(JSONObject.parse("{\"T\":\"Nope\"}")));
    }

    @Test
    void rowsFiltersAndSortsByEveryAlgorithm()
    {
        MsgRowList list = new MsgRowList();
        for (long recno : new long[] {5, 3, 8, 1, 9, 3, 7})
        {
            MemAttr a = new MemAttr();
            a.setMemRecno(recno);
            a.setAttrCode(recno == 8 ? "X" : "NAME");
            list.addRow(a);
        }
        Testable names = o -> "NAME".equals(((MemAttr) o).getAttrCode());
        CompareKey byRecno = (o1, o2) -> Long.compare(((MemAttr) o1).getMemRecno(), ((MemAttr) o2).getMemRecno());
        for (String alg : new String[] {RowList.SORT_QUICK, RowList.SORT_MERGE, RowList.SORT_SELECTION})
        {
            RowIterator it = list.rows(names, byRecno, alg);
            StringBuilder sb = new StringBuilder();
            while (it.hasMoreRows())
                sb.append(((MemAttr) it.nextRow()).getMemRecno()).append(' ');
            assertEquals("1 3 3 5 7 9 ", sb.toString(), alg);
        }
        assertEquals(5, ((MemAttr) list.rows().nextRow()).getMemRecno());
        // Quick sort of a long list in order, in reverse order and of equal rows.
        for (int step : new int[] {1, -1, 0})
        {
            MsgRowList big = new MsgRowList();
            for (int i = 0; i < 100000; i++)
            {
                MemAttr a = new MemAttr();
                a.setMemRecno(i * step);
                big.addRow(a);
            }
            RowIterator it = big.rows(null, byRecno, RowList.SORT_QUICK);
            for (long prev = Long.MIN_VALUE; it.hasMoreRows(); )
                assertTrue(prev <= (prev = ((MemAttr) it.nextRow()).getMemRecno()));
        }
    }

    @Test
    void fieldsAsStringsByType()
    {
        SrcHead src = new SrcHead(4);
        SegDef def = src.getSegDef();
        FldDef code = def.getFldDefByName("srcCode");
        FldDef minLen = def.getFldDefByName("minLen");
        FldDef poScore = def.getFldDefByName("poScore");
        FldDef caud = def.getFldDefByName("caudRecno");
        assertEquals("", src.getAsString(code));
        src.setAsString(code, "SRCA");
        src.setAsString(minLen, "12");
        src.setAsString(poScore, "-3");
        src.setAsString(caud, "99");
        assertEquals("SRCA", src.getSrcCode());
        assertEquals(12, src.getMinLen());
        assertEquals(-3, src.getPoScore());
        assertEquals(99L, src.get("caudRecno"));
        assertEquals("12 -3 99", src.getAsString(minLen) + " " + src.getAsString(poScore) + " " + src.getAsString(caud));
        src.setAsString(minLen, "");
        src.setAsString(code, null);
        assertEquals(0, src.getMinLen());
        assertEquals("", src.getSrcCode());
        assertThrows(NumberFormatException.class, () -> src.setAsString(minLen, "x1"));
        assertThrows(NumberFormatException.class, () -> src.setAsString(poScore, "40000"));
    }

    @Test
    void rowTextLeavesOutNondbAndAuditFieldsWhenShort()
    {
        MemHead h = new MemHead();
        h.setMemRecno(7);
        h.setSrcCode("SRCA");
        h.set("rowInd", "A");
        h.set("caudRecno", 11L);
        assertEquals("MemHead rowInd:A recStat:null caudRecno:11 maudRecno:null memRecno:7 srcCode:SRCA"
                    + " memIdnum:null memStat:null entRecno:0", h.toString());
        assertEquals("MemHead recStat:null memRecno:7 srcCode:SRCA memIdnum:null memStat:null entRecno:0",
                    h.toStringShort());
    }

    @Test
    void rowIndFromString()
    {
        assertSame(RowInd.INSERT, RowInd.fromString("a"));
        assertSame(RowInd.UPDATE, RowInd.fromString("U"));
        assertNull(RowInd.fromString("X"));
        assertNull(RowInd.fromString(null));
        assertEquals("R5", RowInd.REACTIVATE.toString() + RowInd.REACTIVATE.toInt());
    }

    private static void setCounter(String name, Object value) throws Exception
    {
        java.lang.reflect.Field f = SegDefBean.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    void recnoGeneratorsStartAfterMinAndWrap() throws Exception
    {
        MemAttr row = new MemAttr();
        setCounter("m_genNextRecno", -294967295);
        assertEquals(-294967294, row.generateNextRecno());
        assertEquals(-294967293, row.generateNextRecno());
        setCounter("m_genNextRecno", -2);
        assertEquals(-294967294, row.generateNextRecno());
        setCounter("m_genNextBigRecno", -8446744073709551615L);
        assertEquals(-8446744073709551614L, row.generateNextBigRecno());
        setCounter("m_genNextBigRecno", -1L);
        assertEquals(-8446744073709551614L, row.generateNextBigRecno());
        assertTrue(row.isReservedRecno(-2) && row.isReservedRecno(-294967294));
        assertFalse(row.isReservedRecno(-1) || row.isReservedRecno(-294967295));
        assertTrue(row.isReservedBigRecno(-1) && row.isReservedBigRecno(-8446744073709551614L));
        assertFalse(row.isReservedBigRecno(0) || row.isReservedBigRecno(-8446744073709551615L));
    }

    @Test
    void jsonParserAndWriterRules() throws IOException
    {
        JSONObject o = JSONObject.parse(" {\"s\":\"a\\\"b\\\\c\\/\\t\\u00e9\\u0001\", \"n\":[1, -2.5, 3e2,"
                    + " 12345678901, true, null, {}], \"o\":{\"k\":[]}} ");
        assertEquals("a\"b\\c/\t\u00e9\u0001", o.get("s"));
        JSONArray n = (JSONArray) o.get("n");
        assertEquals(List.of(1L, -2.5, 300.0, 12345678901L, true), n.subList(0, 5));
        assertNull(n.get(5));
        assertEquals(new JSONObject(), n.get(6));
        assertEquals("{\"s\":\"a\\\"b\\\\c/\\t\u00e9\\u0001\",\"n\":[1,-2.5,300.0,12345678901,true,null,{}],"
                    + "\"o\":{\"k\":[]}}", o.serialize());
        assertEquals(o, JSONObject.parse(o.serialize()));
        JSONObject w = new JSONObject();
        w.put("i", 3);
        w.put("m", Map.of("a", (short) 2));
        w.put("l", List.of("x"));
        assertEquals("{\"i\":3,\"m\":{\"a\":2},\"l\":[\"x\"]}", w.serialize());
        w.put("e", new JSONArray());
        String pretty = "{\n  \"i\": 3,\n  \"m\": {\n    \"a\": 2\n  },\n  \"l\": [\n    \"x\"\n  ],\n  \"e\": []\n}";
        assertEquals(pretty, w.serialize(true));
        assertEquals(pretty, JSONObject.parse(pretty).serialize(true));
        assertEquals("[\n  1,\n  -2.5\n]", ((JSONArray) JSONObject.parse("{\"n\":[1,-2.5]}").get("n")).serialize(true));
        for (String bad : new String[] {"{", "{\"a\":}", "{\"a\":1,}", "[1]", "{\"a\":01}", "{\"a\":\"\\x\"}", "{} x", "{\"a\":tru}"})
            assertThrows(IOException.class, () -> JSONObject.parse(bad), bad);
    }
}
