/**
 * Marker drawn over a piece of the board (Blender's tint): its offset from the piece, the frames of its
 * animation and the layer it is drawn on.
 */
public final class Button extends Node
{
    public short offsetX;
    public short offsetY;
    public int frames;
    public int layer;

    /**
     * The offsets are measured from the piece it marks, not from the board.
     */
    public Button(short offsetX, short offsetY, int frames, int layer)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frames = frames;
        this.layer = layer;
    }
}
