/**
 * Scroll view: its content scrolls with the keys, within the bounds of the view.
 */
public class Slider extends ScrollList
{
    /** Node that holds the content of a list (its items); null when the slider scrolls its own children. */
    public Node layout;

    /** The node whose children scroll. */
    public final Node view()
    {
        // With no layout the slider's own children scroll.
        return layout != null ? layout : this;
    }

    /** Size of the content along the scroll axis. */
    public int contentSize()
    {
        int size = 0;
        for (Element e = view().firstChild; e != null; e = e.next)
        {
            // The furthest end wins, so the children need not be in order.
            int end = horizontal ? e.x + e.width : e.y + e.height;
            if (end > size)
                size = end;
        }
        return size;
    }

    public final int scrollPos()
    {
        Node view = view();
        return horizontal ? view.scrollX : view.scrollY;
    }

    public final int viewSize()
    {
        Node view = view();
        return horizontal ? view.width : view.height;
    }

    /** Scrolls to pos (clamped to the content); true when the view moved. */
    public final boolean scrollTo(int pos)
    {
        int max = contentSize() - viewSize();
        // Clamped to the end first, then to 0. Content shorter than the view stays at 0. Content
        // 300 in a view of 100 can scroll at most 200.
        if (pos > max)
            pos = max;
        if (pos < 0)
            pos = 0;
        int from = scrollPos();
        // Only the axis of the slider moves.
        if (horizontal)
            view().scrollBy((short) (pos - from), (short) 0);
        else
            view().scrollBy((short) 0, (short) (pos - from));
        updateArrows();
        // False when the view is already at the clamped place, so the key goes on unused.
        return pos != from;
    }

    /** Shows the arrows where the content goes on past the view. */
    public void updateArrows()
    {
        int pos = scrollPos();
        // The after arrow shows while the scroll is short of content size less view size.
        showArrows(pos > 0, pos < contentSize() - viewSize());
    }

    /** -1 or 1 for the game keys that scroll back or on along the axis (1 up, 2 down, 3 left, 4 right), else 0. */
    public final int direction(int key)
    {
        if (key == (horizontal ? Game.KEY_LEFT : Game.KEY_UP))
            return -1;
        if (key == (horizontal ? Game.KEY_RIGHT : Game.KEY_DOWN))
            return 1;
        return 0;
    }

    /**
     * Scrolls a quarter of the view for each press of a scroll key.
     *
     * @return TRUE when the key was used.
     */
    public boolean processInput(Element source, int id, int param)
    {
        int move = id == -120 ? direction(param) : 0;
        // A view 100 high moves 25 per press. A view under 4 high moves 0, so the key is refused.
        return move != 0 && scrollTo(scrollPos() + move * (viewSize() >> 2));
    }
}
