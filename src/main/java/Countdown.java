/**
 * A controller that adds its model to the current timers on start, but only when limit is
 * positive. Each update adds delta to elapsed. Once elapsed is strictly greater than limit, it
 * removes the model and calls checkInput(-94). For example, with limit 100 and deltas of 50, this
 * happens on the third update.
 */
public class Countdown extends Controller
{
    public int elapsed;
    public int limit;

    public Countdown(int screenId, int kind, int limit)
    {
        super(screenId, kind);
        this.limit = limit;
        this.flags = 1;
    }

    public void start()
    {
        super.start();
        if(limit > 0)
        {
            Game.session.current.timers.add(this.model);
        }
    }

    public final boolean isActive(int i)
    {
        return super.isActive(i);
    }

    public void update(int time, int delta)
    {
    	elapsed += delta;
        if(elapsed > limit)
        {
            Game.session.current.timers.remove(this.model);
            checkInput(-94);
        }
    }
}
