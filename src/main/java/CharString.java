/**
 * Decodes length characters from a shared byte array, starting at offset, into a String. When the
 * low seven bits of encoding are nonzero, each character takes one byte; otherwise each takes two
 * bytes, high byte first, so character i reads offset + 2i and offset + 2i + 1.
 */
public final class CharString
{
    public int offset;
    public short length;
    public byte[] bytes;
    public byte encoding;
    
    public final String toString() {
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < length; i++) {
                    short character;

                    if ((encoding & 127) != 0)
                            character = (short) (bytes[offset + i] & 255);
                    else {
                            character = (short) ((bytes[offset + (i << 1)] & 255) << 8 | bytes[offset + (i << 1) + 1] & 255);
                    }

                    // Only single-byte codes above 127 go through iso2utf; two-byte codes are used
                    // as they are.
                    char realChar = character > 127 && (encoding & 127) != 0 ? iso2utf(character) : (char)character;
                    buffer.append(realChar);
            }
            return buffer.toString();
    }
    
    // conversion from ISO to UTF
    private char iso2utf(short character) 
    {
            if ((character < 128 || character > 255) && Game.debug) {
                Util.log(Game.logPrefix + "iso2utf." + "character code: " + character + " is out of bounds for this method (must be in the range 128-255)", 4);
            }

            // Entry 0 of the table stands for code 128, so code 200 reads entry 72.
            return (char) Game.isoTable[character - 128];
    }
}
