/**
 * Builds an info screen of text sliders: five take their text straight from stream values, and
 * slider 16 shows a stream value, a dotted version string and another value. The selected list row
 * decides which slider gets input first. A negative selection counts as row 0 when the row's
 * sprite is read or bound.
 */
public final class InfoPage extends Screen
{
  public InfoPage(int id, int parentId)
  {
    super(id, parentId, -Util.slotOf(-26, Game.settings.displayMode) - 1 - 32, false);
  }

  public final void init()
  {
    super.init();
  }

  public final void build()
  {
    DataStream stream = this.stream;

    // Slider ids 11 to 15 take stream values 4 to 8 in turn.
    for (int i = 0; i < 5; i++)
    {
      Slider slider = Util.findSlider(stream, 11 + i);
      Util.setText(slider, Util.readValue(stream, 4 + i));
      Game.bindSlider(slider, this.level);
    }

    Slider aboutSlider = Util.findSlider(stream, 16);
    TextBuffer text = new TextBuffer(0);
    Game.append(Util.readValue(stream, 9), text);
    Game.append(Util.fromString("\n"), text);

    TextBuffer dot = new TextBuffer(Util.fromString("."), 0);
    // The version joins three numeric parts with dots, in the order they are appended here.
    TextBuffer version = new TextBuffer((byte)3, 0);
    Game.append(dot, version);
    Game.append(new TextBuffer((byte)47, 0), version);
    Game.append(dot, version);
    Game.append(new TextBuffer((short)15, 0), version);
    TextBuffer versionText = new TextBuffer(version, 0);

    // Flag the version when it differs from the one in the application descriptor.
    if (!Util.textEquals(versionText, 
      new TextBuffer(Game.getAppProperty(Util.fromString("MIDlet-Version")), 0)))
    {
      // MIDlet-Version is the standard application descriptor attribute; a mismatch only adds a
      // suffix to the shown text.
      Game.append(Util.fromString("-Error"), versionText);
    }
    Game.append(new TextBuffer(versionText, 0), text);
    Game.append(Util.readValue(stream, 10), text);
    Util.setText(aboutSlider, text);
    Game.bindSlider(aboutSlider, this.level);
    Game.setSelection(0, false, false, true, this.list);
    super.build();
  }

  public final boolean handleInput(Element view, int x, int y) {
    boolean handled = false;
    int selected = this.list.selectedIndex;
    if (selected >= 0) {
      // Row n routes input to slider 11 + n, matching the ids filled in build.
      handled = Util.findSlider(this.stream, 11 + selected).processInput(view, x, y);
    }
    if (!handled) {
      handled = super.handleInput(view, x, y);
    }
    return handled;
  }

  public final short contentHeight() {
    return 133;
  }

  public final Sprite selectedSprite() {
    int selected = this.list.selectedIndex;
    int index = 0;
    if (selected > 0) {
      index = selected;
    }
    return (Sprite)Util.childAt(0, Util.childAt(index, this.list));
  }

  public final void updateSelection(Sprite sprite) {
    int selected = this.list.selectedIndex;
    int index = 0;
    if (selected > 0) {
      index = selected;
    }
    Game.bindItem(Util.childAt(index, this.list), sprite);
    Game.setContent(sprite, sprite.content);
    Util.refresh(sprite);
  }
}
