/**
 * One save slot: its record store ("save0", "save1"), the version of its last save and its sections.
 */
public final class StreamReader
{
    public int slot;
    /**
     * -1 until a save version is known for the slot.
     */
    public int version = -1;
    public byte[][] data = new byte[4][0];

    public StreamReader(int slot)
    {
        this.slot = slot;
    }
}
