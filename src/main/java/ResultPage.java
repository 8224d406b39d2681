/**
 * Builds a results screen with six stat rows and six limit rows of bar widgets sized from a
 * ScoreEntry, plus totals and a rank. The widgets it creates are kept in four arrays so that
 * dispose can unlink them. The list's selected index picks which of lists 4, 5 and 6 gets input
 * before the screen does.
 */
public final class ResultPage extends Screen
{
  public LayoutWidget[] statFills;
  public LayoutWidget[] statBars = new LayoutWidget[6];
  public LayoutWidget[] limitBars = new LayoutWidget[6];
  public LayoutWidget[] limitFills;

  public ResultPage(int id, int parentId)
  {
    super(id, parentId, 4, false);
    this.statFills = new LayoutWidget[6];
    this.limitFills = new LayoutWidget[6];
    this.statBars[0] = null;
  }
  public final void init() {
    super.init();
  }
  public final void dispose() {
    // Only build sets statBars[0], so a page that was never built skips the unlinking.
    if (this.statBars[0] != null) {
      for (int i = 0; i < 6; i++) {
        Game.link((Node)null, (Element)this.statBars[i]);
        Game.link((Node)null, (Element)this.limitBars[i]);
        Game.link((Node)null, (Element)this.statFills[i]);
        Game.link((Node)null, (Element)this.limitFills[i]);
      }
    }
    super.dispose();
  }

  public final void build()
  {
    DataStream stream = this.stream;
    AnimFrame barFrame = Util.getFrame(stream, 53);
    ScoreEntry entry = Util.getUnit().entry;
    ScoreEntry parentEntry = entry.parent;
    ScoreEntry stats = Game.lookup(entry);

    SelectableList firstList = Util.findList(stream, 4);
    Game.layoutItems(firstList, 4, 0, true, true);
    Game.bindSlider((Slider)firstList, this.level);

    SelectableList secondList = Util.findList(stream, 5);
    Game.layoutItems(secondList, 4, 0, true, true);
    Game.bindSlider((Slider)secondList, this.level);

    short labelWidth = 0;
    // The label width is the widest of the six stat labels, measured in their own fonts, and it
    // lays out both blocks of rows.
    for (int i = 0; i < 6; i++) {
      Sprite sprite = Util.findSprite(stream, 11 + i);
      TypedHolder font = sprite.source;
      short width = (short)Util.measure(sprite.text, font);
      if (width > labelWidth) {
        labelWidth = width;
      }
    }
    short picked = Util.pick(stats);
    Sprite titleSprite = Util.findSprite(this.stream, 9);
    TextBuffer title = new TextBuffer(Util.readValue(this.stream, 10), 0);
    Util.replace(title, 0, new TextBuffer((int)picked, 0));
    Game.bindText(title, titleSprite);

    for (int i = 0; i < 6; i++) {
      Element label = Util.findSprite(stream, 11 + i);
      Game.placeAt(labelWidth, label.height, label);
      Node row = Util.getNode(stream, 17 + i);
      // Rows start 5 past the labels and fill the rest of 112, so a 40-wide label gives x 45 and
      // width 72.
      Util.setBounds((short)(labelWidth + 5), (short)1, (short)(112 - labelWidth), (short)15, row);
      LayoutWidget bar = new LayoutWidget(0);
      this.statBars[i] = bar;
      Game.setFrame(barFrame, bar);
      Game.placeAt(row.width, row.height, bar);
      Game.link(row, (Element)bar);
      LayoutWidget fill = new LayoutWidget(0);
      this.statFills[i] = fill;
      Game.setFrame(Util.getFrame(stream, 47 + i), fill);
      Game.link(row, (Element)fill);
      int fillWidth = 28;
      int percent = 0;
      short current = stats.currentValues[i];
      short maximum = stats.maxValues[i];
      // The fill is at least 28 wide and grows with current over maximum: row width 80, current 30
      // and maximum 60 give 54 and 50%. A zero or negative value keeps 28 and 0%.
      if ((maximum > 0) && (current > 0)) {
        fillWidth = current * (row.width - 28) / maximum + 28;
        percent = current * 100 / maximum;
      }
      Game.placeAt((short)fillWidth, row.height, fill);
      Sprite valueSprite = Util.findSprite(stream, 23 + i);
      TextBuffer valueText = new TextBuffer(percent, 0);
      Game.append(Util.toText("%"), valueText);
      Game.bindText(valueText, valueSprite);
    }

    for (int i = 0; i < 6; i++) {
      Element label = Util.findSprite(stream, 29 + i);
      Game.placeAt(labelWidth, label.height, label);
      Node row = Util.getNode(stream, 35 + i);
      Util.setBounds((short)(labelWidth + 5), (short)1, (short)(112 - labelWidth), (short)15, row);
      LayoutWidget bar = new LayoutWidget(0);
      this.limitBars[i] = bar;
      Game.setFrame(barFrame, bar);
      Game.placeAt(row.width, row.height, bar);
      Game.link(row, (Element)bar);
      LayoutWidget fill = new LayoutWidget(0);
      this.limitFills[i] = fill;
      Game.setFrame(Util.getFrame(stream, 47 + i), fill);
      Game.link(row, (Element)fill);
      int fillWidth = 28;
      // Each limit comes from querying key 6 + i in a stream opened by a fixed id.
      int limit = (Integer)Game.query(6 + i, Util.openStream(-2146738119));
      short maximum = stats.maxValues[i];
      int value = limit;
      // The shown value is the smaller of maximum and limit. It is positive only when the limit is
      // too, so the division never meets a zero limit. Limit 99, maximum 40 and row width 80 give
      // 40 and a width of 49.
      if (maximum < limit) {
        value = maximum;
      }
      if (value > 0) {
        fillWidth = value * (row.width - 28) / limit + 28;
      }
      Game.placeAt((short)fillWidth, row.height, fill);
      Sprite valueSprite = Util.findSprite(stream, 41 + i);
      Game.bindText(new TextBuffer(value, 0), valueSprite);
    }

    Sprite totalSprite = Util.findSprite(stream, 54);
    // The totals come from the parent entry, and the progress comes from the entry itself.
    Game.bindText(new TextBuffer(parentEntry.totals[3], 0), totalSprite);

    Sprite progressSprite = Util.findSprite(stream, 55);
    Game.bindText(new TextBuffer(entry.progress[1], 0), progressSprite);

    Sprite firstTotalSprite = Util.findSprite(stream, 56);
    Game.bindText(new TextBuffer(parentEntry.totals[0], 0), firstTotalSprite);

    Sprite secondTotalSprite = Util.findSprite(stream, 57);
    Game.bindText(new TextBuffer(parentEntry.totals[1], 0), secondTotalSprite);

    Sprite rankSprite = Util.findSprite(stream, 58);
    int rank = entry.progress[2];
    int shownRank = rank + 2;
    // The rank shows as stored plus 2, except that -1 shows 1 and 24 shows 25; 5 shows 7.
    if (rank == -1) {
      shownRank = 1;
    } else if (rank == 24) {
      shownRank--;
    }
    Game.bindText(new TextBuffer(shownRank, 0), rankSprite);

    SelectableList thirdList = Util.findList(stream, 6);
    Game.layoutItems(thirdList, 8, 0, true, true);
    Game.bindSlider((Slider)thirdList, this.level);

    Game.setSelection(0, false, false, true, this.list);
    super.build();
  }

  public final boolean handleInput(Element source, int id, int param) {
    // Selected index n hands input to list 4 + n, one of the three laid out in build.
    if (Util.findList(this.stream, 4 + this.list.selectedIndex).processInput(source, id, param)) {
      return true;
    }
    return super.handleInput(source, id, param);
  }

  /** Up and down past the end of a page's list go on to the page before or after it. */
  public final boolean canMoveTo(int key) {
    int index = this.list.selectedIndex + this.list.direction(key);
    // An unchanged index, or one outside the list, refuses the move and leaves the page as it is.
    if (index == this.list.selectedIndex || index < 0 || index >= this.list.count) {
      return false;
    }
    Game.setSelection(index, false, false, true, this.list);
    return true;
  }

  public final short contentHeight() {
    return this.list.height;
  }

  public final Sprite selectedSprite() {
    int selected = this.list.selectedIndex;
    // A negative selection falls back to row 0, and the sprite returned is that row's first child.
    int index = 0;
    if (selected > 0) {
      index = selected;
    }
    return (Sprite)Util.childAt(0, Util.childAt(index, this.list));
  }

  public final void updateSelection(Sprite sprite) {
    int selected = this.list.selectedIndex;
    int index = 0;
    // Uses the same row choice as selectedSprite, so the bound sprite goes back to the row it was
    // read from.
    if (selected > 0) {
      index = selected;
    }
    Game.bindItem(Util.childAt(index, this.list), sprite);
    Game.setContent(sprite, sprite.content);
    Util.refresh((Element)sprite);
  }

  public final short titleId() {
    return 56;
  }
}
