/**
 * A tooltip of the game screen: its body (text box) and the arrow pointing at what it tells about.
 */
public final class Tooltip extends Node
{
    /**
     * Neither part is made here. Whoever builds the tooltip sets both.
     */
    public ItemWidget body;
    public Element arrow;
}
