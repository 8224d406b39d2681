public final class Slot
{
  public Element element;
  public LayoutWidget widget;
  public Attachment attachment;
  public int level;
  public AnimFrame frame;

  public Slot(int level)
  {
    this.level = level;
  }
  public Slot() {
    this(6);
  }
}
