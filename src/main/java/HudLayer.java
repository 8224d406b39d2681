/**
 * Menu screen that, with compact settings, shifts items 4 and 5 by -20 and -21 before the base
 * build.
 */
public final class HudLayer extends MenuScreen
{
  public HudLayer(int i, int j)
  {
    super(i, j);
  }

  public final void build()
  {
    int i = 0;
    int j = 0;
    if (Util.settings().compact)
    {
      i = -20;
      j = -21;
    }
    if (i != 0)
      Util.setItemOffset(4, i, this);
    if (j != 0)
      Util.setItemOffset(5, j, this);
    super.build();
  }
}
