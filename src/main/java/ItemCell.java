/**
 * A list cell node whose refresh places its left and right icons at the cell's size and, when a
 * right icon is present, resizes the border.
 */
public final class ItemCell extends Node
{
  public CounterItem titleBar;
  public LayoutWidget leftIcon;
  public LayoutWidget rightIcon;
  public LayoutSpec labelLayout;
  public TypedHolder leftRect;
  public TypedHolder rightRect;
  public Grid border = new Grid();
  public AnimFrame topLabel;
  public AnimFrame bottomLabel;
  public Sprite cell;
  public CounterItem header;
  public Animation animation = new Animation();
  /** The parts CardScreen builds (its answer slot): frames, sequences, layout, counters, grid (= border), sprite. */
  public TypedHolder primaryFrame;
  public TypedHolder secondaryFrame;
  public AnimFrame baseSequence;
  public AnimFrame layoutSequence;
  public LayoutWidget layout;
  public CounterItem primaryCounter;
  public CounterItem secondaryCounter;
  /**
   * Field initializers run in declaration order, so grid holds the same Grid object as border.
   */
  public Grid grid = border;
  public Sprite sprite;

  public final void refresh()
  {
    if (this.rightIcon != null)
    {
      Game.placeAt(this.width, this.height, this.rightIcon);
      // The border keeps its position and spans the width less 35 at height 17, so a 100-wide cell
      // gives 65.
      Util.setBounds(this.border.x, this.border.y, (short)(this.width - 35), (short)17, this.border);
    }

    if (this.leftIcon != null)
    {
      Game.placeAt(this.width, this.height, this.leftIcon);
    }
  }
  public ItemCell() {
    this.labelLayout = new LayoutSpec();
  }
}
