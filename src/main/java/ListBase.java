/**
 * Slider whose content is a row of item views.
 */
public class ListBase extends Slider
{
    public ActorView[] items = new ActorView[0];

    /** Number of items in use. */
    public int count;

    /** Child 0 of a list is its content node; its children are the items. */
    public void load(DataStream stream)
    {
        super.load(stream);
        Node content = (Node) firstChild;
        layout = content;
        // The item array is sized to the content's children before they are copied in.
        Util.ensureCapacity(content.childCount, this);
        for (Element e = content.firstChild; e != null; e = e.next)
            items[count++] = (ActorView) e;
    }

    public int contentSize()
    {
        if (count == 0)
            return 0;
        // The last item ends the content, as the items follow one another along the axis.
        ActorView last = items[count - 1];
        return horizontal ? last.x + last.width : last.y + last.height;
    }
}
