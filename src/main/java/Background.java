/**
 * Backdrop of the game screen shown behind its panels (help, options); hidden while the board is played.
 */
public class Background extends Node
{
    public Background(DataStream stream, int index)
    {
        // The backdrop covers the full 176 by 191 screen, the same bounds CardScreen uses.
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, this);
        Game.attach(this, Util.getElement(stream, index));
    }

    public Background()
    {
        // By default the backdrop is element 99 of this pack.
        this(Util.openStream(196632), 99);
    }
}
