/**
 * Scrolling node with the arrows that show there is more to see before or after.
 */
public class ScrollList extends Node
{
    /** Colour style of the screen the list is shown on; the arrows take it as their style. */
    public int level;

    public ActorView upArrow;
    public ActorView downArrow;

    /** Scrolls along x (left and right keys) instead of y. */
    public boolean horizontal;

    public void load(DataStream stream)
    {
        super.load(stream);
        // The two arrows follow the node's own data, in this order. The null checks below allow
        // for either to be missing.
        upArrow = (ActorView) Util.readObject((byte) 67, true, false, stream);
        downArrow = (ActorView) Util.readObject((byte) 67, true, false, stream);
    }

    /** Shows the arrow of each end that has more to see. */
    public final void showArrows(boolean before, boolean after)
    {
        // before drives the up arrow and after the down arrow, also for a horizontal list.
        if (upArrow != null)
            Util.setVisible(before, upArrow);
        if (downArrow != null)
            Util.setVisible(after, downArrow);
    }
}
