// Working part of Util for the area "lists"; merged into Util.java when the areas are done.
public class Util_lists extends Util_board
{
    public static ActorView itemAt(int index, ListBase list)
    {
        return list.items[index];
    }

    /** Makes room for n items (dropping those past n). */
    public static void ensureCapacity(int n, ListBase list)
    {
        ActorView[] items = new ActorView[n];
        if (list.count > n)
            list.count = n;
        System.arraycopy(list.items, 0, items, 0, list.count);
        list.items = items;
    }

    /**
     * Puts item into the list at index and into the list's content; from there on the items follow one another
     * along the list's axis (the later ones move on).
     */
    public static void insertItem(ListBase list, ActorView item, int index)
    {
        if (list.count == list.items.length)
            ensureCapacity(list.count + 1, list);
        System.arraycopy(list.items, index, list.items, index + 1, list.count - index);
        list.items[index] = item;
        list.count++;
        if (item.owner != list.view())
            Game.attach(list.view(), item);
        for (int i = index > 0 ? index : 1; i < list.count; i++)
            placeAfter(list, i);
    }

    /** Puts item i of the list just after the item before it along the list's axis. */
    public static void placeAfter(ListBase list, int i)
    {
        ActorView before = list.items[i - 1];
        ActorView e = list.items[i];
        if (list.horizontal)
            Game.setPosition((short) (before.x + before.width), e.y, e);
        else
            Game.setPosition(e.x, (short) (before.y + before.height), e);
    }

    /** Puts item in place index of the list (in place of the one there), just after the item before it. */
    public static void setItem(ListBase list, ActorView item, int index)
    {
        ActorView old = list.items[index];
        if (old != null && old != item)
            Game.attach((Node) null, old);
        list.items[index] = item;
        if (index >= list.count)
            list.count = index + 1;
        if (item.owner != list.view())
            Game.attach(list.view(), item);
        if (index > 0)
            placeAfter(list, index);
    }

    /** Selects index: quietly for key 0, else highlighted and reported as a key move would be. */
    public static void select(SelectableList list, int index, byte key)
    {
        Game.setSelection(index, key != 0, false, key != 0, list);
    }

    /** Look of a list item (Util.setSelected). */
    public static void setState(boolean selected, boolean pressed, boolean redraw, ActorView item)
    {
        Util.setSelected(selected, pressed, redraw, item);
    }

    public static ActorView getItem(int index, ListBase list)
    {
        return list.items[index];
    }

    public static void applySelection(SelectableList list, int index, byte key)
    {
        select(list, index, key);
    }

    public static TextBuffer text(String s)
    {
        return Util.toText(s);
    }

    /** Pack of the "more games" texts in the phone's language (Util.selectPack). */
    public static DataStream texts;

    /** Makes pack id the one the "more games" texts are read from. */
    public static void selectPack(int id)
    {
        texts = openLoading(id);
    }

    /** Pack id, kept till Game.endLoad when a loading is under way. */
    public static DataStream openLoading(int id)
    {
        Config config = Util.loadConfig(id);
        if (Game.loading != null)
            Game.loading.addElement(config);
        return config.data;
    }

    /**
     * Looks the language up in the selected header pack (entry 0: the language codes, entry 1: the pack id of
     * each language's texts) and makes it Game.language.
     *
     * @return The pack id of the language's texts, -1 when the header does not have the language.
     */
    public static int selectPack(short locale)
    {
        short[] codes = (short[]) texts.entry(0);
        for (int i = 0; i < codes.length; i++)
        {
            if (codes[i] == locale)
            {
                Game.language = (byte) i;
                return ((short[]) texts.entry(1))[i];
            }
        }
        Game.language = 0;
        return -1;
    }

    /** Text id of the selected texts pack. */
    public static CharString localized(int id, CharString into)
    {
        TextBuffer text = (TextBuffer) texts.entry(id);
        int length = Game.textLength(text.chars);
        char[] chars = Game.toChars(text, 0, length);
        CharString s = into != null ? into : new CharString();
        s.bytes = new byte[length * 2];
        for (int i = 0; i < length; i++)
        {
            s.bytes[2 * i] = (byte) (chars[i] >> 8);
            s.bytes[2 * i + 1] = (byte) chars[i];
        }
        s.offset = 0;
        s.length = (short) length;
        s.encoding = 0;
        return s;
    }

    /**
     * Reads the "more games" catalogue (entry 0 of pack id): the entries (a game's index, -1 for the publisher,
     * 0x80000000 | n for catalogue n), each entry's info and buy link ("NULL" for none), the games (code, text
     * ids of title, detail and extra), per language the offset of each game's overlay (-1 none), the text ids of
     * the four default texts, and the catalogues (text id of the name, then code and title text id per game).
     */
    public static void readCatalog(int id, Context info)
    {
        DataStream ds = openLoading(id);
        ds.position = ds.starts[0] + 1;
        int n = ds.readInt();
        info.entries = new int[n];
        info.infoLinks = new String[n];
        info.buyLinks = new String[n];
        for (int i = 0; i < n; i++)
            info.entries[i] = ds.readInt();
        for (int i = 0; i < n; i++)
        {
            info.infoLinks[i] = ds.readText();
            info.buyLinks[i] = ds.readText();
        }
        int games = ds.readInt();
        info.gameCodes = new String[games];
        info.titleIds = new short[games];
        info.detailIds = new short[games];
        info.extraIds = new short[games];
        for (int i = 0; i < games; i++)
        {
            info.gameCodes[i] = ds.readText();
            info.titleIds[i] = (short) ds.readInt();
            info.detailIds[i] = (short) ds.readInt();
            info.extraIds[i] = (short) ds.readInt();
        }
        int languages = ds.readInt();
        info.overlayXs = new short[languages][games];
        info.overlayYs = new short[languages][games];
        for (int l = 0; l < languages; l++)
        {
            for (int i = 0; i < games; i++)
                info.overlayXs[l][i] = (short) ds.readInt();
            for (int i = 0; i < games; i++)
                info.overlayYs[l][i] = (short) ds.readInt();
        }
        info.defaultTexts = new CharString[4];
        for (int i = 0; i < 4; i++)
            info.defaultTexts[i] = localized(ds.readInt(), null);
        int catalogues = ds.readInt();
        info.catalogNameIds = new short[catalogues];
        info.catalogCodes = new String[catalogues][];
        info.catalogTitleIds = new short[catalogues][];
        for (int c = 0; c < catalogues; c++)
        {
            info.catalogNameIds[c] = (short) ds.readInt();
            int size = ds.readInt();
            info.catalogCodes[c] = new String[size];
            info.catalogTitleIds[c] = new short[size];
            for (int i = 0; i < size; i++)
            {
                info.catalogCodes[c][i] = ds.readText();
                info.catalogTitleIds[c][i] = (short) ds.readInt();
            }
        }
    }

    /** Command of the right soft key when it is offered (-62: open its label's link), else 0. */
    public static int rightKeyCode(DummyIC keys)
    {
        return keys.rightVisible ? -62 : 0;
    }

    /** Height of the sprite's text as laid out: its lines times the font's line height. */
    public static short textHeight(Sprite sprite)
    {
        return (short) (sprite.frameCount * ((Resource) sprite.source.brush).font.getHeight());
    }

    /**
     * Sets the panel up to show content (its child) in the bounds of frame, scrolling it when it does not fit.
     *
     * @param speed Pixels per 1024 ms.
     * @param direction 0 along x round and round, 1 along y round and round, 2 along x to and fro, 3 along y to and fro.
     * @param pauseTime Pause at each end (and the gap between two rounds) in ms.
     * @param margin Room at the end of the panel kept free.
     */
    public static void setupScroll(Element content, Node frame, int speed, int direction, int pauseTime, int margin, ScrollingPanel panel)
    {
        panel.content = content;
        panel.speed = speed;
        panel.direction = direction;
        panel.pauseTime = pauseTime;
        panel.margin = margin;
        Util.setBounds(frame.x, frame.y, frame.width, frame.height, panel);
    }

    /** Puts the content back where it starts, for the first pause. */
    public static void resetScroll(ScrollingPanel panel)
    {
        Element content = panel.content;
        int gap = panel.pauseTime * panel.speed / 1024;
        boolean alongY = panel.direction == 1 || panel.direction == 3;
        // a text scrolled up and down is drawn whole: the sprite as high as its lines, the first at the panel's top
        if (alongY && content instanceof Sprite)
            Game.setSize(content.width, textHeight((Sprite) content), content);
        panel.offsetU = panel.scrollOffset - panel.x;
        panel.offsetS = alongY ? content.y - panel.y : 0;
        // the second copy of the content (directions 0 and 1) follows the first along the direction
        panel.offsetV = alongY ? panel.offsetU : panel.offsetU - (content.width + gap);
        panel.offsetT = alongY ? panel.offsetS - (content.height + gap) : panel.offsetS;
        panel.forward = true;
        panel.paused = true;
        panel.pauseTimer = 0;
        panel.stroke = 0;
        panel.style = 0;
    }

    /** Starts the scrolling with a pause and lets the display tick the panel. */
    public static void startScroll(ScrollingPanel panel)
    {
        panel.style = 1;
        Game.display.root.animations.add(panel);
    }

    /** Holds the content still for one more pause before it moves (the text has just been put in). */
    public static void scheduleScroll(ScrollingPanel panel)
    {
        panel.pauseTimer = -panel.pauseTime;
    }

    /** Whether the element takes input. */
    public static void setEnabled(boolean enabled, Element element)
    {
        element.enabled = enabled;
        Util.invalidate(element);
    }

    /** Shows the info panel of the page for a single game (title, texts, buttons), hides it while a catalogue is looked at. */
    public static void setEnabled(boolean enabled, MoreGamesScreen screen)
    {
        Util.setVisible(enabled, screen.menuBox);
        Util.setVisible(enabled, (Element) Game.getObject(4, screen.stream));
        Util.setVisible(enabled, (Element) Game.getObject(9, screen.stream));
        Util.setVisible(enabled, (Element) Game.getObject(11, screen.stream));
    }

    /** Holder of a saved frame (Game.source): the FrameState of its board. */
    public Object state;

    /** The built-in board is used: no saved frame to come back to. */
    public static boolean isDefault(Util source)
    {
        return source == null || source.state == null;
    }

    /** A saved board's pieces (pack 213018, entries 88..91) over the whole game area. */
    public static void preparePanel(StatePanel panel)
    {
        DataStream stream = Util.openStream(213018);
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, panel);
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, panel.grid);
        for (int i = 0; i < panel.frames.length; i++)
            Game.attach(panel, Util.getElement(stream, 88 + i));
    }

    /** Puts the menu's item in the top right corner of the content panel. */
    public static void bindItem(MenuItem item, ContentPanel content, MainMenu menu)
    {
        Game.setPosition((short) (content.x + content.width - item.width), content.y, item);
    }

    /** The player's profile. */
    public static Unit getUnit()
    {
        return Game.state.unit;
    }

    public static Unit getCurrentUnit()
    {
        return getUnit();
    }

    public static Unit getRoot()
    {
        return getUnit();
    }

    /** Moves the node's children into the grid (the grid then goes into the node). */
    public static void insertGrid(Node node, Grid grid)
    {
        while (node.firstChild != null)
            Game.attach(grid, node.firstChild);
    }

    /** Gives the grid's children back to the node. */
    public static void detachGrid(Grid grid, Node node)
    {
        while (grid.firstChild != null)
            Game.attach(node, grid.firstChild);
    }

    /** Level index is the one looked at: the chooser strip scrolls to its place (one gap of the grid a level). */
    public static void selectIndex(int index, GridScreen screen)
    {
        screen.selectedIndex = index;
        Grid strip = screen.chooser;
        strip.scrollBy((short) (index * (strip.flags & 0x7FFF) - strip.scrollX), (short) 0);
    }

    /** The header's title and the content under it (Game.relayout). */
    public static void updateState(ItemWidget widget)
    {
        Game.relayout(widget);
    }

    /** Share of right answers in all the answers of the statistics, in percent. */
    public static short pick(ScoreEntry stats)
    {
        int right = 0;
        int given = 0;
        for (int i = 0; i < 6; i++)
        {
            right += stats.currentValues[i];
            given += stats.maxValues[i];
        }
        return (short) (given == 0 ? 0 : right * 100 / given);
    }

    /** Puts the text in the slider's sprite (child 0), which grows to the text's height; back to the top. */
    public static void setText(Slider slider, TextBuffer text)
    {
        Sprite sprite = (Sprite) Util.childAt(0, slider);
        Game.setText(text, sprite);
        Game.setSize(sprite.width, textHeight(sprite), sprite);
        slider.scrollTo(0);
    }

    /** Selects the item in the list. */
    public static void select(ActorView item, SelectableList list)
    {
        for (int i = 0; i < list.count; i++)
            if (list.items[i] == item)
                Game.setSelection(i, true, false, true, list);
    }

    /** Colour level of the widget: its frame (and its header's) from pack 147474, as ItemWidget.init picks them. */
    public static void setValue(int level, ItemWidget widget)
    {
        DataStream stream = Util.loadStream(147474);
        Game.setFrame(Util.getFrame(stream, 5 + level), widget);
        if (widget.child != null)
            Game.setFrame(Util.getFrame(stream, 11 + level), widget.child);
    }

    /** A list's child i is its item i. */
    public static ActorView childAt(int index, SelectableList list)
    {
        return list.items[index];
    }

    public static void bindSlot(Slot slot, MoreGamesScreen screen)
    {
        Util.attachSlot(slot, screen);
    }
}
