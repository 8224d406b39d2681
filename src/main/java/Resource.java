import javax.microedition.lcdui.Font;

/**
 * Drawing resource: the size of an image, or a phone font with its metrics.
 */
public class Resource
{
    public short imageWidth;
    public short imageHeight;

    /**
     * Font metrics: baseline, line height, space above the first line.
     */
    public byte[] buffer;

    /**
     * The phone font. TypedHolder.load derives buffer's metrics from it.
     */
    public Font font;

    /**
     * Text colour, 0xRRGGBB.
     */
    public int color;
}
