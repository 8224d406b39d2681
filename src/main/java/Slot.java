public final class Slot
{
  public Element element;
  public LayoutWidget widget;
  /** The highlight node and its frame (Util.resetSlot). */
  public Element target;
  public LayoutWidget image;
  /** The pack of the slot's frames (8193), loaded while the screen opens. */
  public Config config;
  /** The element the highlight is on (Util.bindSlot). */
  public Element current;
  public Attachment attachment;
  public int level;
  public AnimFrame frame;

  public Slot(int level)
  {
    this.level = level;
  }
  /**
   * The default level is 6.
   */
  public Slot() {
    this(6);
  }
}
