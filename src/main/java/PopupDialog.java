/**
 * A box that pops up over the game (HelpScreen): a node of the packed size given (Util.pack).
 */
public class PopupDialog extends Node
{
    public PopupDialog(int size)
    {
        // Width is the high half and height the low half: 0x00B000BF gives 176 by 191.
        width = (short) (size >> 16);
        height = (short) size;
    }

    /** Takes the dialog out of the scene. */
    public void dispose()
    {
        Game.attach(null, this);
    }
}
