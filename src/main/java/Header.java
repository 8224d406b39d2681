/**
 * The header of the game screen: its background and its content.
 */
public final class Header
{
    /**
     * Both nodes are created with the header, so callers never have to make them.
     */
    public Node background = new Node();
    public Node content = new Node();
}
