/**
 * Base of the board's layout node (MenuLayout): the loader of the board's pieces.
 */
public abstract class MenuBase extends Node
{
    /**
     * The pack the board's pieces are read from.
     */
    public Loader loader;
}
