import javax.microedition.lcdui.Font;

/**
 * Holder of a drawing resource; kind 0 holds a phone font.
 */
public final class TypedHolder extends Effect
{
    public byte kind;
    public Object brush;

    public TypedHolder(int kind)
    {
        this.kind = (byte)kind;
    }

    public TypedHolder()
    {
    }

    /**
     * Reads the holder: its kind, then for a font the face, style, size and colour of the phone font.
     */
    public void load(DataStream stream)
    {
        // Read first for every kind. Only kind 0 carries more data after it.
        kind = Game.readByte(stream);
        if (kind == 0)
        {
            Resource res = new Resource();
            int face = Game.readByte(stream);
            int style = Game.readByte(stream);
            int size = Game.readByte(stream);
            res.color = Util.readInt(stream);
            Font font = Font.getFont(face, style, size);
            res.font = font;
            // The third metric, the space above the first line, is 0 for a phone font.
            res.buffer = new byte[] { (byte)font.getBaselinePosition(), (byte)font.getHeight(), 0 };
            brush = res;
        }
    }
}
