/**
 * The game world's timeline (BaseScene.entities): an EntityGroup that also keeps its time as timeout,
 * and can be moved on by hand (notify) while the game skips ahead.
 */
public final class CellGroup extends EntityGroup
{
    public int timeout;

    public void attach(Effect effect)
    {
        add(effect);
    }

    public void detach(Effect effect)
    {
        remove(effect);
    }

    /** Moves the timeline to time and ticks what is on it by delta. */
    public void notify(int time, int delta)
    {
        // notify also moves the timeline's position before its children tick.
        position = time;
        notifyChildren(time, delta);
    }

    public void notifyChildren(int time, int delta)
    {
        // timeout is set before the children tick, so they already see the new time.
        timeout = time;
        super.notifyChildren(time, delta);
    }
}
