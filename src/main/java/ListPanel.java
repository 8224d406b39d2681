/**
 * Panel of the game screen that holds its list of the players (the element the screen's pack gives it).
 */
public final class ListPanel extends Node
{
    public ListPanel()
    {
        // Fills the 176 by 191 game area, like the other game panels.
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, this);
    }
}
