/**
 * The game's state machine: its steps, the index of the current one, whether it is done,
 * whether time is being skipped (locked), and the table that leads from step to step (mode: 1 campaign, 0 battle).
 */
public final class StateHolder
{
    public byte mode;
    public Game[] steps;
    public int stepIndex;
    public boolean done;
    public boolean locked;

    public StateHolder(int mode)
    {
        this.mode = (byte) mode;
        // -1 until Game.goTo enters step 0. Util.hasPending reads -1 as no step.
        this.stepIndex = -1;
    }
}
