/*
 * Draws rectangles with the MIDP Graphics that the canvas sets, shifted by the shape's offset.
 * Filled rectangles take one fill; outlines are drawn as four one-pixel edges.
 */
import javax.microedition.lcdui.Graphics;

public final class OutlineShape extends ShapeBase
{
  public Graphics graphics;

  public final void drawShape(short x, short y, short w, short h, boolean filled, int red, int green, int blue, int style)
  {
    x = (short)(x + this.offsetX);
    y = (short)(y + this.offsetY);
    this.graphics.setColor(red, green, blue);
    if (!filled) {
      // Each edge is drawn only when it lies inside the clip on its own side.
      if (this.clipY <= y)
        Util.fillRect(x, y, w, (short)1, this);
      if (this.clipX <= x)
        Util.fillRect(x, y, (short)1, h, this);
      if (this.clipY + this.clipHeight >= y + h)
        Util.fillRect(x, (short)(y + h - 1), w, (short)1, this);
      if (this.clipX + this.clipWidth >= x + w)
        Util.fillRect((short)(x + w - 1), y, (short)1, h, this);
    } else {
      Util.fillRect(x, y, w, h, this);
    }
  }
  public OutlineShape(int[] size) {
    super(size);
  }
}
