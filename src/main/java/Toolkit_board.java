// Working part of Toolkit for the area "board"; merged into Toolkit.java when the areas are done.
public class Toolkit_board extends Toolkit_save
{
    /** The category whose card the screen shows (6: none); the corner badge shows only with a category. */
    public static void applyMode(int mode, MainScreen2 screen)
    {
        screen.mode = mode;
        Util.setVisible(mode != 6, screen.infoPanel);
    }

    /** Puts the answer slots on the screen: those in play (count of them) shown, the others hidden. */
    public static void applyLayerMode(int count, Layer card, MainScreen2 screen)
    {
        for (int i = 0; i < 3; i++)
        {
            if (screen.slots[i].owner == null)
                Game.attach(screen, screen.slots[i]);
            Util.setVisible(i < count, screen.slots[i]);
        }
    }

    /** The categories of the progress tree (Util.getTree). */
    public static TreeNode2 getRootNode()
    {
        return Util.getTree();
    }

    /** Copies a text (Util.assignChars). */
    public static void copyText(TextBuffer text, TextBuffer into)
    {
        Util.assignChars(text, into);
    }

    /** Shows the card on the screen (Util.setTimerState). */
    public static void applyLayer(Layer card, MainScreen2 screen)
    {
        Util.setTimerState(card, screen);
    }
}
