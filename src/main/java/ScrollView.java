/**
 * View of a board larger than the screen: it scrolls its content within the bounds its subclass gives.
 */
public abstract class ScrollView extends Node
{
    public abstract int getScrollLeft();

    public abstract int getScrollTop();

    public abstract int getScrollRight();

    public abstract int getScrollBottom();

    /** Scroll position (x high, y low) the view starts at. */
    public abstract int getStartPosition();

    /** Scrolls to (x, y), kept within the bounds. */
    public final void scrollTo(int x, int y)
    {
        // Should the bounds cross, the left and top bounds win.
        x = Math.max(getScrollLeft(), Math.min(getScrollRight(), x));
        y = Math.max(getScrollTop(), Math.min(getScrollBottom(), y));
        // scrollBy takes a change, so the current scroll is subtracted first.
        scrollBy((short) (x - scrollX), (short) (y - scrollY));
    }
}
