/**
 * Area of the game screen beside the board with the players' details; it takes the menu item of the screen.
 */
public class ContentPanel extends Node
{
    /** It follows the game (the players' details change). */
    public boolean active;

    public ContentPanel(DataStream stream, int index)
    {
        // a copy: the pack's own element keeps its place for the next game
        Element content = (Element) Game.copy(Util.getElement(stream, index));
        // The panel takes the content's place and size. The content moves to 0, 0 inside it, so it
        // shows at the same spot on screen.
        Util.setBounds(content.x, content.y, content.width, content.height, this);
        Game.setPosition((short) 0, (short) 0, content);
        Game.attach(this, content);
    }
}
