import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * A resource pack read from its text file: the tokens, where each entry starts, and the entries built so far.
 * An entry is built on its first lookup and kept, so every lookup of an index returns the same object.
 */
public final class DataStream
{
    public int id;

    /** State set by the pack's holders; ViewHandler sets 3 once its view is built from the pack. */
    public int mode;

    public String[] tokens;

    /** Index of the next token to read. */
    public int position;

    /** Token index of the type of each entry, -1 where the pack has no entry. */
    public int[] starts;

    public Object[] entries;

    public DataStream(int id, InputStream in) throws IOException
    {
        this.id = id;
        Vector list = new Vector(256, 256);
        Reader reader = new InputStreamReader(in, "UTF-8");
        int c = reader.read();
        int count = 0;
        while (c >= 0)
        {
            // A '#' comment runs to the end of the line; the newline is then skipped as blank
            // space on the next round.
            if (c == '#')
            {
                while (c >= 0 && c != '\n')
                    c = reader.read();
                continue;
            }
            // Every character up to and including the space, control characters among them, only
            // separates tokens.
            if (c <= ' ')
            {
                c = reader.read();
                continue;
            }
            StringBuffer token = new StringBuffer();
            if (c == '"')
            {
                // a string keeps its opening quote so that readText can tell it from a number
                token.append('"');
                // A string without a closing quote runs to the end of the input. After a
                // backslash, 'n' gives a newline and any other character is kept as it is, so \"
                // puts a quote inside the string.
                while ((c = reader.read()) >= 0 && c != '"')
                {
                    if (c == '\\')
                    {
                        c = reader.read();
                        if (c == 'n')
                            c = '\n';
                    }
                    token.append((char) c);
                }
                // Steps past the closing quote.
                c = reader.read();
            }
            else
            {
                // A bare token also stops at '#', so "12#x" gives the token "12" followed by a
                // comment.
                while (c > ' ' && c != '#')
                {
                    token.append((char) c);
                    c = reader.read();
                }
                // A bare token is never empty, so charAt(0) is always there. count ends as the
                // highest marker + 1, e.g. markers @0 and @5 give 6 entries, 1 to 4 without a
                // start.
                if (token.charAt(0) == '@')
                {
                    // A marker whose number does not parse throws NumberFormatException.
                    int index = Integer.parseInt(token.toString().substring(1));
                    if (index >= count)
                        count = index + 1;
                }
            }
            list.addElement(token.toString());
        }
        in.close();
        tokens = new String[list.size()];
        list.copyInto(tokens);
        starts = new int[count];
        entries = new Object[count];
        for (int i = 0; i < count; i++)
            starts[i] = -1;
        for (int i = 0; i < tokens.length; i++)
        {
            // Strings keep their opening quote, so an '@' inside a string never counts as a
            // marker. A number given twice keeps the later marker.
            if (tokens[i].charAt(0) == '@')
                starts[Integer.parseInt(tokens[i].substring(1))] = i + 1;
        }
    }

    /** Entry index of the pack, built on first use. */
    public Object entry(int index)
    {
        // An index outside 0..count-1 throws. An entry written as "null" is never stored, so it is
        // read again on every lookup.
        Object value = entries[index];
        if (value == null && starts[index] >= 0)
        {
            // The read position is saved and put back so that a lookup made while another object
            // is being read (a "ref") leaves the outer read where it was.
            int saved = position;
            position = starts[index];
            value = read(index);
            position = saved;
        }
        return value;
    }

    /** A new object built from the tokens of entry index (the entry itself stays as it is). */
    public Object copy(int index)
    {
        // The index must have an entry: a start of -1 makes the token lookup fail. Refs inside the
        // copy still return the shared entries.
        int saved = position;
        position = starts[index];
        Object value = read(-1);
        position = saved;
        return value;
    }

    /**
     * Reads one object: a built-in (null, ref N, int N, text "..", shorts N v.., bytes N v.., strings N "..".., image "file") or a class name
     * followed by what its load(DataStream) reads. index is the entry being built, -1 for a nested object.
     */
    public Object read(int index)
    {
        String type = tokens[position++];
        Object value;
        // Returned before anything is stored, so entries[index] stays null.
        if (type.equals("null"))
            return null;
        // A ref always returns the shared object of that entry, never a new one, even inside copy.
        if (type.equals("ref"))
            return entry(readInt());
        if (type.equals("int"))
            value = new Integer(readInt());
        else if (type.equals("text"))
            value = Util.toText(readText());
        else if (type.equals("image"))
            value = new ImageSprite(Util.toText(readText()), 0);
        else if (type.equals("shorts"))
        {
            // The count comes first, then the values, e.g. "shorts 3 1 2 0x10" gives {1, 2, 16}.
            // Each value is cut to 16 bits.
            short[] values = new short[readInt()];
            for (int i = 0; i < values.length; i++)
                values[i] = (short) readInt();
            value = values;
        }
        else if (type.equals("strings"))
        {
            // each string as a length byte and its ISO-8859-1 chars
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ByteArrayOutputStream.write keeps only the low 8 bits, so a length over 255 or a
            // char above 255 is cut. "strings 2 "ab" "c"" gives the bytes 2 'a' 'b' 1 'c'.
            for (int n = readInt(); n > 0; n--)
            {
                String text = readText();
                out.write(text.length());
                for (int i = 0; i < text.length(); i++)
                    out.write(text.charAt(i));
            }
            value = out.toByteArray();
        }
        else if (type.equals("bytes"))
        {
            byte[] values = new byte[readInt()];
            for (int i = 0; i < values.length; i++)
                values[i] = (byte) readInt();
            value = values;
        }
        else
        {
            // An unknown type name throws in create.
            Effect effect = create(type);
            // kept before loading so that the object's own tokens may refer back to it
            if (index >= 0)
                entries[index] = effect;
            // The object was stored before load, so a ref back to the same index while it loads
            // returns this object instead of starting the read again.
            effect.load(this);
            return effect;
        }
        // A nested object (index -1) is never stored.
        if (index >= 0)
            entries[index] = value;
        return value;
    }

    /** Next token as a number: decimal with an optional sign, or 0x hex. */
    public int readInt()
    {
        String token = tokens[position++];
        // Only a lowercase "0x" counts. Parsing as a long and then casting lets 0xFFFFFFFF give
        // -1. A signed hex such as "-0x10" goes to Integer.parseInt and throws.
        if (token.startsWith("0x"))
            return (int) Long.parseLong(token.substring(2), 16);
        return Integer.parseInt(token);
    }

    /** Next token as a string (written in double quotes). */
    public String readText()
    {
        // Drops the opening quote the tokenizer kept. Used on a bare token, it would drop that
        // token's first character.
        return tokens[position++].substring(1);
    }

    /**
     * A new object of a type that packs hold, by its name.
     */
    public Effect create(String type)
    {
        if (type.equals("ActorView"))
            return new ActorView();
        if (type.equals("AnimFrame"))
            return new AnimFrame();
        if (type.equals("Context"))
            return new Context();
        if (type.equals("CounterItem"))
            return new CounterItem();
        if (type.equals("EntityGroup"))
            return new EntityGroup();
        if (type.equals("Grid"))
            return new Grid();
        if (type.equals("Interpolator"))
            return new Interpolator();
        if (type.equals("ItemCell"))
            return new ItemCell();
        if (type.equals("ListBase"))
            return new ListBase();
        if (type.equals("ListNode"))
            return new ListNode();
        if (type.equals("MenuItem"))
            return new MenuItem();
        if (type.equals("Model"))
            return new Model();
        if (type.equals("Node"))
            return new Node();
        if (type.equals("PaletteItem"))
            return new PaletteItem();
        if (type.equals("ScalableNode"))
            return new ScalableNode();
        if (type.equals("ScrollList"))
            return new ScrollList();
        if (type.equals("ScrollingPanel"))
            return new ScrollingPanel();
        if (type.equals("SelectableList"))
            return new SelectableList();
        if (type.equals("Selector"))
            return new Selector();
        if (type.equals("Slider"))
            return new Slider();
        if (type.equals("Sprite"))
            return new Sprite();
        if (type.equals("TriggerList"))
            return new TriggerList();
        if (type.equals("TypedHolder"))
            return new TypedHolder();
        throw new RuntimeException("pack " + id + ": " + type);
    }
}
