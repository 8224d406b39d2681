// Working part of Game for the area "lists"; merged into Game.java when the areas are done.
public class Game_lists extends Game_board
{
    /**
     * Selects item index of the list and scrolls it into view.
     *
     * @param focused Highlight of the selected item.
     * @param pressed Pressed look of the selected item.
     * @param notify Redraw the items that change and send -128 (param 1) from a newly selected item.
     */
    public static void setSelection(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        int old = list.selectedIndex;
        list.selectedIndex = index;
        if (old != index && old >= 0 && old < list.count)
            Util.setSelected(false, false, notify, list.items[old]);
        if (index >= 0 && index < list.count)
        {
            ActorView item = list.items[index];
            Util.setSelected(focused, pressed, notify, item);
            if (notify && old != index)
                Util.sendMessage(item, -128, 1, item);
            int pos = list.horizontal ? item.x : item.y;
            int end = pos + (list.horizontal ? item.width : item.height);
            int scroll = list.scrollPos();
            if (pos < scroll)
                list.scrollTo(pos);
            else if (end > scroll + list.viewSize())
                list.scrollTo(end - list.viewSize());
        }
        list.updateArrows();
    }

    /**
     * Lines the items up one after the other along the list's axis from where the first one is, then selects index.
     *
     * @param gap Space between two items.
     * @param clip Clip the items to the bounds of the list.
     * @param scrollOnly The keys scroll the content instead of moving the selection.
     */
    public static void layoutItems(SelectableList list, int gap, int index, boolean clip, boolean scrollOnly)
    {
        list.scrollOnly = scrollOnly;
        list.view().hidden = clip;
        int pos = 0;
        for (int i = 0; i < list.count; i++)
        {
            ActorView item = list.items[i];
            if (list.horizontal)
            {
                if (i == 0)
                    pos = item.x;
                Game.setPosition((short) pos, item.y, item);
                pos += item.width + gap;
            }
            else
            {
                if (i == 0)
                    pos = item.y;
                Game.setPosition(item.x, (short) pos, item);
                pos += item.height + gap;
            }
        }
        setSelection(index, false, false, true, list);
    }

    /** Takes item index out of the list and out of the tree. */
    public static void removeItem(ListBase list, int index)
    {
        ActorView item = list.items[index];
        System.arraycopy(list.items, index + 1, list.items, index, --list.count - index);
        list.items[list.count] = null;
        Game.attach((Node) null, item);
    }

    /** Gives the slider the colour style of its screen and shows its arrows for where it is scrolled. */
    public static void bindSlider(Slider slider, int level)
    {
        slider.level = level;
        slider.scrollTo(slider.scrollPos());
    }

    /** Scroll range and arrows again after the items have moved. */
    public static void layoutList(SelectableList list)
    {
        list.scrollTo(list.scrollPos());
    }

    /** Index of the language of the "more games" texts in the header's list. */
    public static byte language;

    /** The phone's language: its two first letters, the first in the high byte; 0 when unknown. */
    public static short currentLocale()
    {
        String locale = System.getProperty("microedition.locale");
        if (locale == null || locale.length() < 2)
            return 0;
        return (short) (Character.toLowerCase(locale.charAt(0)) << 8 | Character.toLowerCase(locale.charAt(1)));
    }

    /** Pack id of a named resource (the "more games" header, texts and catalogue). */
    public static int resourceFor(String name)
    {
        return name.hashCode();
    }

    /**
     * Fits the catalogue read by Util.readCatalog to the descriptor's MG_Impl (0 static, 1 wap, 2 wapstatic,
     * 3 NULL: no links) and makes room for the texts of the largest catalogue.
     */
    public static void prepare(Context info)
    {
        info.platform = Game.state.levelState.index;
        if (info.platform == 3)
        {
            for (int i = 0; i < info.entries.length; i++)
            {
                info.infoLinks[i] = null;
                info.buyLinks[i] = null;
            }
        }
        int most = 0;
        for (int i = 0; i < info.catalogTitleIds.length; i++)
            if (info.catalogTitleIds[i].length > most)
                most = info.catalogTitleIds[i].length;
        info.catalogTitles = new CharString[most];
        info.catalogImages = new String[most];
        info.catalogLinks = new String[most];
    }

    /** The image of a resource file; null for no file. */
    public static ImageSprite loadImage(String file)
    {
        return file == null ? null : new ImageSprite(Util.toText(file), 0);
    }

    /** Command of the left soft key when it is offered (-61: open its label's link), else 0. */
    public static int leftKeyCode(DummyIC keys)
    {
        return keys.leftVisible ? -61 : 0;
    }

    /**
     * Opens the link of a soft key's label (commands -61 left, -62 right) through the MIDlet.
     *
     * @return TRUE when command was one of these.
     */
    public static boolean openLink(int command)
    {
        if (command != -61 && command != -62)
            return false;
        DummyIC keys = Game.instance.softKeys;
        TextBuffer link = (command == -61 ? keys.leftLabel : keys.rightLabel).text;
        try
        {
            Game.instance.platformRequest(Game.substring(link, 0, Game.textLength(link.chars)));
        }
        catch (Exception e)
        {
        }
        return true;
    }

    /** A link of the "more games" page for this game: %0 becomes the MIDlet's name, %1 its version. */
    public static TextBuffer format(TextBuffer link, MoreGamesScreen screen)
    {
        TextBuffer text = new TextBuffer(link, 0);
        Util.replace(text, 0, Game.getAppProperty(Util.toText("MIDlet-Name")));
        Util.replace(text, 1, Game.getAppProperty(Util.toText("MIDlet-Version")));
        return text;
    }

    /** Whether the panel's content is larger than the panel along its direction (it has to scroll). */
    public static void layoutPanel(ScrollingPanel panel)
    {
        Element content = panel.content;
        if (panel.direction == 0 || panel.direction == 2)
            panel.scrolling = content.width > panel.width - panel.margin;
        else
            panel.scrolling = (content instanceof Sprite ? Util.textHeight((Sprite) content) : content.height) > panel.height - panel.margin;
    }

    /** Keeps index as the selection the screen comes back to. */
    public static void select(SelectableList list, int index, ActorSprite screen)
    {
        screen.savedFrame = index;
    }

    public static void setListState(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        setSelection(index, focused, pressed, notify, list);
    }

    public static void selectItem(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        setSelection(index, focused, pressed, notify, list);
    }

    public static void configure(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        setSelection(index, focused, pressed, notify, list);
    }

    public static void selectItem(SelectableList list, int gap, int index, boolean clip, boolean scrollOnly)
    {
        layoutItems(list, gap, index, clip, scrollOnly);
    }

    public static void setupList(SelectableList list, int gap, int index, boolean clip, boolean scrollOnly)
    {
        layoutItems(list, gap, index, clip, scrollOnly);
    }

    public static void setLevel(ScrollList list, int level)
    {
        bindSlider((Slider) list, level);
    }

    public static int keyCode(DummyIC keys)
    {
        return leftKeyCode(keys);
    }

    public static void setEnabled(boolean enabled, ActorView item)
    {
        Util.setEnabled(enabled, item);
    }

    /** Where the game screen's board comes from: null (or no state) for the built-in board, else a saved frame. */
    public static Util source;

    /** The built-in board's pieces (pack 196632, entries 94..97) and its tint, over the whole game area. */
    public static void prepare(Blender panel)
    {
        DataStream stream = Util.openStream(196632);
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, panel);
        for (int i = 0; i < panel.frames.length; i++)
            Game.attach(panel, Util.getElement(stream, 94 + i));
        Game.attach(panel, panel.tint);
    }

    /** Whether the content panel follows the game, and whether it is shown. */
    public static void setState(boolean active, boolean visible, ContentPanel panel)
    {
        panel.active = active;
        Util.setVisible(visible, panel);
    }

    /** Puts the screen's menu item over everything else on the game screen. */
    public static void setItem(MainMenu menu, MenuItem item)
    {
        Game.attach(menu, item);
    }

    /** Makes the widget's header reach down to the bottom of label, which is to go into it. */
    public static void alignTo(ItemWidget widget, Element label)
    {
        short bottom = (short) (Game.getAbsoluteY(label) - Game.getAbsoluteY(widget) + label.height);
        if (bottom > widget.minWidth)
        {
            widget.minWidth = bottom;
            widget.refresh();
        }
    }

    /** Tiling of the grid's content: along x and/or y, with the given gaps (Grid.draw reads them from flags). */
    public static void configureGrid(boolean tileX, boolean tileY, short gapX, short gapY, Grid grid)
    {
        grid.flags = (tileX ? 0x40000000 : 0) | (tileY ? Integer.MIN_VALUE : 0) | (gapX & 0x7FFF) | (gapY & 0x7FFF) << 15;
        Util.invalidate(grid);
    }

    /** The parts of an ItemWidget every kind has: its content node and its margins (all 0). */
    public static void initWidget(ItemWidget widget)
    {
        widget.margins = new short[6];
        widget.anchor = new Node();
        Game.attach(widget, widget.anchor);
    }

    /** Margin n of the widget (0 left, 1 right, 2 top, 3 bottom), or (4, 5) how far its content is scrolled along x, y. */
    public static void setItemStyle(int n, short value, ItemWidget widget)
    {
        short[] m = widget.margins;
        m[n] = value;
        widget.refresh();
        Node content = widget.anchor;
        content.scrollBy((short) (m[4] - content.scrollX), (short) (m[5] - content.scrollY));
    }

    /** Puts the content under the header and the title at the header's right end. */
    public static void relayout(ItemWidget widget)
    {
        short[] m = widget.margins;
        LayoutWidget header = widget.child;
        Node content = widget.anchor;
        short top = (short) (header.height + m[2]);
        Util.setBounds(m[0], top, (short) (widget.width - m[0] - m[1]), (short) (widget.height - top - m[3]), content);
        Sprite title = widget.overlay;
        if (title != null)
            Game.setPosition((short) (header.width - m[1] - title.width), (short) ((header.height - title.height) / 2), title);
    }

    /** The dialog takes the keys (and is shown) or not. */
    public static void setActive(boolean active, MainMenu2 dialog)
    {
        dialog.enabled = active;
        if (active)
            Util.setVisible(true, dialog);
    }

    /** The statistics to show for entry: its own once it has answers, else those of all the players. */
    public static ScoreEntry lookup(ScoreEntry entry)
    {
        for (int i = 0; i < 6; i++)
            if (entry.maxValues[i] > 0)
                return entry;
        return entry.parent != null ? entry.parent : entry;
    }

    /** An answer given in the category (0..5) counts in the statistics of the entry and of those above it. */
    public static void addAnswer(int category, boolean right, ScoreEntry entry)
    {
        for (ScoreEntry e = entry; e != null; e = e.parent)
        {
            e.maxValues[category]++;
            if (right)
                e.currentValues[category]++;
        }
    }

    /** A game is over: it counts in the totals of the entry and of those above it, and in the entry's progress (level: the campaign level won, -1 none). */
    public static void addGame(boolean won, int turns, int score, int level, ScoreEntry entry)
    {
        for (ScoreEntry e = entry; e != null; e = e.parent)
        {
            e.totals[0]++;
            if (won)
                e.totals[1]++;
            e.totals[2] += turns;
            if (score > e.totals[3])
                e.totals[3] = score;
        }
        entry.progress[0]++;
        entry.progress[1] = score;
        if (level > entry.progress[2])
            entry.progress[2] = level;
    }

    /** Title of the widget's header. */
    public static void setTitle(TextBuffer title, ItemWidget widget)
    {
        Game.setText(title, widget.overlay);
        widget.refresh();
    }

    /** Body text of the widget in the box x, y, width, height of its content. */
    public static void placeText(TextBuffer text, short x, short y, short width, short height, ItemWidget widget)
    {
        Sprite body = widget.panel;
        if (body.owner != widget.anchor)
            Game.attach(widget.anchor, body);
        Util.setBounds(x, y, width, height, body);
        Game.setText(text, body);
    }

    /** Puts the item (an action's picture) into the widget's content. */
    public static void addItem(ItemWidget widget, MenuItem item)
    {
        Game.attach(widget.anchor, item);
    }

    /** Lays the dialog's widget out as a plain box with no header (ItemWidget.init). */
    public static void attachList(short x, short y, short width, short height, int level, MainMenu2 dialog, ItemWidget widget)
    {
        widget.init(x, y, width, height, level, dialog, false);
    }

    public static int clamp(int value, int min, int max)
    {
        return Engine.clamp(value, min, max);
    }

    /** Lets a list item made by Game.copy go: out of the tree. */
    public static void recycle(ActorView item)
    {
        Game.attach((Node) null, item);
    }

    /** The descriptor's value of the key (Game.getAppProperty); "NULL" (no link) when it has none or MG_Impl is NULL. */
    public static TextBuffer lookup(TextBuffer key)
    {
        TextBuffer value = Game.getAppProperty(key);
        return Game.state.levelState.index == 3 || Game.textLength(value.chars) == 0 ? Util.toText("NULL") : value;
    }

    /**
     * Left or right on a game entry of the "more games" page moves the choice between its buttons (pack entry 4),
     * the focus staying on the entry.
     *
     * @return TRUE when the key moved it.
     */
    public static boolean moveButton(int key, MoreGamesScreen screen)
    {
        SelectableList list = screen.list;
        Selector buttons = (Selector) Game.getObject(4, screen.stream);
        int index = buttons.selectedIndex + buttons.direction(key);
        if (list.selectedIndex < 0 || screen.layout.kinds[list.selectedIndex] == 1 || index == buttons.selectedIndex || index < 0 || index >= buttons.count)
            return false;
        Game.setSelection(index, true, false, true, buttons);
        Util.focus(Util.itemAt(index, buttons), screen.focusSlot);
        return true;
    }

    public static void refresh(ListBase list)
    {
        Util.refresh(list);
    }

    /** Holders of the packs opened while the "more games" page loads (Game.beginLoad .. endLoad). */
    public static java.util.Vector loading;

    /** Starts a loading: the packs the page opens are kept till endLoad (room for size of them). */
    public static void beginLoad(int size)
    {
        loading = new java.util.Vector(size);
    }

    /** Ends the loading: the packs it opened are let go (what the page needs is in its GridData by now). */
    public static void endLoad(int size)
    {
        for (int i = loading.size() - 1; i >= 0; i--)
            Game.releaseConfig((Config) loading.elementAt(i));
        loading = null;
        Util.texts = null;
    }
}
