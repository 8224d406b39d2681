/**
 * Board layout of fixed coordinates: four corner anchors, x limits 0 to 0, y limits -500 to 500
 * and a bottom point, the points packed from two shorts. getCenterPos centres a fixed 28 by 20
 * cell on getCellPos, which is (0, 0) while the display frame phase is nonzero. The no-argument
 * constructor sizes the layout to 176 by 191 and attaches stream objects 89 to 93; the
 * two-argument one then moves those children into a new banner and attaches the banner ahead of
 * the input panel.
 */
public final class MenuLayout extends MenuBase
{
  /** Loads what the board shows (CombatController waits on it). */
  public Loader loader;

  public final int getRightTop()
  {
    return Util.pack((short)-161, (short)-149);
  }

  public final int getRightBottom()
  {
    return Util.pack((short)-13, (short)-149);
  }

  public final int getLeftTop()
  {
    return Util.pack((short)-161, (short)-49);
  }

  public final int getLeftBottom(){
    return Util.pack((short)-13, (short)-49);
  }

  public final int getMinX()
  {
    return 0;
  }

  public final int getMinY()
  {
    return -500;
  }

  public final int getMaxY()
  {
    return 500;
  }

  public final int getMaxX()
  {
    return 0;
  }

  public final int getBottomY()
  {
    return Util.pack((short) 0, (short) -318);
  }

  public final int getCenterPos(short index)
  {
    int i = getSize(index);
    short w = (short)(i >> 16);
    int h = (short)(i & 0xffff) / 2;
    int j = getCellPos(index);
    // Example: size 28 by 20 and cell position (100, 60) give (100 - 14, 60 - 10) = (86, 50).
    return Util.pack((short)((short)(j >> 16) - w / 2), (short)((short)(j & 0xffff) - h));
  }

  public final int getSize(short index)
  {
    return Util.pack((short) 28, (short) 20);
  }
  public final int getCellPos(short index)
  {
    FrameState fs = Game.display.frameState;
  
    int i;
    if(fs.phase != 0)
      i = 0;
    else
      i = Util.cellX(Game.cellOf(index), Util.cellIndex(index));
    int j;
    if(fs.phase != 0)
      j = 0;
    else
      j = Game.cellY(Game.cellOf(index), Util.cellIndex(index));
    return Util.packPoint(i, j, 0);
  }
  
  /** The board's view: the banner (over the board's backdrop, which goes into it) first, the pieces' panel second. */
  public MenuLayout(Loader loader, AnimatedPanel input)
  {
      this();
      this.loader = loader;
      Banner banner = new Banner();
      Game.setSize(width, height, banner);
      // The loop relies on each attach taking the first child off this layout; it stops once none
      // is left.
      while (firstChild != null)
          Game.attach(banner, firstChild);
      Game.attach(this, banner);
      Game.attach(this, input);
  }

  public MenuLayout()
  {

      Game.setSize((short) 176, (short) 191, this);
      DataStream bitmap = Util.openStream(0x30018);
      for(int i = 0; i < 5; i++)
          Game.attach(this, (Element) Game.getObject(89 + i, bitmap));
  }
}
