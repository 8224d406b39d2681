/**
 * Builds a menu screen: a title actor and a button actor whose states take align and mode, a text
 * slider that shrinks for short labels, and a list below it. The slider gets input before the
 * screen does.
 */
public final class MenuPage extends Screen
{
  public int mode;
  public int align;
  public int baseIndex;
  public int slotCount;

  public MenuPage(int id, int parentId, int align, int mode, int slotCount)
  {
    this(id, parentId, align, mode, slotCount, 20);
  }

  private MenuPage(int id, int parentId, int align, int mode, int slotCount, int baseIndex) {
    // baseIndex defaults to 20 and style to Util.range(0, 5); the next constructor calls
    // Util.range again only if that value was 6.
    this(id, parentId, align, mode, slotCount, baseIndex, Util.range((short)0, (short)5));
  }

  private MenuPage(int id, int parentId, int align, int mode, int slotCount, int baseIndex, int style)
  {
    super(id, parentId, style == 6 ? Util.range((short)0, (short)5) : style, true);

    this.align = align;
    this.mode = mode;
    this.slotCount = slotCount;
    this.baseIndex = baseIndex;
    this.flags |= 16;
  }
  public final void build() {
    super.build();
    DataStream ds = this.stream;
    SelectableList list = this.list;

    ActorView titleActor = Game.getActor(ds, 8);
    titleActor.state = ((short)(byte)this.align);
    Sprite sprite = (Sprite)Util.childAt(0, titleActor);
    Game.setText(Util.getText(ds, this.baseIndex), sprite);

    Sprite nameSprite = (Sprite)Util.childAt(0, titleActor);
    Util.setLabel(Util.nameOf(((GameScene)Game.state.scene).index), nameSprite);

    ActorView buttonActor = Game.getActor(ds, 9);
    buttonActor.state = ((short)(byte)this.mode);

    // The list is sized before it may be moved below the label, so contentHeight here still uses
    // its old y.
    Util.resize(list, contentHeight(), (byte)0);
    // Mode 0 links the list to the button and selects row 1; otherwise the button gets text
    // baseIndex + 1 and focusIndex is selected.
    if (this.mode == 0) {
      Game.link((Node)list, (Element)buttonActor);
      Game.setSelection(list, 1);
    }
    else
    {
      Sprite buttonSprite = (Sprite)Util.childAt(0, buttonActor);
      Game.setText(Util.getText(ds, this.baseIndex + 1), buttonSprite);
      Sprite buttonNameSprite = (Sprite)Util.childAt(0, buttonActor);
      Util.setLabel(Util.nameOf(((GameScene)Game.state.scene).index), buttonNameSprite);
      Game.setSelection(list, focusIndex);
    }
    TextBuffer slotText = (TextBuffer)Game.query(this.slotCount, ds);
    Slider slider = Util.findSlider(ds, 4);
    Sprite label = (Sprite)Util.getChild(0, slider);
    Game.bindText(slotText, label);
    short labelHeight = label.height;
    // A label up to 51 high makes the slider 154 wide, hides node 6 and moves the list to 85 plus
    // the label height, so a 30-high label puts it at 115.
    if (labelHeight <= 51) {
      Game.placeAt((short)154, labelHeight, slider);
      Game.setSize((short)154, labelHeight, Util.getNode(ds, 5));
      Util.setVisible(false, Util.getNode(ds, 6));
      Game.moveTo(this.list.x, (short)(85 + labelHeight), this.list);
    }
    Game.relayout(slider);
    Game.bindSlider(slider, this.level);
  }

  public final short contentHeight() {
    short y = this.list.y;
    // A y of 146 gives 133; any other y loses 29, so 115 gives 86.
    if (y == 146) {
      return 133;
    }
    return (short)(y - 29);
  }

  public final boolean handleInput(Element view, int x, int y) {
    if (Util.findSlider(this.stream, 4).processInput(view, x, y)) {
      return true;
    }
    return super.handleInput(view, x, y);
  }
}
