/**
 * Base of everything that takes part in the timelines: elements, groups and animation tracks.
 */
public class Effect
{
    /**
     * Advances the effect; by default hands the time on to update.
     *
     * @param time Time position.
     * @param delta Time passed since the last tick.
     */
    public void tick(int time, int delta)
    {
        // A subclass that overrides tick decides for itself whether update still runs.
        update(time, delta);
    }

    public void update(int time, int delta)
    {
    }

    /**
     * Sets (direction true) or reads (direction false) the property of the given type through the context.
     */
    public void apply(int type, boolean direction, Context context)
    {
    }

    /**
     * By default there is no state to hand on.
     */
    public void propagateState(boolean state)
    {
    }

    /**
     * Reads the effect from a resource pack.
     */
    public void load(DataStream stream)
    {
    }
}
