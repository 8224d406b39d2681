/**
 * Class SoftKeys - the soft key labels and whether each soft key is offered.
 */
public final class SoftKeys
{
    public Sprite leftLabel = new Sprite();
    public Sprite rightLabel = new Sprite();
    /**
     * With rightVisible clear, Util.rightKeyCode gives 0 instead of -62.
     */
    public boolean leftVisible;
    public boolean rightVisible;
}
