/*
 * Parses the bundled segments.txt once, when the class initializes, into a map from segment code
 * to SegDef, and serves lookups through one shared instance. A missing resource, a word without a
 * colon or an unknown type name throws during initialization, so no partial map is ever served.
 */
package madison.mpi;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The segment definitions, read from segments.txt beside this class: a line per segment, its
 * code, then name:TYPE for each own field. Every segment starts with the four header fields.
 */
public class Meta
{
    private static final Meta m_instance = new Meta();

    private final Map<String, SegDef> m_segDefs = new HashMap<String, SegDef>();

    private Meta()
    {
        String text;
        try (InputStream in = Meta.class.getResourceAsStream("segments.txt"))
        {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Splitting on newline alone still handles CRLF files, because trim below removes the
        // trailing carriage return.
        for (String line : text.split("\n"))
        {
            String[] words = line.trim().split("\\s+");
            // A blank or all-space line trims to "", and splitting that gives a single empty word,
            // so it is skipped here.
            if (words[0].length() == 0)
                continue;
            // words[0] is the code, so there are words.length - 1 own fields, plus four header
            // fields; "MemAttr memRecno:LONG attrCode:STRING attrVal:STRING" has 4 words, giving 7
            // slots, 0 to 6, matching MemAttr's indexes.
            FldDef[] tab = new FldDef[words.length + 3];
            tab[0] = new FldDef(0, "rowInd", FldType.STRING, true, true);
            tab[1] = new FldDef(1, "recStat", FldType.STRING, true, false);
            tab[2] = new FldDef(2, "caudRecno", FldType.LONG, true, false);
            tab[3] = new FldDef(3, "maudRecno", FldType.LONG, true, false);
            for (int i = 1; i < words.length; i++)
            {
                // A word without a colon leaves fld[1] out of range and throws, which fails class
                // initialization.
                String[] fld = words[i].split(":");
                tab[i + 3] = new FldDef(i + 3, fld[0], fldType(fld[1]), false, false);
            }
            // A code listed twice replaces its earlier definition.
            m_segDefs.put(words[0], new SegDef(words[0], tab));
        }
    }

    private static FldType fldType(String name)
    {
        try
        {
            // Reads the public static FldType constant of exactly that name, so case matters:
            // "int" fails while "INT" resolves.
            return (FldType) FldType.class.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("segments.txt: unknown type " + name);
        }
    }

    public static Meta getInstance()
    {
        return m_instance;
    }

    // Null for an unknown code.
    public SegDef getSegDefByCode(String segCode)
    {
        return m_segDefs.get(segCode);
    }
}
