/** Backdrop for a board kept in a saved frame. */
public final class StateBackground extends Background
{
    public StateBackground()
    {
        // Entry 93 of pack 213018, the pack the saved board's pieces also come from.
        super(Util.openStream(213018), 93);
    }
}
