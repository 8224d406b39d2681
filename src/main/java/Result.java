/**
 * A section of a save slot being read back.
 */
public final class Result
{
    public boolean valid;
    public byte[] data;
    /**
     * The next byte to read. Util.readByte gives 0 once this passes the end.
     */
    public int position;
}
