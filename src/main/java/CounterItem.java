/**
 * Element showing one frame of its image frames.
 */
public final class CounterItem extends Element
{
    public AnimFrame sequence;

    /**
     * Index of the frame shown.
     */
    public int valueIndex;

    /** Its slide on the game world's timeline (CardScreen's answer counters). */
    public Animation source = new Animation();

    /**
     * Reads the element, its frames and the frame shown.
     */
    public void load(DataStream stream)
    {
        Game.loadElement(stream, this);
        // The element's own fields come first, then the frames, then the shown frame's index, in
        // the order the pack lists them.
        sequence = (AnimFrame) Util.readObject((byte)0, true, false, stream);
        valueIndex = Util.readShort(stream);
    }

    public final void draw(ShapeBase shape)
    {
        // A counter read without frames draws nothing.
        if (sequence != null)
        {
            Game.drawPiece(valueIndex, sequence, x, y, shape);
        }
    }
}
