/**
 * Loads an actor node from a data stream and toggles its visibility on a narrow event range. load
 * reads, after the base fields, a linked element, a use-target flag, a style byte and a text id,
 * then copies them into the alias fields. getActive then chooses between the linked element and
 * the node itself.
 */
public final class ActorView extends Node
{
  public boolean selected;
  public Element target;
  public boolean pressed;
  public short textId;
  /** The actor's type (style) and command (textId) under the names the screens read. */
  public byte type;
  public byte kind;
  public short timer;
  public short command;
  /** Layout state the pages give the actor (MenuPage: alignment, button mode). */
  public short state;
  public byte style;
  public boolean useTarget;

  public ActorView()
  {
    style = -1;
    // Style, type and kind stay -1 until load fills them from the stream.
    type = kind = -1;
  }

  public final void load(DataStream stream)
  {
    super.load(stream);
    target = (Element)Util.findChild((byte)67, true, false, stream);
    boolean flag;
    if(Game.readByte(stream) != 0)
      flag = true;
    else
      flag = false;
    useTarget = flag;
    style = Game.readByte(stream);
    textId = Util.readShort(stream);
    type = kind = style;
    timer = command = textId;
  }

  public final Element getActive()
  {
    if(useTarget && target != null)
      return target;
    else
      return this;
  }

  public final boolean onEvent(Element source, int id, int param)
  {
    // Events -120 and -119 with param 5 show the node and -121 hides it; each is consumed, while
    // anything else goes to the base handler.
    if(id >= -121 && id <= -119 && param == 5)
    {
      boolean flag;
      if(id != -121)
        flag = true;
      else
        flag = false;
      Util.setVisible(flag, this);
      return true;
    } else
    {
      return super.onEvent(source, id, param);
    }
  }

}
