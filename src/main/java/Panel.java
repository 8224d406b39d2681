/**
 * The die panel of the built-in board: list is the die (a SliderView showing 1 to 6 pips).
 */
public final class Panel extends Node
{
    public SliderView list;

    public Panel()
    {
        DataStream stream = Util.openStream(196632);
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, this);
        // The die is drawn from frames 85 and 86 of pack 196632, in a 40-pixel square at 6, 108.
        list = new SliderView(Util.getFrame(stream, 85), Util.getFrame(stream, 86));
        Util.setBounds((short) 6, (short) 108, (short) 40, (short) 40, list);
        Game.attach(this, list);
    }
}
