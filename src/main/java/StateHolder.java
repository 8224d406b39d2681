/**
 * The game's state machine: its steps, the index of the current one (timeout), whether it is done (active),
 * whether time is being skipped (locked), and the table that leads from step to step (mode: 1 campaign, 0 battle).
 */
public final class StateHolder
{
    public byte mode;
    public Game[] handlers;
    public int timeout;
    public boolean active;
    public boolean locked;

    public StateHolder(int mode)
    {
        this.mode = (byte) mode;
        this.timeout = -1;
    }
}
