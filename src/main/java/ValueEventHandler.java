/**
 * Target of an animation track that hands the track's value to a screen as a message (id = the track's
 * property type, param = the value) each time the value changes.
 */
public final class ValueEventHandler extends Effect
{
    public Screen screen;
    public int value;

    public ValueEventHandler(Screen screen)
    {
        this.screen = screen;
    }

    public void apply(int type, boolean set, Context ctx)
    {
        if (!set)
        {
            // a new run of the track: its first value is news
            value = Integer.MIN_VALUE;
        }
        else if (ctx.values[0] != value)
        {
            // A run whose first value is Integer.MIN_VALUE sends nothing until the value changes;
            // an equal value is never sent twice.
            value = ctx.values[0];
            screen.handleMessage(null, type, value);
        }
    }
}
