/**
 * Help page over the game screen: while it is shown it takes the keys, its text scrolls with up and down and
 * the right soft key closes it.
 */
public final class HelpPanel extends Node
{
    public Slider text;

    public HelpPanel()
    {
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, this);
        text = (Slider) Util.getElement(Util.openStream(172053), 20);
        Game.attach(this, text);
    }

    public final boolean handleEvent(Element source, int id, int param)
    {
        // A hidden panel passes every event on, so the game screen gets the keys back.
        if (!visible2)
            return false;
        if (id == -119)
            Util.setVisible(false, this);
        else
            text.processInput(source, id, param);
        // While the panel is shown, every other event is swallowed, even keys the text does not
        // use.
        return true;
    }
}
