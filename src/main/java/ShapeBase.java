/**
 * Holds an offset, a clip, and dirty rectangles in three-slot parallel arrays with their areas,
 * which the canvas merges and walks with rectIndex (-1 between walks). The constructor copies
 * three size entries, takes bounds from the first two and sets the merge threshold to the first.
 */
public abstract class ShapeBase
{
  public short[] rectX = new short[3];
  public short clipY;
  public short[] rectY = new short[3];
  public int rectCount;
  public short[] bounds;
  public boolean dirty;
  public short[] rectHeight;
  public short clipHeight;
  public short clipWidth;
  public short offsetX;
  public boolean trackDirty;
  public short clipX;
  public int[] dimensions;
  public short offsetY;
  public short[] rectWidth = new short[3];
  public int[] rectAreas;
  public int clearFrames;
  public int rectIndex;
  public int mergeThreshold;

  public abstract void drawShape(short x, short y, short w, short h, boolean filled, int red, int green, int blue, int style);

  public ShapeBase(int[] size)
  {
    this.rectHeight = new short[3];
    this.rectAreas = new int[3];
    this.rectIndex = -1;
    this.trackDirty = true;

    int[] copy = new int[3];
    copy[0] = size[0];
    copy[1] = size[1];
    copy[2] = size[2];
    this.dimensions = copy;

    this.bounds = Util.makeBounds((short)0, (short)0, (short)size[0], (short)size[1]);

    this.mergeThreshold = size[0];
  }
}
