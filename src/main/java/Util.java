import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers for the whole game. An instance is also a small holder whose fields depend on its
 * kind: 1 a command queue, 7 the menu's colour slots, 8 the save slots, 10 a soft key, and above
 * 0x1FFF a load task holding a pack.
 */
public class Util
{
    public int kind;

    public Util(int kind)
    {
        this.kind = kind;
        switch (kind)
        {
            case 7:
                itemKeys = new TextBuffer(3);
                slotMap = new TextBuffer(3);
                break;
            case 8:
                current = new StreamReader(0);
                backup = new StreamReader(1);
                break;
            default:
                // Any kind above 0x1FFF is a pack id, and a hold on that pack is taken at once.
                if (kind > 0x1FFF)
                    config = Util.loadConfig(kind);
                break;
        }
    }

    public Util(int kind, int size)
    {
        // The kind's own fields are set first. size then sizes kind 1's command queue.
        this(kind);
        switch (kind)
        {
            case 1:
                commands = new int[size];
                break;
            default:
                break;
        }
    }

    /**
     * Takes the child out of the parent's child list.
     */
    public static void unlink(Element child, Node parent)
    {
        Element before = null;
        // The child must be in the parent's list. The walk stops only on reaching it, so a missing
        // child ends in a NullPointerException.
        for (Element e = parent.firstChild; e != child; e = e.next)
        {
            before = e;
        }
        if (before == null)
        {
            parent.firstChild = child.next;
        }
        else
        {
            before.next = child.next;
        }
        // lastChild moves back to the child before, or to null for an only child.
        if (parent.lastChild == child)
        {
            parent.lastChild = before;
        }
        // The child comes out fully detached, with no next and no owner, and the count drops by
        // one.
        child.next = null;
        child.owner = null;
        parent.childCount--;
    }

    /**
     * Child at the index, or null.
     */
    public static Element childAt(int index, Node node)
    {
        Element e = node.firstChild;
        // The decrement comes before the step. Index 0, or any negative index, gives the first
        // child. An index past the end gives null.
        while (e != null && --index >= 0)
        {
            e = e.next;
        }
        return e;
    }

    /**
     * childAt under the name the menu screens use.
     */
    public static Element getChild(int index, Node node)
    {
        return childAt(index, node);
    }

    /**
     * Marks the screen rectangle of the element for redrawing when it is shown.
     */
    public static void invalidate(Element e)
    {
        int x = e.x;
        int y = e.y;
        // Walks up to the root, adding each owner's place less its scroll. An element 10 across in
        // an owner at 20 scrolled by 5 lands at 25. A hidden element or ancestor marks nothing.
        // The root's own visibility is not checked.
        for (Element c = e; c.owner != null; c = c.owner)
        {
            if (!c.visible2)
            {
                return;
            }
            x += c.owner.x - c.owner.scrollX;
            y += c.owner.y - c.owner.scrollY;
        }
        // Positions are cut to shorts, so they are taken to fit in 16 bits.
        addDirty((short)x, (short)y, e.width, e.height, Game.shape);
    }

    /**
     * Adds a rectangle (cut to the screen) to the dirty rectangles the canvas redraws.
     */
    public static void addDirty(short x, short y, short width, short height, ShapeBase shape)
    {
        // Cut to the screen: x -5 with width 20 gives the span 0 to 15.
        int left = x < 0 ? 0 : x;
        int top = y < 0 ? 0 : y;
        int right = Math.min(x + width, shape.dimensions[0]);
        int bottom = Math.min(y + height, shape.dimensions[1]);
        // Nothing is added when the cut leaves no area.
        if (right <= left || bottom <= top)
        {
            return;
        }
        int n = shape.rectCount;
        // When full, all five arrays are doubled together and keep their first n entries.
        if (n == shape.rectX.length)
        {
            short[] rx = new short[n * 2];
            short[] ry = new short[n * 2];
            short[] rw = new short[n * 2];
            short[] rh = new short[n * 2];
            int[] areas = new int[n * 2];
            System.arraycopy(shape.rectX, 0, rx, 0, n);
            System.arraycopy(shape.rectY, 0, ry, 0, n);
            System.arraycopy(shape.rectWidth, 0, rw, 0, n);
            System.arraycopy(shape.rectHeight, 0, rh, 0, n);
            System.arraycopy(shape.rectAreas, 0, areas, 0, n);
            shape.rectX = rx;
            shape.rectY = ry;
            shape.rectWidth = rw;
            shape.rectHeight = rh;
            shape.rectAreas = areas;
        }
        shape.rectX[n] = (short)left;
        shape.rectY[n] = (short)top;
        shape.rectWidth[n] = (short)(right - left);
        shape.rectHeight[n] = (short)(bottom - top);
        // Each rectangle's area is kept beside it.
        shape.rectAreas[n] = (right - left) * (bottom - top);
        shape.rectCount = n + 1;
    }

    /**
     * Lays the element out again and redraws it.
     */
    public static void refresh(Element e)
    {
        e.refresh();
        invalidate(e);
    }

    /**
     * Moves and sizes the element; a new size lays it out again.
     */
    public static void setBounds(short x, short y, short width, short height, Element e)
    {
        // Unchanged bounds do nothing, not even a redraw.
        if (e.x == x && e.y == y && e.width == width && e.height == height)
        {
            return;
        }
        // The old place is marked before the move and the new place after, so both get redrawn.
        invalidate(e);
        boolean resized = e.width != width || e.height != height;
        e.x = x;
        e.y = y;
        e.width = width;
        e.height = height;
        // Only a new size lays the element out again. A move alone does not.
        if (resized)
        {
            e.refresh();
        }
        invalidate(e);
    }

    public static void setVisible(boolean visible, Element e)
    {
        if (e.visible2 != visible)
        {
            // Hiding marks the area while the element is still visible, since invalidate skips
            // hidden elements.
            if (!visible)
            {
                invalidate(e);
            }
            e.visible2 = visible;
            // Showing sets the view up first, then marks the area once it is visible.
            if (visible)
            {
                e.setupView();
                invalidate(e);
            }
        }
        // setShown runs on every call, even when visibility did not change.
        e.setShown(visible);
    }

    /**
     * X of the element on the screen.
     */
    public static short getAbsoluteX(Element e)
    {
        int x = e.x;
        for (Node n = e.owner; n != null; n = n.owner)
        {
            // Each owner adds its place less its scroll.
            x += n.x - n.scrollX;
        }
        return (short)x;
    }

    /**
     * Stops the element taking part in the running state.
     */
    public static void freeze(Element e)
    {
        e.propagateState(false);
    }

    /**
     * Top edge of the clip in the current translation.
     */
    public static short clipY(ShapeBase shape)
    {
        // The clip is stored in screen terms. Taking the offset away gives it back in the current
        // translation.
        return (short)(shape.clipY - shape.offsetY);
    }

    /**
     * Sets the clip from a rectangle in the current translation.
     */
    public static void setClip(short x, short y, short width, short height, ShapeBase shape)
    {
        // The inverse of clipY: the rectangle is moved into screen terms by the offset.
        shape.clipX = (short)(x + shape.offsetX);
        shape.clipY = (short)(y + shape.offsetY);
        shape.clipWidth = width;
        shape.clipHeight = height;
    }

    /**
     * The phone Graphics of the shape, clipped to the shape's clip.
     */
    public static Graphics graphics(ShapeBase shape)
    {
        // Only an OutlineShape has Graphics. Any other shape fails the cast.
        Graphics g = ((OutlineShape)shape).graphics;
        // The Graphics clip is set to the shape's clip on every call.
        g.setClip(shape.clipX, shape.clipY, shape.clipWidth, shape.clipHeight);
        return g;
    }

    /**
     * Fills a screen rectangle with the current colour.
     */
    public static void fillRect(short x, short y, short width, short height, OutlineShape shape)
    {
        graphics(shape).fillRect(x, y, width, height);
    }

    public static short[] makeBounds(short x, short y, short width, short height)
    {
        return new short[] { x, y, width, height };
    }

    /**
     * Draws a region of the image at (x, y).
     */
    public static void drawRegion(ImageSprite img, short x, short y, short srcX, short srcY, short width, short height, ShapeBase shape)
    {
        Game.drawImage(img, x, y, srcX, srcY, width, height, 255, shape);
    }

    public static short pieceWidth(int index, AnimFrame frame)
    {
        // Each piece takes eight shorts. Piece 2's width is pieces[18].
        return frame.pieces[(index << 3) + 2];
    }

    public static short pieceHeight(int index, AnimFrame frame)
    {
        return frame.pieces[(index << 3) + 3];
    }

    public static short pieceOffsetY(int index, AnimFrame frame)
    {
        return frame.pieces[(index << 3) + 5];
    }

    public static short pieceExtentY(int index, AnimFrame frame)
    {
        return frame.pieces[(index << 3) + 7];
    }

    /**
     * Two shorts in one int: a in the high half, b in the low half.
     */
    public static int pack(short a, short b)
    {
        // b is masked so a negative low half does not fill the high half with ones. pack(1, -1) is
        // 0x0001FFFF.
        return a << 16 | b & 0xFFFF;
    }

    /**
     * Integer square root.
     */
    public static int sqrt(int n)
    {
        int r = 0;
        // Works bit pair by bit pair down from 2^30. sqrt(10) is 3, rounded down. A negative n
        // gives 0.
        for (int bit = 1 << 30; bit != 0; bit >>= 2)
        {
            if (n >= r + bit)
            {
                n -= r + bit;
                r = (r >> 1) + bit;
            }
            else
            {
                r >>= 1;
            }
        }
        return r;
    }

    /**
     * Scrolls an active tiled grid on by one pixel along each tiled axis, round its period.
     */
    public static void refreshNode(Grid grid)
    {
        if (!grid.active)
        {
            return;
        }
        short dx = 0;
        short dy = 0;
        // Bit 30 turns tiling on along x. The low 15 bits are the gap added to the extent's span.
        if ((grid.flags & 0x40000000) != 0)
        {
            int extent = Game.getExtent(grid, 0);
            // The period is the extent's end (low half) less its start (high half), plus the gap.
            int size = (short)extent - (short)(extent >> 16) + (grid.flags & Short.MAX_VALUE);
            // A period of 0 or less leaves that axis still.
            if (size > 0)
            {
                // Steps forward by one and wraps round the period. scrollX 9 with a period of 10
                // gives -9, back to 0.
                dx = (short)((grid.scrollX + 1) % size - grid.scrollX);
            }
        }
        // The sign bit turns tiling on along y. Bits 15 to 29 hold its gap.
        if ((grid.flags & Integer.MIN_VALUE) != 0)
        {
            int extent = Game.getExtent(grid, 1);
            int size = (short)extent - (short)(extent >> 16) + (grid.flags >> 15 & Short.MAX_VALUE);
            if (size > 0)
            {
                dy = (short)((grid.scrollY + 1) % size - grid.scrollY);
            }
        }
        if (dx != 0 || dy != 0)
        {
            grid.scrollBy(dx, dy);
        }
    }

    /**
     * Number for a new viewport.
     */
    public static short allocateHandle(Viewport viewport)
    {
        // Numbers count up from 0, one per call.
        return viewportCount++;
    }

    public static short viewportCount;

    /**
     * Sets the palette item's colour.
     */
    public static void applyColor(short[] rgb, PaletteItem item)
    {
        item.colorValues = rgb;
        invalidate(item);
    }

    /**
     * Whether the widget is open (flag bit 1); redraws it.
     */
    public static boolean updateState(LayoutWidget widget)
    {
        // Redraws before reading the flag, so the caller need not.
        invalidate(widget);
        return (widget.flags & 2) != 0;
    }

    /**
     * Shows the image in the item, sized to it.
     */
    public static void setImage(ImageSprite img, MenuItem item)
    {
        item.image = img;
        item.update();
        invalidate(item);
    }

    /**
     * Sets the sprite's font and lays it out again.
     */
    public static void setStyle(TypedHolder font, Sprite sprite)
    {
        sprite.source = font;
        updateSprite(sprite);
        invalidate(sprite);
    }

    /**
     * Lays the sprite's text out: one line, or (visible set) lines broken at spaces and new lines to fit its width.
     */
    public static void updateSprite(Sprite sprite)
    {
        TextBuffer text = sprite.text;
        // count and lastY are set even when there is no font.
        int length = Game.textLength(text.chars);
        sprite.count = length;
        sprite.lastY = sprite.width;
        // With no font, the previous line layout stays as it was.
        if (sprite.source == null)
        {
            return;
        }
        Font font = ((Resource)sprite.source.brush).font;
        char[] c = Game.toChars(text, 0, length);
        // Here visible chooses wrapping. When unset the text is one line at its full width.
        if (!sprite.visible)
        {
            sprite.frameCount = 1;
            sprite.offsets = new short[] { (short)font.charsWidth(c, 0, length) };
            return;
        }
        // There can be at most one line per character, plus one.
        int[] ranges = new int[length + 1];
        short[] widths = new short[length + 1];
        int lines = 0;
        int start = 0;
        do
        {
            int end = start;
            int space = -1;
            while (end < length && c[end] != '\n')
            {
                // A line breaks once the next character would pass the width. Its first character
                // always stays, so even an over-wide character moves the layout on.
                if (end > start && font.charsWidth(c, start, end - start + 1) > sprite.width)
                {
                    // The break goes at the last space after the line's start when there is one,
                    // otherwise mid-word.
                    if (space > start)
                    {
                        end = space;
                    }
                    break;
                }
                if (c[end] == ' ')
                {
                    space = end;
                }
                end++;
            }
            // Each line stores its first index low and its last index high. An empty line stores
            // start - 1 as its last.
            ranges[lines] = start | (end - 1) << 16;
            widths[lines] = (short)font.charsWidth(c, start, end - start);
            lines++;
            start = end;
            // Only one space or new line at the break is dropped.
            if (start < length && (c[start] == ' ' || c[start] == '\n'))
            {
                start++;
            }
        }
        while (start < length);
        sprite.frameRanges = ranges;
        sprite.offsets = widths;
        sprite.frameCount = (short)lines;
    }

    /**
     * Game.setText under the name the menu pages use.
     */
    public static void setLabel(TextBuffer text, Sprite sprite)
    {
        Game.setText(text, sprite);
    }

    /**
     * Width of the text in the holder's font.
     */
    public static int measure(TextBuffer text, TypedHolder font)
    {
        int length = Game.textLength(text.chars);
        return ((Resource)font.brush).font.charsWidth(Game.toChars(text, 0, length), 0, length);
    }

    /**
     * Sets the text to count characters of src from index from.
     */
    public static void copyChars(short[] src, int from, int count, TextBuffer text)
    {
        // One slot more than count, left zero after the characters.
        short[] chars = new short[count + 1];
        System.arraycopy(src, from, chars, 0, count);
        text.chars = chars;
        text.length = count;
    }

    /**
     * Copies the int list src into list.
     */
    public static void copyValue(TextBuffer src, TextBuffer list)
    {
        list.length = src.length;
        // A source with no array gives a list with no array but the source's length.
        list.data = null;
        if (src.data != null)
        {
            list.data = new int[src.data.length];
            // The array keeps the source's full size, but only the first length entries are
            // copied.
            System.arraycopy(src.data, 0, list.data, 0, src.length);
        }
    }

    /**
     * Writes the decimal digits of the value at the end of the 16 slots; returns the index of the first.
     */
    public static int formatInt(short[] digits, int value)
    {
        int i = 16;
        // Worked in long so Integer.MIN_VALUE can be negated. -2147483648 takes 11 slots.
        long v = value < 0 ? -(long)value : value;
        do
        {
            digits[--i] = (short)('0' + (int)(v % 10));
            v /= 10;
        }
        while (v != 0);
        if (value < 0)
        {
            digits[--i] = '-';
        }
        return i;
    }

    public static boolean textEquals(TextBuffer a, TextBuffer b)
    {
        // Each text is compared up to its own length, not its buffer size.
        int n = Game.textLength(a.chars);
        if (n != Game.textLength(b.chars))
        {
            return false;
        }
        for (int i = 0; i < n; i++)
        {
            if (a.chars[i] != b.chars[i])
            {
                return false;
            }
        }
        return true;
    }

    public static TextBuffer toText(String s)
    {
        // One zero slot is left after the characters.
        short[] chars = new short[s.length() + 1];
        for (int i = 0; i < s.length(); i++)
        {
            chars[i] = (short)s.charAt(i);
        }
        return new TextBuffer(chars, 0);
    }

    /**
     * toText and textEquals under the names InfoPage uses.
     */
    public static TextBuffer fromString(String s)
    {
        return toText(s);
    }

    /**
     * Puts the value in place of the placeholder %n of the text (n = index).
     */
    public static void replace(TextBuffer text, int index, TextBuffer value)
    {
        int length = Game.textLength(text.chars);
        // Only the first %index is replaced. A text without one is left as it was.
        for (int i = 0; i + 1 < length; i++)
        {
            // Only one digit is matched, so indexes 0 to 9 work.
            if (text.chars[i] == '%' && text.chars[i + 1] == '0' + index)
            {
                int n = Game.textLength(value.chars);
                // "a%0b" (length 4) with "xy" gives 4 - 2 + 2 = 4 characters, plus one slot.
                short[] chars = new short[length - 2 + n + 1];
                System.arraycopy(text.chars, 0, chars, 0, i);
                System.arraycopy(value.chars, 0, chars, i, n);
                System.arraycopy(text.chars, i + 2, chars, i + n, length - i - 2);
                text.chars = chars;
                text.length = length - 2 + n;
                return;
            }
        }
    }

    /**
     * Removes the entry at the index of the int list.
     */
    public static void removeAt(int index, TextBuffer list)
    {
        // The length drops first, so length - index entries move down. The last slot keeps its old
        // value.
        list.length--;
        System.arraycopy(list.data, index + 1, list.data, index, list.length - index);
    }

    public static void log(String message, int level)
    {
        System.out.println(message);
    }

    /**
     * Makes the text hold a copy of the source's characters.
     */
    public static void assignChars(TextBuffer src, TextBuffer text)
    {
        copyChars(src.chars, 0, Game.textLength(src.chars), text);
    }

    /** The pack a load task (new Util(id), a kind above 0x1FFF: a pack id) holds. */
    public Config config;

    /**
     * Id of the n-th pack of the library (packs are numbered from 1). An id carries the pack's file number above
     * bit 13 and its slot of the cache (Game.configs) in the low 13 bits; for pack p both are p.
     */
    public static int resourceId(int n)
    {
        // n 2 gives (3 << 13) | 3 = 24579.
        return (n + 1) << 13 | (n + 1);
    }

    /** The holder of pack id, read on first use and kept in the cache; one holder more. */
    public static Config loadConfig(int id)
    {
        // The cache slot is the low 13 bits modulo the cache size, so two packs can share a slot.
        int slot = (id & 0x1FFF) % Game.configs.length;
        Config config = Game.configs[slot];
        // A different pack in the slot is replaced in the cache. The old one stays with whoever
        // still holds it.
        if (config == null || config.id != id)
        {
            config = new Config(id, 0);
            Game.configs[slot] = config;
        }
        // Every call counts one more holder, whether cached or new.
        config.refs++;
        return config;
    }

    /** Ends a load task: its pack stays in the cache for good (keep), or the task's hold on it is released. */
    public static void finish(boolean keep, Util task)
    {
        // A kept pack keeps its hold. Either way the task forgets its pack.
        if (!keep)
        {
            Game.releaseConfig(task.config);
        }
        task.config = null;
    }

    /** The entries of pack id. */
    public static DataStream openStream(int id)
    {
        // Takes a hold through loadConfig on every call.
        return loadConfig(id).data;
    }

    public static short readShort(DataStream ds)
    {
        // A full int is read and cut to its low 16 bits.
        return (short) ds.readInt();
    }

    public static int readInt(DataStream ds)
    {
        return ds.readInt();
    }

    public static short[] readShorts(short count, DataStream ds)
    {
        short[] values = new short[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = (short) ds.readInt();
        }
        return values;
    }

    /**
     * Reads a nested object (see DataStream.read). kind and the flags are the binary format's expected type
     * and its options; a text pack names the type of each object.
     */
    public static Object readObject(byte kind, boolean create, boolean shared, DataStream ds)
    {
        return ds.read(-1);
    }

    public static Element getElement(DataStream ds, int index)
    {
        return (Element) ds.entry(index);
    }

    public static Node getNode(DataStream ds, int index)
    {
        return (Node) ds.entry(index);
    }

    public static SelectableList getList(DataStream ds, int index)
    {
        return (SelectableList) ds.entry(index);
    }

    public static TextBuffer getText(DataStream ds, int index)
    {
        return (TextBuffer) ds.entry(index);
    }

    public static Sprite findSprite(DataStream ds, int index)
    {
        return (Sprite) ds.entry(index);
    }

    public static Slider findSlider(DataStream ds, int index)
    {
        return (Slider) ds.entry(index);
    }

    public static CounterItem loadCounter(DataStream ds, int index)
    {
        return (CounterItem) ds.entry(index);
    }

    /** Counter index of the menu pack. */
    public static CounterItem findCounter(int index)
    {
        return loadCounter(openStream(155667), index);
    }

    public static AnimFrame getFrame(DataStream ds, int index)
    {
        return (AnimFrame) ds.entry(index);
    }

    /** The track's y value (value 1), with the target's own added in relative mode. */
    public static short getArgY(Context ctx)
    {
        // Relative mode adds the target's own y, values[5], which writeBounds sets.
        return (short) (ctx.mode != 0 ? ctx.values[1] + ctx.values[5] : ctx.values[1]);
    }

    /** Gives a track the target's own bounds. */
    public static void writeBounds(short x, short y, short width, short height, Context ctx)
    {
        int[] values = ctx.values;
        values[4] = x;
        values[5] = y;
        values[6] = width;
        values[7] = height;
    }

    /** Whether the timeline of the slot is running. */
    public static boolean isPending(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        return entry != null && entry.active;
    }

    /** Whether the slot is in use: its timeline runs, or ran to its end and was not stopped since. */
    public static boolean isSet(int slot)
    {
        // A negative slot counts as not set.
        SlotEntry entry = slot < 0 ? null : Game.slots[slot];
        return entry != null && (entry.active || entry.finished);
    }

    /** Whether the slot's timeline runs (what it animates is not to be touched meanwhile). */
    public static boolean isLocked(int slot)
    {
        return isPending(slot);
    }

    public static void setAnimationSpeed(int slot, int speed)
    {
        // The slot must hold an entry. An empty slot throws.
        Game.slots[slot].target.speed = speed;
    }

    /** Puts the cleaner among the scene's timelines (it watches the running slots), or takes it out. */
    public static void setActive(boolean active, Cleaner cleaner)
    {
        if (active)
        {
            Game.director.scene.cache.add(cleaner);
        }
        else
        {
            Game.director.scene.cache.remove(cleaner);
        }
    }

    /** Drops the holder's pack. */
    public static void unload(Loadable loadable)
    {
        loadable.data = null;
    }

    /** Moves the animation to another timeline list (null: it stops). */
    public static void bindAnimation(EntityGroup parent, Animation animation)
    {
        // Taken off its old list first, so it is never in two lists at once.
        if (animation.parent != null)
        {
            animation.parent.remove(animation);
        }
        animation.parent = parent;
        if (parent != null)
        {
            parent.add(animation);
        }
    }

    // The same reads and lookups under the other names the callers use.

    public static Object createElement(byte kind, boolean create, boolean shared, DataStream ds)
    {
        return ds.read(-1);
    }

    public static Object findChild(byte kind, boolean create, boolean shared, DataStream ds)
    {
        return ds.read(-1);
    }

    public static DataStream loadStream(int id)
    {
        return openStream(id);
    }

    public static DataStream stream(int id)
    {
        return openStream(id);
    }

    public static Sequencer loadSequencer(int id)
    {
        return new Sequencer(id);
    }

    public static TextBuffer readValue(DataStream ds, int index)
    {
        return getText(ds, index);
    }

    public static SelectableList findList(DataStream ds, int index)
    {
        return getList(ds, index);
    }

    /** The track's first value (LayoutWidget's scale, in 1/10000). */
    public static int progress(Context ctx)
    {
        return Game.getArgX(ctx);
    }

    /** The track's first value as flags (bit 0: visible). */
    public static int getFlags(Context ctx)
    {
        return Game.getArgX(ctx);
    }

    public static boolean isPlaying(int slot, Cleaner cleaner)
    {
        return isPending(slot);
    }

    public static void bindAnimation(TypedHolder font, Sprite sprite)
    {
        Util.setStyle(font, sprite);
    }

    /** Kind 1 (Game.state.overlayLayer): the commands screens queued for the screen stack. */
    public int[] commands;
    /**
     * How many entries at the front of commands are in use.
     */
    public int queued;

    /** Kind 7 (Game.session.slots): the menu's item keys and the colour slot (-33..-38) of each. */
    public TextBuffer itemKeys;
    public TextBuffer slotMap;

    /** Kind 10 (soft key): its actor under the name MoreGamesScreen uses (ViewHandler.controls). */
    public ActorView actionButton;

    /**
     * One generator shared by range and randomBetween.
     */
    public static Random random = new Random();

    /** Whether the screen has the kind flag (1 Countdown, 2 ButtonBase, 0x20 ActorSprite, 0x1000 Screen ...). */
    public static boolean isKind(int flag, ViewHandler handler)
    {
        return (handler.flags & flag) != 0;
    }

    /** A random number from low to high, both included. */
    public static int range(short low, short high)
    {
        // >>> 1 makes the number non-negative before the modulo, so range(1, 6) gives 1 to 6.
        return low + (random.nextInt() >>> 1) % (high - low + 1);
    }

    /** The choice a dialog item stands for: its command -102..-107 picks Layout.columns[0..5]. */
    public static int toIndex(int command)
    {
        // Command -102 picks columns[0] and -107 picks columns[5].
        return Game.state.layout.columns[-102 - command];
    }

    /** The index of the dialog's item that stands for the choice, 0 when none does. */
    public static int findIndex(short choice, DialogScreen dialog)
    {
        SelectableList list = dialog.list;

        // Searches from the last item down to item 1. Item 0 is the answer when nothing else
        // matches.
        for (int i = list.count - 1; i > 0; i--)
        {
            if (toIndex(Util.itemAt(i, list).timer) == choice)
            {
                return i;
            }
        }

        return 0;
    }

    /** The index of the value in the int buffer, -1 when it is not there. */
    public static int indexOf(int value, TextBuffer buffer)
    {
        for (int i = 0; i < buffer.length; i++)
        {
            if (buffer.data[i] == value)
            {
                return i;
            }
        }

        return -1;
    }

    /** The colour slot (-33..-38) MenuScreen gave the menu item with the key; -33 when there is none. */
    public static int slotOf(int key, Util slots)
    {
        int index = indexOf(key, slots.itemKeys);
        // The modulo reuses the slots round and round: with 6 slots, key index 7 takes the second.
        return index < 0 ? -33 : slots.slotMap.data[index % slots.slotMap.length];
    }

    /** Gives the menu item at index another key (HudLayer's compact entries). */
    public static void setItemOffset(int index, int key, HudLayer menu)
    {
        Util.itemAt(index, menu.list).layer = (byte) key;
    }

    /** Sets the actor's selected and pressed states, redrawing it when asked. */
    public static void setSelected(boolean selected, boolean pressed, boolean redraw, ActorView actor)
    {
        actor.selected = selected;
        actor.pressed = pressed;

        if (redraw)
        {
            Util.invalidate(actor);
        }
    }

    public static void setFlags(boolean selected, boolean pressed, boolean redraw, ActorView actor)
    {
        setSelected(selected, pressed, redraw, actor);
    }

    /** The image of a checked box (pack 106509), blinking with the scene's ticks. */
    public static TypedHolder createImage(int ticks)
    {
        // Entries 2 and 3 take turns every 8 ticks: ticks 0 to 7 give 2, ticks 8 to 15 give 3.
        return Game.getHolder(Util.openStream(106509), 2 + (ticks >> 3 & 1));
    }

    /** Lays out a page's frame (pack 147474, style level) with its header. */
    public static void layoutWidget(short x, short y, short width, short height, int level, ItemWidget widget)
    {
        widget.init(x, y, width, height, level, null, true);
    }

    /** Redraws the whole screen. */
    public static void refreshScreen(Screen screen)
    {
        Util.invalidate(screen.view);
    }

    /** Gives the screen its highlight slot. */
    public static void attachSlot(Slot slot, Screen screen)
    {
        screen.button = slot;
        screen.slot = slot;
        screen.focusSlot = slot;
    }

    /** Makes the highlight (a node holding the frame of the slot's level from its pack) and shows it. */
    public static void resetSlot(Slot slot)
    {
        // Made on first use only. Later calls just show it again.
        if (slot.target == null)
        {
            Node node = new Node();
            LayoutWidget image = new LayoutWidget(0);
            Game.setFrame(Util.getFrame(slot.config.data, slot.level), image);
            Game.attach(node, image);
            slot.target = node;
            slot.image = image;
        }

        Util.setVisible(true, slot.target);
    }

    /** Sizes the highlight's frame to the highlight. */
    public static void updateSlot(Slot slot)
    {
        Element target = slot.target;
        Game.setSize(target.width, target.height, slot.image);
    }

    /** Puts the highlight on the item, after its own children (a label is child 0, an item's list child 1), sized to it. */
    public static void bindSlot(Element item, Slot slot)
    {
        Element target = slot.target;

        if (target != null)
        {
            Game.attach((Node) item, target);
            Util.setBounds((short) 0, (short) 0, item.width, item.height, target);
            // Sized after the bounds are set, so the frame matches the item's size.
            updateSlot(slot);
        }

        slot.current = item;
    }

    /** Takes the highlight off the item it is on. */
    public static void clearSlot(Slot slot)
    {
        if (slot.target != null)
        {
            Game.attach(null, slot.target);
        }

        slot.current = null;
    }

    /** Whether the screen whose model this is has the flag (8: the right soft key leaves the game). */
    public static boolean hasState(int flag, Node model)
    {
        return isKind(flag, (ViewHandler) ((Model) model).handler);
    }

    /** Sets the list's height. */
    public static void resize(SelectableList list, short height, byte mode)
    {
        Util.setBounds(list.x, list.y, list.width, height, list);
    }

    /** Shows picture value of pack 458808 in the item (ItemCountdown). */
    public static void setValue(int value, MenuItem item)
    {
        item.image = (ImageSprite) Game.getObject(value, Util.openStream(458808));
        Util.invalidate(item);
    }

    /** Child index of an element known to be a node (a list's item). */
    public static Element childAt(int index, Element node)
    {
        return Util.childAt(index, (Node) node);
    }

    /** The font of the pages (pack 106509) MenuPage gives its buttons' labels. */
    public static TypedHolder nameOf(int index)
    {
        return Game.getHolder(Util.openStream(106509), index);
    }

    /** Sets the font of the label (MenuPage: the font nameOf names). */
    public static void setLabel(TypedHolder font, Sprite label)
    {
        Util.setStyle(font, label);
    }

    /** The screen's highlight slot (MoreGamesScreen's name for attachSlot). */
    public static void bindSlot(Slot slot, Screen screen)
    {
        attachSlot(slot, screen);
    }

    /** Puts the highlight on the actor (the pages' name for bindSlot). */
    public static void focus(ActorView actor, Slot slot)
    {
        bindSlot(actor, slot);
    }

    public static ActorView itemAt(int index, ListBase list)
    {
        return list.items[index];
    }

    /** Makes room for n items (dropping those past n). */
    public static void ensureCapacity(int n, ListBase list)
    {
        ActorView[] items = new ActorView[n];
        // Shrinking drops the last items from count before the copy.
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
        // Grows by one slot only when the array is full.
        if (list.count == list.items.length)
            ensureCapacity(list.count + 1, list);
        // Later items move up one to make room, so index must be 0 to count.
        System.arraycopy(list.items, index, list.items, index + 1, list.count - index);
        list.items[index] = item;
        list.count++;
        // Attached only when not already in the view, so a reused item is not added twice.
        if (item.owner != list.view())
            Game.attach(list.view(), item);
        // From index on (at least 1, as item 0 keeps its place), each item is placed after the one
        // before it.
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
        // The item it replaces leaves the view.
        if (old != null && old != item)
            Game.attach(null, old);
        list.items[index] = item;
        // Placing at or past count raises count to index + 1.
        if (index >= list.count)
            list.count = index + 1;
        if (item.owner != list.view())
            Game.attach(list.view(), item);
        // Item 0 keeps its own place.
        if (index > 0)
            placeAfter(list, index);
    }

    /** Selects index: quietly for key 0, else highlighted and reported as a key move would be. */
    public static void select(SelectableList list, int index, byte key)
    {
        Game.setSelection(index, key != 0, false, key != 0, list);
    }

    public static ActorView getItem(int index, ListBase list)
    {
        return list.items[index];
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
        // During a loading, Game.loading also holds the pack until the loading ends.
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
        // Entry 0 holds the codes and entry 1 the texts pack of each, in the same order.
        short[] codes = (short[]) texts.entry(0);
        for (int i = 0; i < codes.length; i++)
        {
            if (codes[i] == locale)
            {
                Game.language = (byte) i;
                return ((short[]) texts.entry(1))[i];
            }
        }
        // An unknown language falls back to language 0 and gives -1.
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
        // Two bytes per character, high byte first.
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
        // Reading starts one past the start of entry 0.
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
        // Overlay offsets are read per language: all games' x, then all games' y.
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
    public static int rightKeyCode(SoftKeys keys)
    {
        return keys.rightVisible ? -62 : 0;
    }

    /** Height of the sprite's text as laid out: its lines times the font's line height. */
    public static short textHeight(Sprite sprite)
    {
        // Lines from updateSprite times the line height: 3 lines of a 12-pixel font give 36.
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
        // The pixels covered in one pause: 1000 ms at speed 512 gives 500.
        int gap = panel.pauseTime * panel.speed / 1024;
        boolean alongY = panel.direction == 1 || panel.direction == 3;
        // a text scrolled up and down is drawn whole: the sprite as high as its lines, the first at the panel's top
        if (alongY && content instanceof Sprite)
            Game.setSize(content.width, textHeight((Sprite) content), content);
        panel.offsetU = panel.scrollOffset - panel.x;
        // Along x the content keeps its own y offset at 0.
        panel.offsetS = alongY ? content.y - panel.y : 0;
        // the second copy of the content (directions 0 and 1) follows the first along the direction
        panel.offsetV = alongY ? panel.offsetU : panel.offsetU - (content.width + gap);
        // Along y the second copy sits one content height plus the gap above the first.
        panel.offsetT = alongY ? panel.offsetS - (content.height + gap) : panel.offsetS;
        panel.forward = true;
        panel.paused = true;
        panel.pauseTimer = 0;
        panel.stroke = 0;
        // style stays 0 until startScroll sets it to 1.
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
        // Entries 4, 9 and 11 of the screen's pack come and go with the menu box.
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
        // Frame i gets entry 88 + i.
        for (int i = 0; i < panel.frames.length; i++)
            Game.attach(panel, Util.getElement(stream, 88 + i));
    }

    /** Puts the menu's item in the top right corner of the content panel. */
    public static void bindItem(MenuItem item, ContentPanel content, MainMenu menu)
    {
        // Right edges meet. Content at 0, 176 wide, with a 40-wide item puts the item at 136.
        Game.setPosition((short) (content.x + content.width - item.width), content.y, item);
    }

    /** The player's profile. */
    public static Unit getUnit()
    {
        return Game.state.unit;
    }

    /** Moves the node's children into the grid (the grid then goes into the node). */
    public static void insertGrid(Node node, Grid grid)
    {
        // Ends only once attach has taken every child out of node.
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
        // Scrolls by the difference to index times the gap: with a gap of 40, index 3 lands at
        // 120.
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
        // No answers give 0. 7 right out of 9 gives 77.
        return (short) (given == 0 ? 0 : right * 100 / given);
    }

    /** Puts the text in the slider's sprite (child 0), which grows to the text's height; back to the top. */
    public static void setText(Slider slider, TextBuffer text)
    {
        Sprite sprite = (Sprite) Util.childAt(0, slider);
        Game.setText(text, sprite);
        // Grown to its lines' height so the slider's content size covers the whole text.
        Game.setSize(sprite.width, textHeight(sprite), sprite);
        // Every new text starts at the top.
        slider.scrollTo(0);
    }

    /** Selects the item in the list. */
    public static void select(ActorView item, SelectableList list)
    {
        // Every match selects, so with duplicates the last one stays selected.
        for (int i = 0; i < list.count; i++)
            if (list.items[i] == item)
                Game.setSelection(i, true, false, true, list);
    }

    /** Colour level of the widget: its frame (and its header's) from pack 147474, as ItemWidget.init picks them. */
    public static void setValue(int level, ItemWidget widget)
    {
        DataStream stream = Util.loadStream(147474);
        // The widget uses frame 5 + level and its header 11 + level: level 2 uses 7 and 13.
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

    /** Step types of the campaign and of the battle, by step index (see CombatController.update). */
    public static final byte[] CAMPAIGN_STEPS = {28, 12, 21, 21, 0, 6, 11, 2, 29, 10, 18, 20, 27, 2, 22, 2, 16, 17, 29, 10, 3};
    /**
     * The two tables share their first 14 steps. Index 4 is the roll step that setTarget answers.
     */
    public static final byte[] BATTLE_STEPS = {28, 12, 21, 21, 0, 6, 11, 2, 29, 10, 18, 20, 27, 2, 2, 4, 22, 2, 23, 2, 27};

    public static boolean isCampaign(GameState gs)
    {
        return gs.kind == 1;
    }

    public static boolean isBattle(GameState gs)
    {
        return gs.kind == 0;
    }

    public static boolean isMultiplayer(GameState gs)
    {
        return gs.count > 1;
    }

    /** Zone of the cell the current piece stands on. */
    public static int phaseOf(GameState gs)
    {
        return gs.board.zones[gs.cells[gs.cursor].position];
    }

    /** A safe cell, or a cell the current player owns. */
    public static boolean isSafe(short cell, GameState gs)
    {
        // Zone 1 cells are safe for everyone. Other cells are safe only for their owner.
        return gs.board.zones[cell] == 1 || gs.board.owners[cell] == gs.cells[gs.cursor].index;
    }

    public static boolean isLockedUnit(Unit unit)
    {
        return unit.locked;
    }

    /** The player holds every lock. */
    public static boolean hasBonus(Unit unit)
    {
        return unit.count == 0;
    }

    /** What capturing the cell the piece moved to costs: nothing when the player owns it. */
    public static int costOf(GameState gs, Unit unit)
    {
        // A cell the player owns costs that player nothing.
        return gs.board.owners[unit.targetPosition] == unit.index ? 0 : unit.cost;
    }

    /** Sets where a piece goes and what its cell costs. */
    public static void setCost(short position, short progress, int cost, Unit unit)
    {
        unit.targetPosition = position;
        unit.targetProgress = progress;
        unit.cost = cost;
    }

    /** The turn's time is up. */
    public static boolean isFull(GameState gs)
    {
        // A turn lasts 30000 ms. tick starts the warning at 25000.
        return gs.turnTime >= 30000;
    }

    /** The current piece is free to move. */
    public static boolean isReady()
    {
        GameState gs = Game.state;
        return !gs.cells[gs.cursor].locked;
    }

    /** Counts the turn's time: the time of the current step; the last five seconds hurry. */
    public static void tick()
    {
        GameState gs = Game.state;
        // The turn time is taken again from Game.elapsed on every tick.
        gs.turnTime = Game.elapsed();
        gs.timeWarning = gs.turnTime >= 25000;
    }

    /** The current piece. */
    public static Unit currentPiece()
    {
        GameState gs = Game.state;
        return gs.cells[gs.cursor];
    }

    /** A new game: the grid and board of the level, the capture budget, the first turn, a card to draw, and the steps. */
    public static void startStates(StateHolder holder)
    {
        GameState gs = Game.state;
        Game.world.root.entities.clipped = false;
        // The same FrameState is the game's grid and the display's frame state.
        FrameState grid = gs.grid = Game.display.frameState = new FrameState(7, 5, holder.mode);
        // Board kind 0 for a campaign (mode non-zero) and 1 for a battle.
        gs.board = new Board(holder.mode != 0 ? 0 : 1, grid.columns, grid.rows, gs.levelIndex);
        // The budget grows with the level: level 0 starts with 8, level 4 with 12.
        gs.budget = 8 + gs.levelIndex;
        gs.turn = 0;
        gs.score = 0;
        gs.cursor = gs.selectedUnit = 0;
        gs.turnTime = 0;
        gs.timeWarning = false;
        gs.locked = false;
        // card and layer are the same new card. It starts locked, so one is drawn first.
        gs.card = gs.layer = new Layer();
        CardScreen screen = menuAt(Game.currentIndex()).screen;
        Game.setText(format(holder.mode != 0 ? 206 : 207, gs.levelIndex + 1, gs.budget), screen.board.panel);
        // No answer slots are shown until a card is dealt.
        Toolkit.applyLayerMode(0, gs.card, screen);
        showMessage(205, 0, 0);
        // The steps come last, since entering step 0 sees the state set above.
        initStates(holder);
    }

    /** The steps of the holder's table; the game starts at step 0. */
    public static void initStates(StateHolder holder)
    {
        byte[] types = holder.mode != 0 ? CAMPAIGN_STEPS : BATTLE_STEPS;
        Game[] steps = new Game[types.length];
        for (int i = 0; i < types.length; i++)
            steps[i] = new Game(types[i], 0);
        holder.steps = steps;
        // Reset to -1 so Game.goTo(0) enters step 0 from no step.
        holder.stepIndex = -1;
        Game.goTo(0, holder);
    }

    /** One piece on the first cell for each player of the profile. */
    public static void bindStates(Unit profile, StateHolder holder)
    {
        GameState gs = Game.state;
        Unit[] cells = new Unit[4];
        int n = 0;
        // Pieces are packed to the front in place order. Unused entries stay null.
        for (int i = 0; i < 4; i++)
        {
            if (profile.players[i] != 0)
            {
                Unit unit = new Unit(0);
                // index keeps the place. Places 0 and 2 taking part give pieces 0 and 1 with index
                // 0 and 2.
                unit.index = i;
                // Reads gs.budget, so the budget is to be set before this runs.
                unit.budget = gs.budget;
                cells[n++] = unit;
            }
        }
        gs.cells = gs.units = cells;
        gs.count = n;
        gs.cursor = gs.selectedUnit = 0;
        Game.minIndex = n - 1;
    }

    public static boolean hasPending(StateHolder holder)
    {
        return holder.steps != null && holder.stepIndex >= 0;
    }

    public static int stepCount(StateHolder holder)
    {
        return holder.steps.length;
    }

    /** Stops what an unfinished step left playing (the ticking of the turn timer). */
    public static void closeStep(boolean unfinished, Game step)
    {
        // Only an unfinished card step (type 10) stops 22, 28 and 29.
        if (unfinished && step.type == 10)
        {
            Game.stop(22);
            Game.stop(28);
            Game.stop(29);
        }
    }

    /** Time is being skipped (the steps do not skip again meanwhile). */
    public static void setActive(boolean skipping, StateHolder holder)
    {
        holder.locked = skipping;
    }

    /**
     * What the player picked for the current step: at the roll (step 4) target 5 rolls the die; at a card
     * (a step of type 10) targets 6 to 8 answer with slot 0 to 2, and a right answer on a lock cell wins the
     * lock of the card's category. True when taken (the step is then done).
     */
    public static boolean setTarget(int target, StateHolder holder)
    {
        // Target 4 opens the menu at any time, even with no step waiting.
        if (target == 4)
        {
            // the game's menu over all, the game waits meanwhile
            MainMenu menu = menuAt(Game.currentIndex());
            // clipped stays true while the menu is up. OptionsPanel clears it on the way back.
            Game.world.root.entities.clipped = true;
            Game.attach(menu, menu.background);
            Game.attach(menu, menu.options);
            Util.setVisible(true, menu.background);
            Util.setVisible(true, menu.options);
            return true;
        }
        // One pick per step. Once the step is done, further targets are refused.
        if (!hasPending(holder) || holder.done)
            return false;
        GameState gs = Game.state;
        if (holder.stepIndex == 4 && target == 5)
        {
            gs.cells[gs.cursor].roll = randomBetween((short) 1, (short) 6);
            Game.endMove(gs);
            showState(gs);
            Game.play(24, 0x10000, 0, false, Game.session.cleaner);
        }
        else if (Game.currentStep(holder).type == 10 && target >= 6 && target <= 8)
        {
            Layer card = gs.card;
            Unit unit = gs.cells[gs.cursor];
            // Targets 6, 7 and 8 give answer slots 0, 1 and 2.
            card.x = target - 6;
            // Any answer ends the card, so a new one must be drawn.
            card.locked = true;
            boolean right = card.x == card.depth;
            // A card with no category (6) is not counted in the statistics.
            if (card.height < 6)
                Game.addAnswer(card.height, right, gs.unit.entry);
            showMessage(right ? 221 : 222, 0, 0);
            // A lock is won only by a right answer on a lock cell (zone 2), once per category.
            if (right && card.height < 6 && gs.board.zones[unit.position] == 2 && !unit.locks[card.height])
            {
                unit.locks[card.height] = true;
                // Reaches 0 when all six locks are held (hasBonus).
                unit.count--;
                Game.placeMarker(unit, gs.cursor, menuAt(Game.currentIndex()).actionBar);
                // The message numbers categories from 1.
                showMessage(223, card.height + 1, 0);
            }
        }
        else
        {
            return false;
        }
        // Reached only when the target was taken.
        setSelected(true, Game.currentStep(holder));
        holder.done = true;
        return true;
    }

    public static void setSelected(boolean selected, Game step)
    {
        step.selected = selected;
    }

    /** Counts how long (in 50 ms ticks) the cursor of a choice step has stayed on its slot. */
    public static void select(int slot, int ticks, Game step)
    {
        step.counter += ticks;
    }

    /** Centre of choice slot n of the layout, x in the high 16 bits. */
    public static int slotPosition(int slot, MenuLayout layout, Game step)
    {
        return layout.getCenterPos((short) slot);
    }

    /** Column of a cell code. */
    public static int decodeX(short code)
    {
        // The low 8 bits: code 0x0305 is column 5.
        return code & 0xFF;
    }

    /** Pixel column of a grid cell's centre, moved right for the n-th piece on it. */
    public static int cellX(short code, int n)
    {
        // Column 2 with the second piece on it (n 1) gives 2 * 25 + 12 + 3 = 65.
        return lowPart(Game.decodeY(code), decodeX(code)) + n * 3;
    }

    /** How many pieces stand on board cell index before the last one. */
    public static int cellIndex(short index)
    {
        GameState gs = Game.state;
        // Starts at -1, so one piece gives 0. No pieces also give 0.
        int n = -1;
        for (int i = 0; i < gs.count; i++)
        {
            if (gs.cells[i].position == index)
                n++;
        }
        return n < 0 ? 0 : n;
    }

    /** The categories of the progress tree (children: one node a category). */
    public static ProgressNode getTree()
    {
        return Game.state.unit.head;
    }

    public static void setOpen(boolean open, ProgressNode node)
    {
        node.open = open;
    }

    public static short randomBetween(short low, short high)
    {
        // The sign bit is cleared before the modulo, so the result stays from low to high.
        return (short) (low + (Util.random.nextInt() & 0x7FFFFFFF) % (high - low + 1));
    }

    public static MainMenu menuAt(CombatController controller)
    {
        return controller.menu;
    }

    public static boolean isOpen(GameDialog dialog)
    {
        return dialog.visible2;
    }

    /** The dialog takes the keys and dims what is behind it. */
    public static void setDimmed(boolean dimmed, GameDialog dialog)
    {
        dialog.modal = dimmed;
        Util.invalidate(dialog);
    }

    /** Takes the action offered off the dialog. */
    public static void clearMenu(GameDialog dialog)
    {
        if (dialog.item != null)
            Game.attach(null, dialog.item);
        dialog.item = null;
    }

    public static void setSetFlag(boolean set, MenuItem item)
    {
        item.focused = set;
        Util.invalidate(item);
    }

    /** The card screen is up. */
    public static boolean isAppearing(CardScreen screen)
    {
        return screen.visible2;
    }

    public static boolean isLocked(CardScreen screen)
    {
        return screen.locked;
    }

    public static void setInteractive(boolean interactive, CardScreen screen)
    {
        screen.locked = !interactive;
    }

    /** Shows the card on the screen: the question on the board, the answers in the slots (all of them again). */
    public static void setTimerState(Layer card, CardScreen screen)
    {
        // card.state answer slots are shown. The rest are hidden.
        Toolkit.applyLayerMode(card.state, card, screen);
        Game.setText(card.points[3], screen.board.panel);
        for (int i = 0; i < 3; i++)
        {
            // the answer after the key that gives it
            TextBuffer line = new TextBuffer((TextBuffer) Game.entryAt(208, Util.openStream(172053)), 0);
            // Keys are numbered from 1 on screen.
            Util.replace(line, 0, new TextBuffer(i + 1, 0));
            Util.replace(line, 1, card.points[i]);
            Game.setText(line, screen.slots[i].sprite);
        }
        // offset now matches width, the place of the card just shown.
        card.offset = card.width;
        card.dirty = false;
    }

    /**
     * Shows on the banner the cell a piece is heading for (framed on the board) and what it is: a capture cell
     * says its cost, or that it is too dear for the budget.
     */
    public static void applyBanner(short cell, GameState gs, Banner banner, boolean show, Loader loader)
    {
        // The same cell again changes nothing.
        if (banner.cell == cell)
            return;
        banner.cell = cell;
        banner.zone = gs.board.zones[cell];
        banner.cost = gs.board.costs[cell];
        // The message follows the zone: zone 0 gives 210, zone 3 gives 213.
        int message = 210 + banner.zone;
        // A capture cell the player owns, or one costing more than the budget, gets its own
        // message. A cost equal to the budget does not.
        if (banner.zone == 3 && gs.board.owners[cell] == gs.cells[gs.cursor].index)
            message = 211;
        else if (banner.zone == 3 && banner.cost > gs.budget)
            message = 220;
        showMessage(message, cell, banner.cost);
        Util.invalidate(banner);
    }

    /** A text of the game's pack (172053) with the numbers a and b in place of %0 and %1. */
    public static TextBuffer format(int entry, int a, int b)
    {
        TextBuffer text = new TextBuffer((TextBuffer) Game.entryAt(entry, Util.openStream(172053)), 0);
        Util.replace(text, 0, new TextBuffer(a, 0));
        Util.replace(text, 1, new TextBuffer(b, 0));
        return text;
    }

    /** The line under the board that tells what just happened. */
    public static void showMessage(int entry, int a, int b)
    {
        Game.setText(format(entry, a, b), Util.findSprite(Util.openStream(172053), 19));
    }

    /** The lines under the board: whose turn it is and the roll (on the die too), the budget and score, the round. */
    public static void showState(GameState gs)
    {
        DataStream stream = Util.openStream(172053);
        Unit unit = gs.cells[gs.cursor];
        // Before the roll the line uses entry 200. With a roll it uses 201, which shows the roll
        // too.
        Game.setText(format(unit.roll > 0 ? 201 : 200, unit.index + 1, unit.roll), Util.findSprite(stream, 15));
        Game.setText(format(202, gs.budget, gs.score), Util.findSprite(stream, 16));
        Game.setText(format(203, gs.turn + 1, 30), Util.findSprite(stream, 17));
        MainMenu menu = menuAt(Game.currentIndex());
        // The die keeps its last face until a new roll.
        if (unit.roll > 0)
        {
            menu.panel.list.markerMode = unit.roll;
            Util.invalidate(menu.panel.list);
        }
        Util.invalidate(menu.actionBar);
    }

    /** Loads bank n of the node's category; its cards are read from the start. */
    public static void setSlot(int bank, ProgressNode node)
    {
        node.weight = bank;
        // size 0 means the cards are read from the start.
        node.size = 0;
        // Bank b of category s is pack 327680 + 16 s + b, so slot 2 bank 3 is 327715. Each
        // category has room for 16 banks.
        node.tile = node.source = new Loader(327680 + 16 * node.slot + bank);
        node.open = true;
    }

    /** Size of the loaded bank. */
    public static int capacityOf(ProgressNode node)
    {
        return ((byte[]) Game.getObject(0, node.tile.data)).length;
    }

    /** The pieces hop from cell to cell on the panel from now on. */
    public static void setCurve(AnimatedPanel panel)
    {
        panel.curved = true;
    }

    /** Pixel column of the centre of a grid cell. */
    public static int lowPart(int row, int column)
    {
        // Cells are 25 pixels wide and 12 centres within one, so column 3 gives 87.
        return column * 25 + 12;
    }

    /** A point as one int: x in the high 16 bits, y lifted by z (the height of what stands there) in the low 16. */
    public static int packPoint(int x, int y, int z)
    {
        // x 10, y 50, z 20 gives 10 << 16 | 30. A result below 0 reads back negative as a short.
        return x << 16 | (y - z) & 0xFFFF;
    }

    /** Where a piece is drawn (AnimatedPanel.frames): x in the high 16 bits, y in the next 12, its layer in the low 4. */
    public static int encode(int x, int y, int layer)
    {
        // y keeps 12 bits (0 to 4095) and layer 4 bits (0 to 15). x 100, y 50, layer 2 gives 100
        // << 16 | 802.
        return x << 16 | (y & 0xFFF) << 4 | layer & 0xF;
    }

    /** The game menu of the screen of that id. */
    public static MainMenu menuAt(int id)
    {
        return ((BaseController) Game.state.controller.screen(id)).menu;
    }

    /** Lays the dialog's box out again. */
    public static void releaseWidget(GameDialog dialog)
    {
        dialog.items.refresh();
    }

    /** Lets go of the pack a helper holds. */
    public static void dispose(Util helper)
    {
        if (helper != null && helper.config != null)
        {
            Game.releaseConfig(helper.config);
            helper.config = null;
        }
    }

    /** The control mode of the game (1: one player at the phone), set on leaving it and by the cheat 26. */
    public static void setFlag(int mode)
    {
        Game.state.controlMode = mode;
    }

    /** How the screens are laid out on this phone (Game.settings). */
    public static SettingsScreen settings()
    {
        return Game.settings;
    }

    /** Starts the game at the level the profile chose (count), in the level's mode (index: 1 campaign, 0 battle). */
    public static void activate(Unit profile)
    {
        GameState gs = Game.state;
        gs.kind = (byte) profile.index;
        gs.levelIndex = profile.count;
        profile.active = true;
        gs.controller.open(4);
    }

    /** Shows the seconds left in the turn on the game's bar and as pips on the card's clock (one a 5 seconds). */
    public static void setTimer(int seconds, SettingsScreen settings)
    {
        MainMenu menu = menuAt(Game.currentIndex());
        menu.actionBar.seconds = seconds;
        SliderView clock = menu.screen.infoPanel;
        // One pip for each 5 seconds begun, at least one: 12 seconds give 3, 5 or fewer give 1.
        clock.markerMode = seconds > 5 ? (seconds + 4) / 5 : 1;
        Util.invalidate(clock);
    }

    /** Puts the tint away: it shows again when Game.paint places it. */
    public static void dispose(Button tint)
    {
        Util.setVisible(false, tint);
    }

    /** The card screen is held up over the board (true; the bar under the board goes) or put down. */
    public static void setPressed(boolean up, Element part)
    {
        Util.setVisible(up, part);
        Util.setVisible(!up, menuAt(Game.currentIndex()).actionBar);
    }

    /** The side panel goes. */
    public static void hide(Node panel)
    {
        Util.setVisible(false, panel);
    }

    /** Save stack (kind 8): the slot in use and the other one while they are compared. */
    public StreamReader current;
    public StreamReader backup;
    /** Kind 5: the flag kept first in the saved settings. */
    public boolean enabled;
    public Controller controller;
    public Hashtable registry;

    /** The last record of a record store (copied into `into` at offset when given), null when it has none. */
    public static byte[] readRecord(TextBuffer name, byte[] into, int offset, boolean create)
    {
        RecordStore store = null;
        byte[] record = null;
        try
        {
            store = RecordStore.openRecordStore(Game.substring(name, 0, Game.textLength(name.chars)), create);
            // The last record's id is one below the next id. Any failure before the record is read
            // gives null.
            record = store.getRecord(store.getNextRecordID() - 1);
            if (into != null)
            {
                // into must have room for the whole record past offset.
                System.arraycopy(record, 0, into, offset, record.length);
                record = into;
            }
        }
        catch (Exception e)
        {
        }
        // Closed in its own try, so a store that never opened (still null) is passed over.
        try
        {
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        return record;
    }

    /** Writes data as the last record of a record store, creating the store or the record as needed. */
    public static void writeRecord(TextBuffer name, byte[] data)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(Game.substring(name, 0, Game.textLength(name.chars)), true);
            // The store keeps one record: an existing last record is overwritten, not added to.
            if (store.getNumRecords() > 0)
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
        }
        try
        {
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    /** The next byte of a section, 0 past its end. */
    public static byte readByte(Result result)
    {
        // Past the end this gives zeros instead of failing, and position stops moving.
        return result.position < result.data.length ? result.data[result.position++] : 0;
    }

    public static short readShort(Result result)
    {
        // Big-endian: bytes 0x01 and 0xF4 give 500. The low byte is masked so its sign does not
        // spread.
        return (short) (readByte(result) << 8 | readByte(result) & 0xFF);
    }

    public static void copyData(byte[][] to, byte[][] from)
    {
        // Copies the section references, not their bytes. to must be at least as long as from.
        System.arraycopy(from, 0, to, 0, from.length);
    }

    /** Steps: [0..10] a stack of step numbers (the last added runs first), [11] the current step started, [12] the top. */
    public static void addStep(int step, int[] steps)
    {
        // steps[12] is the top index, -1 when empty, so places 0 to 10 hold at most eleven steps.
        steps[++steps[12]] = step;
    }

    public static int currentStep(int[] steps)
    {
        // An empty stack gives -1.
        return steps[12] < 0 ? -1 : steps[steps[12]];
    }

    public static void setStarted(boolean started, int[] steps)
    {
        steps[11] = started ? 1 : 0;
    }

    public static void setEnabled(boolean enabled, Util util)
    {
        util.enabled = enabled;
    }

    public static void setOffset(short selection, Offset offset)
    {
        offset.offset = selection;
    }

    /** MG_Impl of the descriptor: 0 static, 1 wap, 2 wapstatic, 3 NULL. */
    public static void setImplementation(byte impl, LevelState level)
    {
        level.index = impl;
    }

    /** Soft key buffer (kind 10): the actor showing the soft key. */
    public ActorView target;

    /**
     * Takes an event of the canvas: 1 key pressed, 2 key released (the phone's key code in high and low),
     * 7 shown again. Keys go as game keys to the focused element: -120 pressed (-119 for the right soft key, back),
     * -121 released.
     */
    public static void sendEvent(short type, short high, short low, short extra, BaseScene scene)
    {
        // Events are handled under Game.lock, one at a time with anything else that takes it.
        synchronized (Game.lock)
        {
            if (type == 7)
            {
                // When shown again, only a hidden scene is told (-56).
                if (scene.hidden)
                {
                    sendMessage(scene, -56, 0, scene);
                }
                return;
            }
            // The key code is rebuilt from its two halves.
            int code = high << 16 | low & 0xFFFF;
            int key = 0;
            if (code >= 48 && code <= 57)
            {
                // Digits 0 to 9 become keys 17 to 26.
                key = code - 48 + 17;
            }
            else if (code == 42)
            {
                // * becomes key 27 and # becomes key 28.
                key = 27;
            }
            else if (code == 35)
            {
                key = 28;
            }
            else if (code >= -7 && code <= -1)
            {
                // up, down, left, right, select, left soft key, right soft key
                key = new byte[] {Game.KEY_UP, Game.KEY_DOWN, Game.KEY_LEFT, Game.KEY_RIGHT, 7, 5, 6}[-code - 1];
            }
            // Any other code is dropped.
            if (key == 0)
            {
                return;
            }
            // A release of any key is -121. Only a press of the right soft key becomes -119.
            int id = type == 2 ? -121 : key == 6 ? -119 : -120;
            // Keys go to the scene's root.
            Element focus = scene.root;
            sendMessage(focus, id, key, focus);
        }
    }

    /**
     * Sends a message to the target and up through its owners until one of them handles it.
     */
    public static boolean sendMessage(Element source, int id, int param, Element target)
    {
        for (Element e = target; e != null; e = e.owner)
        {
            // At each level handleEvent is tried, then handleMessage. The first true stops the
            // walk.
            if (e.handleEvent(source, id, param) || e.handleMessage(source, id, param))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The same as sendMessage (Node.propagateState's name for it).
     */
    public static boolean sendEvent(Element source, int id, int param, Element target)
    {
        return sendMessage(source, id, param, target);
    }

    /**
     * Hands a chain message to the scene's message handler.
     */
    public static void dispatch(MessageHandler source, int id, int param, MessageHandler target)
    {
        sendMessage(source, id, param, target);
    }

    /**
     * Pauses the scene when the canvas gets hidden.
     */
    public static void hideScene(BaseScene scene)
    {
        synchronized (Game.lock)
        {
            // An already hidden scene is not paused twice.
            if (!scene.hidden)
            {
                scene.onPause();
            }
        }
    }

    /**
     * Lets the screen handle the message for the element.
     */
    public static void dispatch(ViewHandler handler, Element element, int id, int param)
    {
        handler.handleEvent(element, id, param);
    }

    /**
     * Hands a cheat (its id) and its value to the running battle.
     */
    public static void dispatchKey(int value, KeyHandler key)
    {
        BaseController game = Game.session.controller;
        // With no running battle the cheat is ignored.
        if (game != null)
        {
            game.onEvent(key.index, value);
        }
    }

    /**
     * Nothing typed for 3 seconds: back to waiting for the unlock keys.
     */
    public static void expire(ScoreTimer input)
    {
        input.paused = false;
        reset(input);
        // The timer is taken off the scene's timelines until keys are typed again.
        Game.director.scene.cache.remove(input.model);
    }

    /**
     * Forgets the keys typed so far.
     */
    public static void reset(ScoreTimer input)
    {
        input.count = 0;
        input.timer = 0;
    }

    /**
     * A selected (-128) check actor toggles its pressed state, a radio actor gets pressed.
     */
    public static void togglePress(ActorView actor, int id, boolean toggle)
    {
        if (id == -128)
        {
            // With toggle a check box flips. Without it a radio button is only pressed, never
            // released here.
            actor.pressed = toggle ? !actor.pressed : true;
            Util.invalidate(actor);
        }
    }

    /**
     * Leaves the game for the phone (the back key where nothing is left to go back to): saves, then ends the MIDlet.
     */
    public static void show(javax.microedition.midlet.MIDlet midlet)
    {
        hideScene(Game.mainScene);
        // hidden is set after the pause, so a later hideScene does nothing.
        Game.mainScene.hidden = true;
        midlet.notifyDestroyed();
    }

    /**
     * Value index of the holder's list of values (0 when it holds none).
     */
    public static int getValue(int index, Util holder)
    {
        // Only the queued part of commands counts. Past it, or with no queue, the value is 0.
        return holder.commands != null && index < holder.queued ? holder.commands[index] : 0;
    }
}
