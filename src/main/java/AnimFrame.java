/**
 * Image frames: regions of one image, 8 shorts per piece
 * (source x, source y, width, height, offset x, offset y, extent x, extent y).
 */
public final class AnimFrame extends Effect {

    public ImageSprite model;
    public short[] pieces;

    /**
     * Reads the image, then the count of shorts and the shorts of the pieces.
     */
    public void load(DataStream stream)
    {
        model = (ImageSprite) Util.readObject((byte)21, true, false, stream);
        // The count read first is of shorts, not pieces: 8 shorts make one piece, so 16 shorts
        // hold two.
        pieces = Util.readShorts(Util.readShort(stream), stream);
    }
}
