/**
 * Behaviour behind a Model: the model hands it its updates and the messages that reach it.
 */
public class BaseHandler
{
    public void update(int time, int delta)
    {
    }

    /**
     * Returns true when the message is handled. The default handles none.
     */
    public boolean handleMessage(Element source, int id, int param)
    {
        return false;
    }

    /** A message an actor passes on to its screen (Util.dispatch). */
    public boolean handleEvent(Element source, int id, int param)
    {
        return false;
    }
}
