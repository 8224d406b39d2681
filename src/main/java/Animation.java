/**
 * A repeating slide set up by code (Game.startAnimation): every period ms its target moves step pixels along
 * axis (0 x, 1 y) in direction, taking time ms; it runs while bound to a timeline list (Util.bindAnimation).
 */
public final class Animation extends Effect
{
    /**
     * These values are read as Game.startAnimation sets them. The slide stops once parent is null.
     */
    public int axis;
    public int direction;
    public int time;
    public int period;
    public int step;

    /** The timeline list it is bound to, or null. */
    public EntityGroup parent;
}
