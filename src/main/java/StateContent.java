/** Players' details beside a board kept in a saved frame. */
public final class StateContent extends ContentPanel
{
    public StateContent()
    {
        // Entry 92 of the same pack as StateBackground's backdrop.
        super(Util.openStream(213018), 92);
    }
}
