/**
 * An element filled with a stored red, green and blue. Under style 8 it either writes its colour
 * into context values 4 to 6, or applies a colour from values 0 to 2, with values 4 to 6 added
 * when the context mode is non-zero.
 */
public final class PaletteItem extends Element
{
  public short[] colorValues = new short[3];

  public final void apply(int style, boolean set, Context ctx)
  {
    switch (style) {
    case 8:
      int[] calc = ctx.values;
      if (set) {
        short[] buf = new short[3];
        if (ctx.mode != 0) {
          // Each sum wraps to 0–255 through the byte cast and mask, so 200 plus 100 gives 44.
          buf[0] = ((short)((byte)(calc[0] + calc[4]) & 0xFF));
          buf[1] = ((short)((byte)(calc[1] + calc[5]) & 0xFF));
          buf[2] = ((short)((byte)(calc[2] + calc[6]) & 0xFF));
        }
        else {
          buf[0] = ((short)((byte)calc[0] & 0xFF));
          buf[1] = ((short)((byte)calc[1] & 0xFF));
          buf[2] = ((short)((byte)calc[2] & 0xFF));
        }
        Util.applyColor(buf, this);
      }
      else
      {
        calc[4] = colorValues[0];
        calc[5] = colorValues[1];
        calc[6] = colorValues[2];
      }
      return;
    }
    super.apply(style, set, ctx);
  }

  /**
   * Reads the element and its red, green and blue.
   */
  public final void load(DataStream stream)
  {
    Game.loadElement(stream, this);
    colorValues = Util.readShorts((short)3, stream);
  }

  public final void draw(ShapeBase shape)
  {
    shape.drawShape(this.x, this.y, this.width, this.height, true, colorValues[0], colorValues[1], colorValues[2], 0);
  }
}
