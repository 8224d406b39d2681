import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;

public class Game
{
    /**
     * The running MIDlet.
     */
    public static GameMIDlet instance;

    /**
     * A step of the game of the given type.
     */
    public Game(int type, int counter)
    {
        this.type = type;
        this.counter = counter;
    }

    public static boolean debug;
    public static String logPrefix = "";

    /**
     * Characters of the upper half of ISO 8859-1 (codes 128-255).
     */
    public static final char[] isoTable = new char[128];

    /**
     * Parent of each TextBuffer kind: 0 is text, -1 ends the chain (the int lists have no parent).
     */
    public static byte[] typeParents = { -1, -1, -1, -1 };

    static
    {
        for (int i = 0; i < 128; i++)
        {
            // ISO 8859-1 maps each byte to the Unicode code point of the same value, so entry i
            // holds char 128 + i.
            isoTable[i] = (char)(128 + i);
        }
    }

    /**
     * Moves the child under a new parent: takes it out of its owner and appends it as the last child (null parent: just removes it).
     */
    public static void attach(Node parent, Element child)
    {
        // The child is invalidated while still under its old owner and again once linked, so it is
        // marked in both places.
        Node old = child.owner;
        if (old != null)
        {
            Util.invalidate(child);
            Util.unlink(child, old);
        }
        if (parent != null)
        {
            // The argument order picks the overload: link(Element, Node) appends directly, while
            // link(Node, Element) goes back through attach.
            link(child, parent);
            Util.invalidate(child);
        }
    }

    /**
     * attach under the names most of the screens use.
     */
    public static void addChild(Node parent, Element child)
    {
        attach(parent, child);
    }

    public static void attachChild(Node parent, Element child)
    {
        attach(parent, child);
    }

    public static void link(Node parent, Element child)
    {
        attach(parent, child);
    }

    /**
     * Appends a free element as the last child of the parent.
     */
    public static void link(Element child, Node parent)
    {
        // The child must be in no list. Its old next link is overwritten, and no former owner's
        // count drops.
        if (parent.lastChild == null)
        {
            parent.firstChild = child;
        }
        else
        {
            parent.lastChild.next = child;
        }
        parent.lastChild = child;
        child.next = null;
        child.owner = parent;
        // childCount is kept equal to the length of the list.
        parent.childCount++;
    }

    /**
     * Moves a child of the parent to just after the anchor (to the front when the anchor is null).
     */
    public static void insertAfter(Element child, Element anchor, Node parent)
    {
        // The child must already be under this parent. It is taken out first and counted again at
        // the end.
        Util.unlink(child, parent);
        if (anchor == null)
        {
            child.next = parent.firstChild;
            parent.firstChild = child;
        }
        else
        {
            child.next = anchor.next;
            anchor.next = child;
        }
        // lastChild moves only when the child lands at the end. The anchor must not be the child
        // itself.
        if (child.next == null)
        {
            parent.lastChild = child;
        }
        child.owner = parent;
        parent.childCount++;
        Util.invalidate(child);
    }

    /**
     * Moves a child of the parent into the anchor's place, just before it; the caller then takes the anchor out.
     */
    public static void replaceChild(Element child, Element anchor, Node parent)
    {
        Element before = null;
        // The anchor must be in the parent's list, since the walk stops only there. The child is
        // skipped so that before is the node ahead of the anchor once the child is out. An anchor
        // in first place gives null and puts the child at the front.
        for (Element e = parent.firstChild; e != anchor; e = e.next)
        {
            if (e != child)
            {
                before = e;
            }
        }
        insertAfter(child, before, parent);
    }

    public static void setPosition(short x, short y, Element e)
    {
        // The size is kept.
        Util.setBounds(x, y, e.width, e.height, e);
    }

    public static void setSize(short width, short height, Element e)
    {
        Util.setBounds(e.x, e.y, width, height, e);
    }

    /**
     * setSize under the name the result and menu pages use.
     */
    public static void placeAt(short width, short height, Element e)
    {
        setSize(width, height, e);
    }

    /**
     * setPosition under the name MenuScreen uses.
     */
    public static void moveTo(short x, short y, Element e)
    {
        setPosition(x, y, e);
    }

    /**
     * Util.setVisible under the name MoreGamesScreen uses.
     */
    public static void setVisible(boolean visible, Element e)
    {
        Util.setVisible(visible, e);
    }

    /**
     * Makes the element cover the whole parent.
     */
    public static void fitToParent(Element e, Node parent)
    {
        Util.setBounds((short)0, (short)0, parent.width, parent.height, e);
    }

    /**
     * Y of the element on the screen.
     */
    public static short getAbsoluteY(Element e)
    {
        // Each owner adds its y less its scroll. y 5 in a node at y 20 scrolled by 8 gives 17.
        int y = e.y;
        for (Node n = e.owner; n != null; n = n.owner)
        {
            y += n.y - n.scrollY;
        }
        return (short)y;
    }

    /**
     * Left edge of the clip in the current translation.
     */
    public static short clipX(ShapeBase shape)
    {
        // The clip is kept in screen space, so the translation is taken off it.
        return (short)(shape.clipX - shape.offsetX);
    }

    /**
     * Draws the visible children of the node in order.
     */
    public static void drawChildren(ShapeBase shape, Node node)
    {
        for (Element e = node.firstChild; e != null; e = e.next)
        {
            // visible2 is the shown flag. A Sprite's visible field means wrapping (setEnabled).
            if (e.visible2)
            {
                e.draw(shape);
            }
        }
    }

    /**
     * Draws a region of the image at (x, y); the mode (Game.alphaFor) may flip it.
     */
    public static void drawImage(ImageSprite img, short x, short y, short srcX, short srcY, short width, short height, int mode, ShapeBase shape)
    {
        // The region is cut to the image. An image 40 wide with srcX 30 and width 20 draws 10
        // columns.
        int w = Math.min(width, img.image.getWidth() - srcX);
        int h = Math.min(height, img.image.getHeight() - srcY);
        if (w <= 0 || h <= 0)
        {
            return;
        }
        // Only the flip half of the mode (above bit 8) reaches drawRegion; the alpha byte is not
        // used here.
        Util.graphics(shape).drawRegion(img.image, srcX, srcY, w, h, mode >> 8,
            x + shape.offsetX, y + shape.offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the destination box with copies of the source region of the image.
     */
    public static void drawStretched(ImageSprite img, short srcX, short srcY, short srcWidth, short srcHeight,
        short x, short y, short width, short height, ShapeBase shape)
    {
        // A zero-sized source would make the tiling loops never advance.
        if (srcWidth <= 0 || srcHeight <= 0)
        {
            return;
        }
        short clipX = clipX(shape);
        short clipY = Util.clipY(shape);
        short clipWidth = shape.clipWidth;
        short clipHeight = shape.clipHeight;
        // The drawing area is the box met with the current clip. The clip is narrowed to it so
        // edge tiles are cut, then restored at the end.
        int left = x > clipX ? x : clipX;
        int top = y > clipY ? y : clipY;
        int right = Math.min(x + width, clipX + clipWidth);
        int bottom = Math.min(y + height, clipY + clipHeight);
        if (right <= left || bottom <= top)
        {
            return;
        }
        Util.setClip((short)left, (short)top, (short)(right - left), (short)(bottom - top), shape);
        // Tiles start at the box corner, so the pattern stays fixed to (x, y) whatever the clip. A
        // 16-wide source in a 40-wide box draws at 0, 16 and 32, the last cut to 8.
        for (int ty = y; ty < bottom; ty += srcHeight)
        {
            for (int tx = x; tx < right; tx += srcWidth)
            {
                // Tiles that end before the visible area are skipped.
                if (tx + srcWidth > left && ty + srcHeight > top)
                {
                    Util.drawRegion(img, (short)tx, (short)ty, srcX, srcY, srcWidth, srcHeight, shape);
                }
            }
        }
        Util.setClip(clipX, clipY, clipWidth, clipHeight, shape);
    }

    /**
     * Draws count characters of the text from start, with the font of the holder, top left at (x, y).
     */
    public static void drawText(ShapeBase shape, TextBuffer text, short x, short y, int start, int count, TypedHolder font)
    {
        // A count of 0 or less draws nothing.
        if (count <= 0)
        {
            return;
        }
        // The holder's brush must be a Resource.
        Resource res = (Resource)font.brush;
        Graphics g = Util.graphics(shape);
        g.setFont(res.font);
        g.setColor(res.color);
        g.drawChars(toChars(text, start, count), 0, count, x + shape.offsetX, y + shape.offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the view's current pip frame at the given fraction (16.16) of its box.
     */
    public static void drawMarker(int fractionX, int fractionY, ShapeBase shape, SliderView view)
    {
        // A 16.16 fraction of the box: 0x8000 over a width of 100 adds 50.
        int x = view.frameX + (view.width * fractionX >> 16);
        int y = view.frameY + (view.height * fractionY >> 16);
        drawPiece(view.level, view.frame, (short)x, (short)y, shape);
    }

    /**
     * Draws one piece of the frames at (x, y) plus the piece's offset.
     */
    public static void drawPiece(int index, AnimFrame frame, short x, short y, ShapeBase shape)
    {
        // Each piece takes 8 shorts of frame.pieces: 0 is source x, 1 source y, 4 x offset, 6 x
        // extent; the rest come through Util.
        Util.drawRegion(frame.model, (short)(x + pieceOffsetX(index, frame)), (short)(y + Util.pieceOffsetY(index, frame)),
            pieceSrcX(index, frame), pieceSrcY(index, frame), Util.pieceWidth(index, frame), Util.pieceHeight(index, frame), shape);
    }

    /**
     * X offset of a line of the given width in a box: align 0 left, 1 centre, 2 right.
     */
    public static short align(byte align, short boxWidth, short lineWidth)
    {
        if (align == 1)
        {
            return (short)((boxWidth - lineWidth) / 2);
        }
        return align == 2 ? (short)(boxWidth - lineWidth) : 0;
    }

    /**
     * Draw mode: the alpha in the low byte, the flip transform above it.
     */
    public static int alphaFor(int alpha, boolean flipX, boolean flipY)
    {
        // The values match the MIDP Sprite transforms: 2 is TRANS_MIRROR (flip x), 1
        // TRANS_MIRROR_ROT180 (flip y) and 3 TRANS_ROT180 (both).
        int transform = flipX ? (flipY ? 3 : 2) : (flipY ? 1 : 0);
        return alpha | transform << 8;
    }

    public static short pieceSrcX(int index, AnimFrame frame)
    {
        return frame.pieces[index << 3];
    }

    public static short pieceSrcY(int index, AnimFrame frame)
    {
        return frame.pieces[(index << 3) + 1];
    }

    public static short pieceOffsetX(int index, AnimFrame frame)
    {
        return frame.pieces[(index << 3) + 4];
    }

    public static short pieceExtentX(int index, AnimFrame frame)
    {
        return frame.pieces[(index << 3) + 6];
    }

    /**
     * Range the grid's children cover along an axis (0 x, 1 y): start in the high half, end in the low half.
     */
    public static int getExtent(Grid grid, int axis)
    {
        // With no children both ends stay 0. The first child seeds both ends; e.g. children over
        // 10..30 and 5..20 give 5 and 30.
        int min = 0;
        int max = 0;
        for (Element e = grid.firstChild; e != null; e = e.next)
        {
            int start = axis == 0 ? e.x : e.y;
            int end = start + (axis == 0 ? e.width : e.height);
            if (e == grid.firstChild || start < min)
            {
                min = start;
            }
            if (e == grid.firstChild || end > max)
            {
                max = end;
            }
        }
        return Util.pack((short)min, (short)max);
    }

    /**
     * Gives the widget the frames it draws.
     */
    public static void setFrame(AnimFrame frame, LayoutWidget widget)
    {
        widget.layoutData = frame;
        Util.invalidate(widget);
    }

    /**
     * Characters before the terminating 0.
     */
    public static int textLength(short[] chars)
    {
        int n = 0;
        // Also stops at the array's end when there is no 0.
        while (n < chars.length && chars[n] != 0)
        {
            n++;
        }
        return n;
    }

    /**
     * textLength under the name MoreGamesScreen uses.
     */
    public static int length(short[] chars)
    {
        return textLength(chars);
    }

    public static char[] toChars(TextBuffer text, int from, int count)
    {
        char[] out = new char[count];
        for (int i = 0; i < count; i++)
        {
            out[i] = (char)text.chars[from + i];
        }
        return out;
    }

    /**
     * Appends the text of src to dst.
     */
    public static void append(TextBuffer src, TextBuffer dst)
    {
        // The result holds exactly both texts plus a 0 terminator, e.g. "ab" + "cd" takes 5
        // shorts. Any spare room dst had is dropped.
        int dstLength = textLength(dst.chars);
        int srcLength = textLength(src.chars);
        short[] chars = new short[dstLength + srcLength + 1];
        System.arraycopy(dst.chars, 0, chars, 0, dstLength);
        System.arraycopy(src.chars, 0, chars, dstLength, srcLength);
        dst.chars = chars;
        dst.length = dstLength + srcLength;
    }

    /**
     * Gives the sprite a copy of the text and lays it out.
     */
    public static void setText(TextBuffer text, Sprite sprite)
    {
        // The layout is updated before the sprite is marked for redraw.
        Util.copyChars(text.chars, 0, textLength(text.chars), sprite.text);
        Util.updateSprite(sprite);
        Util.invalidate(sprite);
    }

    /**
     * setText under the name the menu and result pages use; a sprite that wraps its text takes the text's height
     * (MenuPage lays its page out by it).
     */
    public static void bindText(TextBuffer text, Sprite sprite)
    {
        setText(text, sprite);
        // Here visible is the wrap flag. The height is measured after the new text is laid out.
        if (sprite.visible)
            setSize(sprite.width, Util.textHeight(sprite), sprite);
    }

    /**
     * Sets the text of the widget's body.
     */
    public static void setText(TextBuffer text, ItemWidget widget)
    {
        setText(text, widget.panel);
    }

    /**
     * Whether the sprite lays its text out in lines that fit its width.
     */
    public static void setEnabled(boolean wrap, Sprite sprite)
    {
        // On a Sprite, visible means wrapping, not shown; shown is visible2.
        sprite.visible = wrap;
        Util.updateSprite(sprite);
        Util.invalidate(sprite);
    }

    /** The pack library. */
    public static Track track;
    public static boolean trackReady;

    /** Cache of the packs read, by the low 13 bits of the pack id modulo its size (a pack read into a taken slot takes it over). */
    public static Config[] configs;

    public static Config[] primaryConfigs;
    public static Config[] secondaryConfigs;
    public static Config[] extraConfigs;

    /** Animation slots: the timelines bound with bindKeys, run by play, watched by the Cleaner. */
    public static SlotEntry[] slots = new SlotEntry[34];

    /** Told (apply 108, values[4] the slot) when the timeline of a slot has run to its end. */
    public static MainMenu mainMenu;

    /** Folder of the library name (with suffix) among the application's resources. */
    public static TextBuffer resolvePath(TextBuffer name, TextBuffer suffix)
    {
        // A name "lib" with suffix "_en" gives "/lib_en/".
        return Util.toText("/" + Game.substring(name, 0, Game.textLength(name.chars))
                + Game.substring(suffix, 0, Game.textLength(suffix.chars)) + "/");
    }

    /** Whether the holder has its pack (read, and not unloaded). */
    public static boolean isLoaded(Loadable loadable)
    {
        return loadable.data != null;
    }

    /** One holder less; the pack leaves the cache when it has none. */
    public static void releaseConfig(Config config)
    {
        // Same slot rule as the cache: id 0x2005 in a cache of 4 gives slot 1. The slot is cleared
        // only while it still holds this pack, so a newer pack that took the slot over stays.
        int slot = (config.id & 0x1FFF) % Game.configs.length;
        if (--config.refs == 0 && Game.configs[slot] == config)
        {
            Game.configs[slot] = null;
        }
    }

    /** Pack of the saved frame state (as StateLoader reads it). */
    public static int stateStreamId()
    {
        // Game.source.state must be a FrameState here.
        return Util.resourceId(((FrameState) Game.source.state).kind);
    }

    public static byte readByte(DataStream ds)
    {
        // Keeps the low 8 bits: 200 reads as -56.
        return (byte) ds.readInt();
    }

    /** Reads the fields of Element: x, y, width, height, visible. */
    public static void loadElement(DataStream ds, Element element)
    {
        // The order must match the pack's tokens.
        element.x = Util.readShort(ds);
        element.y = Util.readShort(ds);
        element.width = Util.readShort(ds);
        element.height = Util.readShort(ds);
        element.visible2 = readByte(ds) != 0;
    }

    /** Entry index of the pack. */
    public static Object getObject(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static ActorView getActor(DataStream ds, int index)
    {
        return (ActorView) ds.entry(index);
    }

    public static MenuItem getMenuItem(DataStream ds, int index)
    {
        return (MenuItem) ds.entry(index);
    }

    public static EntityGroup getGroup(DataStream ds, int index)
    {
        return (EntityGroup) ds.entry(index);
    }

    public static Context getContext(DataStream ds, int index)
    {
        return (Context) ds.entry(index);
    }

    public static TypedHolder getHolder(DataStream ds, int index)
    {
        return (TypedHolder) ds.entry(index);
    }

    /** A new copy of a pack entry, built again from its pack's tokens (the pack must be in the cache). */
    public static Object copy(Effect entry)
    {
        // Searches every cached pack by identity. An entry found in none of them gives null.
        for (int i = 0; i < Game.configs.length; i++)
        {
            Config config = Game.configs[i];
            if (config != null)
            {
                Object[] entries = config.data.entries;
                for (int j = 0; j < entries.length; j++)
                {
                    if (entries[j] == entry)
                    {
                        // Built again from its tokens; refs inside still return shared entries.
                        return config.data.copy(j);
                    }
                }
            }
        }
        return null;
    }

    /** An int entry. */
    public static int getValue(DataStream ds, int index)
    {
        // The entry must be an "int" entry.
        return ((Integer) ds.entry(index)).intValue();
    }

    /** The track's x value (value 0), with the target's own added in relative mode. */
    public static short getArgX(Context ctx)
    {
        // In relative mode values[4] holds the target's own x: values[0] 5 with values[4] 100
        // gives 105.
        return (short) (ctx.mode != 0 ? ctx.values[0] + ctx.values[4] : ctx.values[0]);
    }

    /** The track's four values, with the target's own added in relative mode. */
    public static short[] getArgs(Context ctx)
    {
        int[] values = ctx.values;
        short[] args = new short[4];
        for (int i = 0; i < 4; i++)
        {
            // Each sum is cut to short.
            args[i] = (short) (ctx.mode != 0 ? values[i] + values[4 + i] : values[i]);
        }
        return args;
    }

    public static void writeFlag(boolean flag, Context ctx)
    {
        ctx.values[4] = flag ? 1 : 0;
    }

    /** Property 109 of ScalableNode: its scroll position. */
    public static void applyScaling(boolean set, Context ctx, ScalableNode node)
    {
        // Reading writes into values[4] and [5], the same places getArgX and getArgY add in
        // relative mode.
        if (set)
        {
            node.scrollX = getArgX(ctx);
            node.scrollY = Util.getArgY(ctx);
            Util.invalidate(node);
        }
        else
        {
            ctx.values[4] = node.scrollX;
            ctx.values[5] = node.scrollY;
        }
    }

    /** Writes keyframe index of a track's keys: its time, then the point's values. */
    public static void storePoint(int index, int time, int[] point, short[] keys)
    {
        // Each keyframe takes point.length + 1 shorts: with 2 values, keyframe 3 starts at 9, its
        // time there and its values at 10 and 11. The time is cut to short.
        int key = index * (point.length + 1);
        keys[key] = (short) time;
        for (int i = 0; i < point.length; i++)
        {
            keys[key + 1 + i] = (short) point[i];
        }
    }

    public static boolean contains(Effect effect, EntityGroup group)
    {
        return group.children.indexOf(effect) >= 0;
    }

    /** Time at which a track or timeline has run all its keys. */
    public static int duration(Effect effect)
    {
        if (effect instanceof Context)
        {
            Context ctx = (Context) effect;
            // The last keyframe's time sits size + 1 shorts from the end, e.g. size 2 with 3
            // keyframes gives index 9 - 3 = 6.
            return ctx.keys[ctx.keys.length - ctx.size - 1];
        }
        if (!(effect instanceof EntityGroup))
        {
            return 0;
        }
        EntityGroup group = (EntityGroup) effect;
        // bounds holds one (start, length) pair per child; a length of Short.MAX_VALUE means the
        // child's own duration. Start 100 with a child of 400 ends at 500.
        short[] bounds = group instanceof TriggerList ? ((TriggerList) group).bounds : null;
        int end = 0;
        for (int i = 0; i < group.children.size(); i++)
        {
            Effect child = (Effect) group.children.elementAt(i);
            // Null children are skipped but keep their place, so bounds stay lined up with the
            // indexes.
            if (child == null)
            {
                continue;
            }
            int time = duration(child);
            if (bounds != null && bounds.length > 0)
            {
                time = bounds[i * 2] + (bounds[i * 2 + 1] != Short.MAX_VALUE ? bounds[i * 2 + 1] : time);
            }
            if (time > end)
            {
                end = time;
            }
        }
        return end;
    }

    /** Whether the timeline still runs: not stopped and not yet at its end in the direction it plays. */
    public static boolean isActive(EntityGroup group)
    {
        // threshold is worked out again on every call, so a timeline whose keys change is measured
        // anew.
        group.threshold = duration(group);
        if (group.clipped || group.speed == 0)
        {
            return false;
        }
        // Forwards it runs until position reaches the end; backwards, until position reaches 0.
        return group.speed > 0 ? group.position < group.threshold : group.position > 0;
    }

    /** Binds the timelines of entries index.. of the pack to the slots first.., count of them. */
    public static void bindKeys(DataStream ds, int first, int index, int count, Cleaner cleaner)
    {
        // Whatever the slots held before is unbound first, so no old timeline keeps running in the
        // cache. A new entry starts neither active nor finished.
        stopAnimation(first, count, cleaner);
        for (int i = 0; i < count; i++)
        {
            SlotEntry entry = new SlotEntry();
            entry.target = getGroup(ds, index + i);
            entry.slot = first + i;
            Game.slots[first + i] = entry;
        }
    }

    /** Unbinds the slots first.., count of them, stopping their timelines. */
    public static void stopAnimation(int first, int count, Cleaner cleaner)
    {
        // Slots with nothing bound are skipped.
        for (int i = first; i < first + count; i++)
        {
            SlotEntry entry = Game.slots[i];
            if (entry != null)
            {
                Game.director.scene.cache.remove(entry.target);
                Game.slots[i] = null;
            }
        }
    }

    /**
     * Runs the timeline of a slot at speed (16.16, negative backwards) from offset; fromStart measures the offset
     * from the start of the run (the end of the timeline when playing backwards).
     */
    public static void play(int slot, int speed, int offset, boolean fromStart, Cleaner cleaner)
    {
        // The slot must be bound, or entry is null.
        SlotEntry entry = Game.slots[slot];
        EntityGroup group = entry.target;
        group.speed = speed;
        group.fraction = 0;
        // With duration 1000 and offset 200, backwards from the start begins at 800 and forwards
        // at 200.
        group.position = fromStart && speed < 0 ? duration(group) - offset : offset;
        group.clipped = false;
        entry.active = true;
        entry.finished = false;
        // The timeline runs once it is in the scene's cache; stop, freeSlot and stopAnimation take
        // it out.
        Game.director.scene.cache.add(group);
        // Wakes the cleaner so it watches the slot.
        Util.setActive(true, cleaner);
    }

    /**
     * The slot if its timeline was last run forwards (what it animates is coming or standing in), else -1.
     */
    public static int keyState(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        return entry != null && entry.target.speed > 0 ? slot : -1;
    }

    /** Whether the timeline of the slot has run to its end (the event stays until clearEvent). */
    public static boolean hasFinished(int slot, Cleaner cleaner)
    {
        SlotEntry entry = Game.slots[slot];
        // finished stays set until clearEvent or the next play.
        return entry != null && entry.finished;
    }

    public static void clearEvent(int slot)
    {
        // The slot must be bound.
        Game.slots[slot].finished = false;
    }

    /** Whether the timeline of a running slot has reached its end. */
    public static boolean tryRelease(int slot, Cleaner cleaner)
    {
        // The slot must be bound.
        return !isActive(Game.slots[slot].target);
    }

    /** Stops the timeline of the slot at its end and raises its finished event. */
    public static void freeSlot(int slot)
    {
        // Unlike stop, this raises the finished event.
        SlotEntry entry = Game.slots[slot];
        Game.director.scene.cache.remove(entry.target);
        entry.active = false;
        entry.finished = true;
    }

    /** Stops the timeline of the slot where it is, without a finished event. */
    public static void stop(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        Game.director.scene.cache.remove(entry.target);
        entry.active = false;
        entry.finished = false;
    }

    public static void startAnimation(int axis, int direction, int time, int period, int step, Animation animation)
    {
        animation.axis = axis;
        animation.direction = direction;
        animation.time = time;
        animation.period = period;
        animation.step = step;
    }

    // The same reads, lookups and slot operations under the other names the callers use.

    public static Object entryAt(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Object query(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Object getProperty(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Object loadEntry(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Model loadModel(DataStream ds, int index)
    {
        return (Model) ds.entry(index);
    }

    public static boolean isLoading(Loadable loadable)
    {
        return !isLoaded(loadable);
    }

    public static void startAnimation(DataStream ds, int first, int index, int count, Cleaner cleaner)
    {
        bindKeys(ds, first, index, count, cleaner);
    }

    public static void releaseCleaner(int slot)
    {
        // Always goes through the game state's cleaner.
        stopAnimation(slot, 1, Game.state.cleaner);
    }

    public static void playAnimation(int slot, int speed, int offset, boolean fromStart, Cleaner cleaner)
    {
        play(slot, speed, offset, fromStart, cleaner);
    }

    /** Runs the slot's timeline from its start with the game's cleaner. */
    public static void trigger(int slot, int speed, boolean fromStart)
    {
        play(slot, speed, 0, fromStart, Game.state.cleaner);
    }

    public static boolean isFinished(int slot, Cleaner cleaner)
    {
        return hasFinished(slot, cleaner);
    }

    /** Makes the screen of the given id, its layout the pack of the same id; null for an unknown id. */
    public static ViewHandler newScreen(int id)
    {
        // Each screen's id is also the id of its layout pack.
        switch (id)
        {
            case 1:
                HudLayer menu = new HudLayer(1, 1);
                menu.flags |= 8;
                return menu;
            case 2:
                return new OptionsScreen(2, 2);
            case 3:
                return new MenuPage(3, 3, 0, 0, 22);
            case 4:
                return new CombatController(4, 4);
            case 5:
                return new InfoPage(5, 5);
            case 6:
                return new GridScreen(6, 6);
            case 7:
                return new ResultPage(7, 7);
            case 9:
                return new MenuPage(9, 9, 0, 1, 22);
            // Dialogs 8 and 15 share one class and differ only by id.
            case 8:
            case 15:
                return new DialogScreen(id, id);
            case 188:
                return new MoreGamesScreen(188, 188);
            default:
                return null;
        }
    }

    /**
     * The start (-93) and resume (-85) of the screens, sent by GameScene to Game.state.registryHolder:
     * -93 starts the stack with the main menu (screen 1) in place of the title, -85 gives the current screen the pause command (-19).
     */
    public static void sendEvent(int event, Util holder)
    {
        Controller controller = holder.controller;

        // The option slots are shared by the session, the game state and the settings, so a change
        // through one shows in all.
        if (event == -93)
        {
            Util slots = new Util(7);
            Game.session.slots = slots;
            Game.state.options = slots;
            settings = new SettingsScreen();
            settings.displayMode = slots;
            controller.registry = holder.registry;
            // The model is made, given its handler and put in the cache before screen 1 opens over
            // it.
            controller.createModel();
            controller.model.handler = controller;
            Game.director.scene.cache.add(controller.model);
            // The title leaves the tree before the main menu opens.
            Game.attach(null, Game.instance.title);
            controller.open(1);
        }
        else if (event == -85)
        {
            ViewHandler top = controller.top();

            // Only a top screen for which isActive(6) holds gets the pause command.
            if (top != null && top.isActive(6))
            {
                top.handleKey(-19);
            }
        }
    }

    /**
     * Queues a command of the current screen for the stack (Controller.run): a screen id opens it,
     * -94, -81 and -16 go back, -124 goes back to the first screen, -80 leaves the game. Lists' links
     * (Game.openLink) go first; other commands are not the stack's.
     */
    public static boolean processKey(int command, Util queue)
    {
        // Links go first, so -61 and -62 never reach the queue.
        if (Game.openLink(command))
        {
            return true;
        }

        if (command > 0 || command == -94 || command == -81 || command == -16 || command == -124 || command == -80)
        {
            // When the queue is full the command is dropped, yet it still counts as handled.
            if (queue.queued < queue.commands.length)
            {
                queue.commands[queue.queued++] = command;
            }

            return true;
        }

        return false;
    }

    /** The model of the current screen (its view's parent; its handler is the screen), null when none. */
    public static Node activeWidget(Controller controller)
    {
        ViewHandler top = controller.top();
        return top != null ? top.model : null;
    }

    /**
     * A menu item got (param 1) or lost the focus: the left soft key takes its command, and the arrows move to it
     * once animation 2 is done.
     */
    public static void pressMenuItem(ActorView item, int param, MenuScreen menu)
    {
        // Only gaining the focus does anything here.
        if (param == 1)
        {
            setCommand(item.textId, menu.primaryBuffer);
            Game.playAnimation(2, 0x10000, 0, true, Game.session.cleaner);
        }
    }

    /** Gives the int buffer the length, growing it by its step when needed. */
    public static void setLength(int length, TextBuffer buffer)
    {
        // Growth makes room for length + offset ints: data of 4, length 6 and offset 8 give 14.
        // Only the old length is copied over, and a shorter length keeps the array.
        int[] data = buffer.data;

        if (data == null || data.length < length)
        {
            int[] grown = new int[length + buffer.offset];

            if (data != null)
            {
                System.arraycopy(data, 0, grown, 0, buffer.length);
            }

            buffer.data = grown;
        }

        buffer.length = length;
    }

    /** Stops the page animation of the slot (Screen.show / close run slot 0). */
    public static void clearFocus(int slot)
    {
        Game.stopAnimation(slot, 1, Game.screens.cleaner);
    }

    /** Takes the page frame's parts off it once the page is done with it. */
    public static void destroyWidget(ItemWidget widget)
    {
        // Each pass detaches child 0, so the loop relies on that lowering childCount.
        while (widget.childCount > 0)
        {
            Game.attach(null, Util.childAt(0, widget));
        }

        widget.child = null;
        widget.overlay = null;
    }

    /** Puts the highlight at the back of the list. */
    public static void placeOn(SelectableList list, Element target)
    {
        // The first child is drawn first, so the highlight lies under the items.
        Game.attach(null, target);
        Game.insertAfter(target, null, list);
    }

    /** Lays the slider's content out again after it moved or changed size. */
    public static void relayout(Slider slider)
    {
        Util.refresh(slider);
    }

    /** Takes the highlight down and lets its pack go. */
    public static void releaseSlot(Slot slot)
    {
        Util.clearSlot(slot);

        // The pack is released once and the link cleared, so a second call releases nothing.
        if (slot.config != null)
        {
            Game.releaseConfig(slot.config);
            slot.config = null;
        }

        slot.target = null;
        slot.image = null;
    }

    public static void setEnabled(ActorView actor, boolean enabled)
    {
        Util.setEnabled(enabled, actor);
    }

    /** Sets the command the soft key's actor gives. */
    public static void setCommand(int command, Util softKey)
    {
        // The command is cut to short.
        softKey.target.timer = (short) command;
    }

    /**
     * Shows the text of the choice (entry 10 + its item's index of the dialog's pack) in actor 4's sprite;
     * the left soft key takes the choice's command.
     */
    public static void setDescription(int choice, DialogScreen dialog)
    {
        // The text entry follows the item's place in the list, not the choice value.
        int index = Util.findIndex((short) choice, dialog);
        Sprite sprite = (Sprite) Util.childAt(0, Game.getActor(dialog.assetRef, 4));
        Game.setText(Util.readValue(dialog.assetRef, 10 + index), sprite);
        setCommand(Util.itemAt(index, dialog.list).timer, dialog.primaryBuffer);
    }

    /** The choice of the first dialog (8) is made: it is saved at once. */
    public static void selectIndex(short choice)
    {
        // prepareSave switches the current record first, so the write below goes to the other one.
        Game.prepareSave(Game.state.stack);
        Game.syncSlot(1, Game.state.stack.current);
    }

    /** Fills the help box with the text of the unit's kind (pack 213018, entry 64 + kind). */
    public static void linkDialog(Unit unit, HelpScreen help)
    {
        Sprite sprite = (Sprite) Util.childAt(0, help.content);
        Game.setText(Util.readValue(Util.openStream(213018), 64 + unit.kind), sprite);
    }

    /** Pops the help box open. */
    public static void openDialog(Unit unit, HelpScreen help)
    {
        help.setPressed(true);
    }

    /** The colour slots of the main menu's items, under the name the pages use (Game.settings.displayMode). */
    public static SettingsScreen settings;

    /**
     * Tells the menu's item it got (1) or lost (0) the focus. When the menu is closing, the item's
     * leave animation (slot 3) starts; the menu slides out once it is done (MenuScreen.update).
     */
    public static void notifyItem(ActorView item, int param, MenuScreen menu)
    {
        // The item hears of the focus change before the leave animation may start.
        Util.sendMessage(item, -127, param, item);

        if (param == 0 && menu.isActive(7))
        {
            Game.playAnimation(3, 0x10000, 0, true, Game.session.cleaner);
        }
    }

    public static void setSelection(SelectableList list, int index)
    {
        Game.setSelection(index, true, false, true, list);
    }

    /** Sets the label of the soft key's actor. */
    public static void setBufferText(TextBuffer text, Util softKey)
    {
        Game.setText(text, (Sprite) Util.childAt(0, softKey.target));
    }

    /** Puts the sprite back as the first child of the list item it came from. */
    public static void bindItem(Element item, Sprite sprite)
    {
        Game.attach(null, sprite);
        Game.insertAfter(sprite, null, (Node) item);
    }

    /** Gives the sprite its own text again. */
    public static void setContent(Sprite sprite, TextBuffer content)
    {
        Game.setText(content, sprite);
    }

    /** Shows (or hides) layer index of the screen's root while a countdown shows its item. */
    public static void setLayerState(int index, boolean visible, Util layers)
    {
        Util.setVisible(visible, Util.childAt(index, Game.screen.root));
    }

    public static short childCount(Node node)
    {
        return node.childCount;
    }

    /**
     * Selects item index of the list and scrolls it into view.
     *
     * @param focused Highlight of the selected item.
     * @param pressed Pressed look of the selected item.
     * @param notify Redraw the items that change and send -128 (param 1) from a newly selected item.
     */
    public static void setSelection(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        // selectedIndex is set before any message, so handlers see the new selection.
        int old = list.selectedIndex;
        list.selectedIndex = index;
        // The old item is cleared only when it differs and is in range, e.g. not for -1.
        if (old != index && old >= 0 && old < list.count)
            Util.setSelected(false, false, notify, list.items[old]);
        // An index out of range (such as -1) leaves nothing selected and does not scroll, but the
        // arrows are still updated.
        if (index >= 0 && index < list.count)
        {
            ActorView item = list.items[index];
            Util.setSelected(focused, pressed, notify, item);
            if (notify && old != index)
                Util.sendMessage(item, -128, 1, item);
            int pos = list.horizontal ? item.x : item.y;
            int end = pos + (list.horizontal ? item.width : item.height);
            // Scrolls as little as needed: an item at y 120, 30 high, in a 100 view scrolled to 0
            // makes the scroll 50.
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
        // Notify is on, so a changed selection sends -128 to the new item.
        list.scrollOnly = scrollOnly;
        list.view().hidden = clip;
        // The first item keeps its place and the rest follow it: heights 20 and 30 with gap 4 from
        // y 10 give 10 and 34.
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
        // count drops before the copy length is taken: with 5 items, removing 1 moves items 2..4
        // down and clears slot 4. index must be below count.
        System.arraycopy(list.items, index + 1, list.items, index, --list.count - index);
        list.items[list.count] = null;
        Game.attach(null, item);
    }

    /** Gives the slider the colour style of its screen and shows its arrows for where it is scrolled. */
    public static void bindSlider(Slider slider, int level)
    {
        slider.level = level;
        // Scrolling to where it already is brings the range and arrows up to date.
        slider.scrollTo(slider.scrollPos());
    }

    /** Scroll range and arrows again after the items have moved. */
    public static void layoutList(SelectableList list)
    {
        // Scrolling to where it already is brings the range and arrows up to date.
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
        // "en-US" gives 'e' << 8 | 'n', which is 0x656E.
        return (short) (Character.toLowerCase(locale.charAt(0)) << 8 | Character.toLowerCase(locale.charAt(1)));
    }

    /** Pack id of a named resource (the "more games" header, texts and catalogue). */
    public static int resourceFor(String name)
    {
        // String.hashCode depends only on the characters, so a name gives the same id on every
        // run; two names may still share an id.
        return name.hashCode();
    }

    /**
     * Fits the catalogue read by Util.readCatalog to the descriptor's MG_Impl (0 static, 1 wap, 2 wapstatic,
     * 3 NULL: no links) and makes room for the texts of the largest catalogue.
     */
    public static void prepare(Context info)
    {
        info.platform = Game.state.levelState.index;
        // Platform 3 has no links, so every link is cleared.
        if (info.platform == 3)
        {
            for (int i = 0; i < info.entries.length; i++)
            {
                info.infoLinks[i] = null;
                info.buyLinks[i] = null;
            }
        }
        int most = 0;
        // The arrays fit the largest catalogue, so any catalogue fits them.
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
    public static int leftKeyCode(SoftKeys keys)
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
        SoftKeys keys = Game.instance.softKeys;
        TextBuffer link = (command == -61 ? keys.leftLabel : keys.rightLabel).text;
        // A failing platformRequest is ignored; the command still counts as handled.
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
        // The replacements are made on text, a TextBuffer built from link.
        TextBuffer text = new TextBuffer(link, 0);
        Util.replace(text, 0, Game.getAppProperty(Util.toText("MIDlet-Name")));
        Util.replace(text, 1, Game.getAppProperty(Util.toText("MIDlet-Version")));
        return text;
    }

    /** Whether the panel's content is larger than the panel along its direction (it has to scroll). */
    public static void layoutPanel(ScrollingPanel panel)
    {
        Element content = panel.content;
        // Directions 0 and 2 are measured on width, the others on height. A Sprite is measured by
        // its text height.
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

    public static void selectItem(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        setSelection(index, focused, pressed, notify, list);
    }

    public static void selectItem(SelectableList list, int gap, int index, boolean clip, boolean scrollOnly)
    {
        layoutItems(list, gap, index, clip, scrollOnly);
    }

    public static void setLevel(ScrollList list, int level)
    {
        bindSlider((Slider) list, level);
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
        // The same 176 x 191 game area isInside tests against.
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, panel);
        for (int i = 0; i < panel.frames.length; i++)
            Game.attach(panel, Util.getElement(stream, 94 + i));
        // The tint is attached last, so it is drawn over the pieces.
        Game.attach(panel, panel.tint);
    }

    /** Whether the content panel follows the game, and whether it is shown. */
    public static void setState(boolean active, boolean visible, ContentPanel panel)
    {
        panel.active = active;
        Util.setVisible(visible, panel);
    }

    /** Makes the widget's header reach down to the bottom of label, which is to go into it. */
    public static void alignTo(ItemWidget widget, Element label)
    {
        // The distance from the widget's top to the label's bottom, both on screen. minWidth
        // serves as the header's height and only grows.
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
        // Bit 30 tiles x, bit 31 tiles y, gapX is in bits 0..14 and gapY in bits 15..29, so gaps
        // range over 0..32767. Tiling x with gaps 3 and 5 gives 0x40028003.
        grid.flags = (tileX ? 0x40000000 : 0) | (tileY ? Integer.MIN_VALUE : 0) | (gapX & 0x7FFF) | (gapY & 0x7FFF) << 15;
        Util.invalidate(grid);
    }

    /** The parts of an ItemWidget every kind has: its content node and its margins (all 0). */
    public static void initWidget(ItemWidget widget)
    {
        // Six shorts: four margins and the two scroll values.
        widget.margins = new short[6];
        widget.anchor = new Node();
        Game.attach(widget, widget.anchor);
    }

    /** Margin n of the widget (0 left, 1 right, 2 top, 3 bottom), or (4, 5) how far its content is scrolled along x, y. */
    public static void setItemStyle(int n, short value, ItemWidget widget)
    {
        short[] margins = widget.margins;
        margins[n] = value;
        widget.refresh();
        Node content = widget.anchor;
        // Scrolls by the difference so the content ends at margins[4] and [5]: scrollX 10 with a
        // margin of 25 scrolls by 15.
        content.scrollBy((short) (margins[4] - content.scrollX), (short) (margins[5] - content.scrollY));
    }

    /** Puts the content under the header and the title at the header's right end. */
    public static void relayout(ItemWidget widget)
    {
        short[] margins = widget.margins;
        LayoutWidget header = widget.child;
        Node content = widget.anchor;
        // The content starts below the header and the top margin: header 20 with margin 2 gives y
        // 22. The header (child) must be set.
        short top = (short) (header.height + margins[2]);
        Util.setBounds(margins[0], top, (short) (widget.width - margins[0] - margins[1]), (short) (widget.height - top - margins[3]), content);
        Sprite title = widget.overlay;
        if (title != null)
            Game.setPosition((short) (header.width - margins[1] - title.width), (short) ((header.height - title.height) / 2), title);
    }

    /** The dialog takes the keys (and is shown) or not. */
    public static void setActive(boolean active, GameDialog dialog)
    {
        dialog.enabled = active;
        // Turning the dialog off leaves it shown.
        if (active)
            Util.setVisible(true, dialog);
    }

    /** The statistics to show for entry: its own once it has answers, else those of all the players. */
    public static ScoreEntry lookup(ScoreEntry entry)
    {
        // Any category with answers counts; otherwise the parent's statistics are used, or the
        // entry's own when it has no parent.
        for (int i = 0; i < 6; i++)
            if (entry.maxValues[i] > 0)
                return entry;
        return entry.parent != null ? entry.parent : entry;
    }

    /** An answer given in the category (0..5) counts in the statistics of the entry and of those above it. */
    public static void addAnswer(int category, boolean right, ScoreEntry entry)
    {
        // Counts at every level up to the top entry.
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
            // totals: 0 games, 1 wins, 2 turns summed, 3 best score.
            e.totals[0]++;
            if (won)
                e.totals[1]++;
            e.totals[2] += turns;
            if (score > e.totals[3])
                e.totals[3] = score;
        }
        // progress is kept on this entry only: 0 games, 1 last score, 2 best level won (-1 never
        // raises it).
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
        // Attached only when it sits elsewhere, so a body already in place keeps its order.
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
    public static void attachList(short x, short y, short width, short height, int level, GameDialog dialog, ItemWidget widget)
    {
        widget.init(x, y, width, height, level, dialog, false);
    }

    /** Lets a list item made by Game.copy go: out of the tree. */
    public static void recycle(ActorView item)
    {
        Game.attach(null, item);
    }

    /** The descriptor's value of the key (Game.getAppProperty); "NULL" (no link) when it has none or MG_Impl is NULL. */
    public static TextBuffer lookup(TextBuffer key)
    {
        TextBuffer value = Game.getAppProperty(key);
        // An empty value also counts as no link.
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
        // A key that does not move the choice, or moves it out of range, returns false so the key
        // can go elsewhere. Entries of kind 1 have no buttons.
        int index = buttons.selectedIndex + buttons.direction(key);
        if (list.selectedIndex < 0 || screen.layout.kinds[list.selectedIndex] == 1 || index == buttons.selectedIndex || index < 0 || index >= buttons.count)
            return false;
        Game.setSelection(index, true, false, true, buttons);
        Util.focus(Util.itemAt(index, buttons), screen.focusSlot);
        return true;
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
        // The packs are released in the reverse order of opening.
        for (int i = loading.size() - 1; i >= 0; i--)
            Game.releaseConfig((Config) loading.elementAt(i));
        loading = null;
        Util.texts = null;
    }

    /** A step of the game (StateHolder.steps): its type, a counter, a flag. */
    public int type;
    public int counter;
    public boolean flagged;
    /** The cell the step captured (-1: none), the step it asks for next, whether the player picked it. */
    public int target = -1;
    public int action;
    public boolean selected;

    /** The move of the current step is over. */
    public static boolean moveDone;
    /** The slot the cursor of a choice step is on (10: confirmed). */
    public static int choice;
    /** The result step has ended the turn of a locked piece. */
    public static boolean halted;
    /** Lowest piece that has started to walk in. */
    public static int minIndex;
    /** The card step has dealt its card. */
    public static boolean moved;
    /** A result waits to be shown. */
    public static boolean pending;
    /** The screen the game hands over to when it is left (cleared by CombatController.exit). */
    public static Screen pendingScreen;
    /** How long a resolve step waits for the dialog. */
    public static int threshold;
    /** Timeline time at which the current step began. */
    public static int stepStart;

    public static int elapsed()
    {
        return Game.world.root.entities.position - stepStart;
    }

    public static void setElapsed(int time)
    {
        stepStart = Game.world.root.entities.position - time;
    }

    public static Game currentStep(StateHolder holder)
    {
        return holder.steps[holder.stepIndex];
    }

    /**
     * Goes to step next: if it is the current step, ends it (the table then leads on); below 0 the game is over:
     * the statistics take it in and their page opens in place of the game, which waits at its end step (12) as it closes.
     */
    public static void goTo(int next, StateHolder holder)
    {
        // Asking for the current step only marks it done; the step table then leads on.
        if (next == holder.stepIndex && next >= 0)
        {
            holder.done = true;
            return;
        }
        GameState gs = Game.state;
        if (next < 0)
        {
            next = 12;
            Unit winner = gs.cells[gs.cursor];
            // A player with count 0 has won.
            boolean levelWon = winner.count == 0 && Util.isCampaign(gs);
            Game.addGame(winner.count == 0, gs.turn, gs.score, levelWon ? gs.levelIndex : -1, gs.unit.entry);
            short[] levels = gs.unit.head.values;
            if (levelWon && gs.levelIndex > levels[2])
                levels[2] = (short) gs.levelIndex;
            // the level last won: the levels page selects the one after it (never past progress + 1)
            if (levelWon)
                levels[3] = (short) gs.levelIndex;
            // The game stops following the player before the statistics page replaces it; the step
            // index is still set to 12 below.
            gs.unit.active = false;
            gs.controller.swap(7);
        }
        else if (next == 4 && gs.cells[gs.cursor].count == 0)
        {
            goTo(-1, holder);
            return;
        }
        holder.stepIndex = next;
        holder.done = false;
        Game step = holder.steps[next];
        step.flagged = false;
        step.selected = false;
        step.target = -1;
        // Counters are in ms for runStep: 20, 1000 and 1500; -1 for untimed steps.
        if (step.type == 2)
            step.counter = 20;
        else if (step.type == 3)
            step.counter = 1000;
        else if (step.type == 18)
            step.counter = 1500;
        else
            step.counter = -1;
        moveDone = false;
        moved = false;
        halted = false;
        choice = 0;
        threshold = 2000;
        // No piece has walked in yet, so the lowest is the last.
        minIndex = gs.count - 1;
        pending = step.type == 8;
        if (step.type == 4)
            Game.play(32, 0x10000, 0, false, Game.session.cleaner);
        if (step.type == 16)
        {
            // waits for the cues 11 and 12 only while they run
            Game.clearEvent(11);
            Game.clearEvent(12);
        }
        // the card screen stays up for the intro and a card's steps only
        if (step.type != 28 && step.type != 29 && step.type != 10 && step.type != 18)
            Util.setPressed(false, mainScreen());
        // Runs for every step, after the card screen is shown or hidden.
        Util.showState(gs);
        if (step.type == 0)
            Util.showMessage(225, 0, 0);
        if (step.type == 29)
        {
            ProgressNode node = Util.getTree().children[activeIndex(gs)];
            if (node.tile == null)
                Util.setSlot(node.weight, node);
        }
        // The new step's time counts from now.
        setElapsed(0);
    }

    /** Zone of a cell of the board in play. */
    public static int zoneOf(short cell)
    {
        return Game.state.board.zones[cell];
    }

    public static int cellCount(Board board)
    {
        return board.zones.length;
    }

    /** Capture cost of a cell. */
    public static int cellAt(short cell, GameState gs)
    {
        return gs.board.costs[cell];
    }

    /** A capture cell that is not the piece's own and does not cost more than the level allows. */
    public static boolean canCapture(GameState gs, int target, Unit unit)
    {
        Board board = gs.board;
        // A target of -1 is never taken. Only capture cells (zone 3) that another player owns or
        // nobody owns, and that the budget covers, count.
        return target >= 0 && board.zones[target] == 3 && board.owners[target] != unit.index && board.costs[target] <= gs.budget;
    }

    /** The cell the current piece stands on. */
    public static int findTarget(Game step)
    {
        GameState gs = Game.state;
        return gs.cells[gs.cursor].position;
    }

    /** Captures the cell for the current player and pays its cost. */
    public static void assignTarget(int target, Game step)
    {
        GameState gs = Game.state;
        step.target = target;
        // The owner is overwritten and the budget drops by the cost, which also goes to the score.
        gs.board.owners[target] = (byte) gs.cells[gs.cursor].index;
        gs.budget -= gs.board.costs[target];
        gs.score += gs.board.costs[target];
        Util.showMessage(224, target, gs.board.costs[target]);
        Util.showState(gs);
        Util.invalidate(Util.menuAt(currentIndex()).layout);
    }

    /**
     * Works out where the current piece's roll takes it: a locked piece gets out on a six and stays otherwise.
     */
    public static void endMove(GameState gs)
    {
        Unit unit = gs.cells[gs.cursor];
        int roll = unit.roll;
        // A locked piece stays on anything but a six; a six frees it and it moves.
        if (unit.locked && roll != 6)
            roll = 0;
        else
            unit.locked = false;
        unit.roll = roll;
        unit.targetProgress = unit.progress + roll;
        // progress keeps growing while position wraps: 40 cells, position 38 and roll 5 give
        // target 3 with progress up by 5.
        unit.targetPosition = (short) ((unit.position + roll) % gs.board.zones.length);
        unit.cost = gs.board.costs[unit.targetPosition];
    }

    /**
     * Moves piece index cell by cell from its place to its target in duration ms; true when it has arrived.
     */
    public static boolean moveUnit(Unit unit, int index, int time, int layer, int duration, AnimatedPanel panel)
    {
        // The time is held within 0..duration. duration must be above 0 whenever the piece has
        // steps to go.
        if (time < 0)
            time = 0;
        if (time > duration)
            time = duration;
        short[] codes = Game.state.board.codes;
        int steps = unit.targetProgress - unit.progress;
        int at = unit.position;
        int fraction = 0;
        if (steps > 0)
        {
            // Cells done in 16.16: 3 steps at 500 of 1000 ms gives 1.5, so one cell on with
            // fraction 0x8000.
            int done = (int) (((long) time * steps << 16) / duration);
            at = (at + (done >> 16)) % codes.length;
            fraction = done & 0xFFFF;
            // The hop adds at most 2 to the layer, at mid-cell (0x8000 * 0x8000 >> 29).
            if (panel.curved)
                layer += (int) ((long) fraction * (0x10000 - fraction) >> 29);
        }
        // the pieces on a cell stand side by side
        panel.frames[index] = panel.computeFrame(codes[at], codes[(at + 1) % codes.length], fraction, layer) + ((index * 4 - 6) << 16) + ((index * 3 - 4) << 4);
        Util.invalidate(panel);
        return time >= duration;
    }

    /** Puts piece index on its target at once (the move of duration ms is over). */
    public static void placeUnit(Unit unit, int index, int layer, int duration, AnimatedPanel panel)
    {
        moveUnit(unit, index, duration, layer, duration, panel);
    }

    /** Seconds left in the turn. */
    public static int turnLimit(GameState gs)
    {
        // A 30-second turn, rounded up: 29001 ms gone shows 1, 0 ms gone shows 30.
        int left = 30000 - gs.turnTime;
        if (left < 0)
            left = 0;
        return (left + 999) / 1000;
    }

    /** The category of the cell the current piece stands on: on a lock cell, the first lock the player still lacks. */
    public static int activeIndex(GameState gs)
    {
        Unit unit = gs.cells[gs.cursor];
        // On a lock cell (zone 2) the first lock still missing is chosen; with every lock held it
        // falls back to position % 6.
        if (gs.board.zones[unit.position] == 2)
        {
            for (int i = 0; i < unit.locks.length; i++)
            {
                if (!unit.locks[i])
                    return i;
            }
        }
        return unit.position % 6;
    }

    /**
     * After a card: a right answer rolls again (4), otherwise the next player's turn begins (3) with one more to
     * spend; -1 when the game is over (the player holds every lock, or the turns ran out). The next card is a new one.
     */
    public static int pickNext(StateHolder holder)
    {
        GameState gs = Game.state;
        Layer card = gs.card;
        // card.x is the answer given, -1 for none; card.depth is the right one.
        boolean right = card.x >= 0 && card.x == card.depth;
        card.x = -1;
        card.locked = true;
        gs.turnTime = 0;
        gs.timeWarning = false;
        // The player who has won ends the game even after a wrong answer.
        if (gs.cells[gs.cursor].count == 0)
            return -1;
        if (right)
        {
            gs.score++;
            return 4;
        }
        // The player's leftover budget is saved before the turn passes.
        gs.cells[gs.cursor].budget = gs.budget;
        gs.cursor = gs.selectedUnit = (gs.cursor + 1) % gs.count;
        // A round counts when the turn comes back to player 0; the 30th ends the game.
        if (gs.cursor == 0 && ++gs.turn >= 30)
            return -1;
        // a turn brings the player one more to spend
        gs.budget = ++gs.cells[gs.cursor].budget;
        return 3;
    }

    /** After a lock was resolved: a locked piece ends the turn; otherwise the result (campaign) or the cell (battle). */
    public static int resolveNext(StateHolder holder)
    {
        GameState gs = Game.state;
        if (gs.cells[gs.cursor].locked)
            return pickNext(holder);
        if (holder.mode != 0)
            return 8;
        return 17;
    }

    /** The current piece may go on: it is not locked and the turn's time is not up. */
    public static boolean canContinue(GameState gs)
    {
        return !gs.cells[gs.cursor].locked && !Util.isFull(gs);
    }

    /** Battle cells that act on the piece. */
    public static boolean isActivePhase(int phase)
    {
        return phase == 6 || phase == 9;
    }

    /** A timed step: done when its time (counter, ms) has passed. */
    public static int runStep(Game step)
    {
        // counter is compared in ms with the time since the step began.
        if (elapsed() >= step.counter)
            return 1;
        return 0;
    }

    /** Shows the right answer of the card: the other slots go. */
    public static void reveal(Game step)
    {
        Layer card = Game.state.card;
        CardScreen screen = mainScreen();
        for (int i = 0; i < 3; i++)
            Util.setVisible(i == card.depth, screen.slots[i]);
    }

    /** Applies a lock asked for (event 19) to the current piece. */
    public static int resolveStep(Game step)
    {
        GameState gs = Game.state;
        if (gs.locked)
        {
            gs.cells[gs.cursor].locked = true;
            gs.locked = false;
        }
        return 1;
    }

    /** Ends the turn of a locked piece at the result step. */
    public static int checkStep(Game step)
    {
        halted = true;
        return 1;
    }

    public static void complete(Game step)
    {
        step.flagged = true;
    }

    public static void markStep(boolean flag, Game step)
    {
        step.flagged = flag;
    }

    public static void setAction(int action, Game step)
    {
        step.action = action;
    }

    /** Cue n of the game (sound and animation track n), when the game has one bound. */
    public static void signal(int n)
    {
        if (Game.slots[n] != null)
            Game.play(n, 0x10000, 0, false, Game.session.cleaner);
    }

    /** Game key to what it picks (Util.setTarget): fire or digit 5 rolls (5), digits 1 to 3 answer (6 to 8); -1 else. */
    public static int keyToSlot(int key)
    {
        // 7 is fire and 22 digit 5 (digits from 17); digits 1..3 (18..20) give 6..8.
        if (key == 7 || key == 22)
            return 5;
        if (key >= 18 && key <= 20)
            return key - 12;
        return -1;
    }

    /** Grid cell of board cell index. */
    public static short cellOf(short index)
    {
        return Game.state.board.codes[index];
    }

    /** Row of a cell code. */
    public static int decodeY(short code)
    {
        // The row is in the high byte: 0x0305 gives row 3.
        return code >> 8 & 0xFF;
    }

    /** Pixel row of a grid cell's centre, moved down for the n-th piece on it. */
    public static int cellY(short code, int n)
    {
        return highPart(decodeY(code), Util.decodeX(code)) + n * 3;
    }

    /** Pixel row of the centre of a grid cell. */
    public static int highPart(int row, int column)
    {
        // 20 pixels a row: row 3 has its centre at 70.
        return row * 20 + 10;
    }

    /** Whether category slot has a bank of cards open and loaded. */
    public static boolean isUnlocked(int slot, ProgressNode tree)
    {
        ProgressNode node = tree.children[slot];
        return node.open && node.tile != null && Game.isLoaded(node.tile);
    }

    /** Marks a category's bank changed: it is loaded again. */
    public static void markDirty(boolean changed, ProgressNode node)
    {
        if (changed)
            node.tile = node.source = null;
    }

    /**
     * Reads a text of the bank: a length byte and that many chars (ISO 8859-1); returns the place after it.
     */
    public static int readText(byte[] data, int at, TextBuffer text, ProgressNode node)
    {
        // The length byte is unsigned (0..255), and each char is one ISO 8859-1 byte.
        int length = data[at++] & 0xFF;
        short[] chars = new short[length];
        for (int i = 0; i < length; i++)
            chars[i] = (short) (data[at++] & 0xFF);
        Util.copyChars(chars, 0, length, text);
        return at;
    }

    public static void loadUnit(Result result, Unit unit)
    {
        // An empty section leaves the unit as it was.
        if (!result.valid)
            return;
        // The order must stay the same as writeUnit's. Both walk the entry chain up to its top.
        unit.choice = Util.readByte(result);
        for (int i = 0; i < 4; i++)
            unit.players[i] = Util.readByte(result);
        unit.count = Util.readByte(result);
        unit.index = Game.readInt(result);
        short[] values = unit.head.values;
        for (int i = 0; i < 6; i++)
            values[i] = Util.readShort(result);
        for (ScoreEntry e = unit.entry; e != null; e = e.parent)
        {
            for (int i = 0; i < 6; i++)
            {
                e.currentValues[i] = Util.readShort(result);
                e.maxValues[i] = Util.readShort(result);
            }
            for (int i = 0; i < 4; i++)
                e.totals[i] = Game.readInt(result);
            for (int i = 0; i < 3; i++)
                e.progress[i] = Game.readInt(result);
        }
    }

    /** Reads the profile back over one already set up (mode 2): its progress and statistics, keeping its choices. */
    public static void restoreUnit(Result result, Unit unit)
    {
        int choice = unit.choice;
        int count = unit.count;
        byte[] players = new byte[4];
        // loadUnit writes into players in place, so the old values are copied aside first and put
        // back as a new array.
        System.arraycopy(unit.players, 0, players, 0, 4);
        loadUnit(result, unit);
        unit.choice = choice;
        unit.count = count;
        unit.players = players;
    }

    public static void writeUnit(Unit unit, java.io.DataOutputStream out) throws java.io.IOException
    {
        // Layout: choice, 4 player bytes, count, index, 6 level shorts, then for each entry up the
        // chain 6 pairs of shorts, 4 total ints and 3 progress ints.
        out.writeByte(unit.choice);
        for (int i = 0; i < 4; i++)
            out.writeByte(unit.players[i]);
        out.writeByte(unit.count);
        out.writeInt(unit.index);
        for (int i = 0; i < 6; i++)
            out.writeShort(unit.head.values[i]);
        for (ScoreEntry e = unit.entry; e != null; e = e.parent)
        {
            for (int i = 0; i < 6; i++)
            {
                out.writeShort(e.currentValues[i]);
                out.writeShort(e.maxValues[i]);
            }
            for (int i = 0; i < 4; i++)
                out.writeInt(e.totals[i]);
            for (int i = 0; i < 3; i++)
                out.writeInt(e.progress[i]);
        }
    }

    /** The show tracks of the card screen (8 and 9 of the game's cleaner) are running. */
    public static boolean isBusy(CardScreen screen)
    {
        Cleaner cleaner = Game.state.cleaner;
        return Util.isPending(8) || Util.isPending(9);
    }

    public static boolean isFinished(CardScreen screen)
    {
        Cleaner cleaner = Game.state.cleaner;
        return Game.hasFinished(8, cleaner) && Game.hasFinished(9, cleaner);
    }

    /** Row index of the bar shows the locks the player holds. */
    public static void placeMarker(Unit unit, int index, Marker bar)
    {
        int mask = 0;
        // Lock i sets bit i: locks 0 and 2 give 5.
        for (int i = 0; i < unit.locks.length; i++)
        {
            if (unit.locks[i])
                mask |= 1 << i;
        }
        bar.marks[index] = mask;
        Util.invalidate(bar);
    }

    /** Shows the result of the turn on the card screen. */
    public static void showResult(Board board, TextBuffer line, GameState gs, CardScreen screen)
    {
        Game.setText(line, screen.board.panel);
        Util.setVisible(true, screen.board);
    }

    /** Whether a point (scaled) lies on the screen or within margin of it. */
    public static boolean isInside(short x, short y, Loader loader, int scale, int margin, Game step)
    {
        int px = x * scale;
        int py = y * scale;
        // The game area is 176 x 191; a margin lets points just off it count.
        return px >= -margin && px <= 176 + margin && py >= -margin && py <= 191 + margin;
    }

    public static void setFrame(int frame, CounterItem counter)
    {
        counter.valueIndex = frame;
        Util.invalidate(counter);
    }

    /** Id of the screen of the game that runs. */
    public static int currentIndex()
    {
        return Game.session.controller.screenId;
    }

    public static CardScreen mainScreen()
    {
        return Util.menuAt(currentIndex()).screen;
    }

    public static GameDialog currentDialog()
    {
        return Util.menuAt(currentIndex()).dialog;
    }

    public static Cleaner currentCleaner()
    {
        return Game.session.cleaner;
    }

    /** The board's shadow (the overlay of the game's menu). */
    public static Node shadow()
    {
        return Util.menuAt(currentIndex()).overlay;
    }

    public static int panelCount(MainMenu menu)
    {
        return menu.childCount;
    }

    /** Forgets the session's helper when the game is left. */
    public static void unregister(Util helper)
    {
        if (Game.session.helper == helper)
            Game.session.helper = null;
    }

    /** Runs the timeline at speed (16.16; the cheat 25 speeds the game up). */
    public static void advance(int speed, CellGroup timeline)
    {
        timeline.speed = speed;
    }

    /** Id of the pack the battle's sequencer plays: one an arena. */
    public static int currentTrack()
    {
        return Util.resourceId(20 + Game.state.areaIndex);
    }

    /** Puts the marker (tint) on the cell of the piece. */
    public static void paint(Unit unit, Button tint)
    {
        short code = Game.state.board.codes[unit.position];
        int row = decodeY(code);
        int column = Util.decodeX(code);
        // The marker is placed at the cell's point plus the tint's own offset.
        Game.setPosition((short) (Util.lowPart(row, column) + tint.offsetX), (short) (highPart(row, column) + tint.offsetY), tint);
        Util.setVisible(true, tint);
    }

    /** Puts part n of the board's pack (196632) on the scene, drawn on the given layer. */
    public static void spawn(int n, int layer, BaseScene scene)
    {
        Node part = Util.getNode(Util.openStream(196632), n);
        // The layer is cut to a byte.
        part.layer = (byte) layer;
        Game.attach(scene, part);
    }

    /** The one game state; GameScene creates it. */
    public static GameState state;

    /** Sum that guards a record: the bytes buf[off .. off + len). */
    public static int checksum(byte[] buf, int off, int len)
    {
        int sum = 0;
        // Multiply by 31, then add each unsigned byte: 1, 2 gives 33. Overflow wraps.
        for (int i = off; i < off + len; i++)
            sum = sum * 31 + (buf[i] & 0xFF);
        return sum;
    }

    /** The big-endian int at the store's read offset. */
    public static int readInt(RmsStore store)
    {
        byte[] buffer = store.buffer;
        int offset = store.readOffset;
        store.readOffset = offset + 4;
        // Big-endian. Only the first byte keeps its sign; the others are masked.
        return buffer[offset] << 24 | (buffer[offset + 1] & 0xFF) << 16 | (buffer[offset + 2] & 0xFF) << 8 | (buffer[offset + 3] & 0xFF);
    }

    public static int readInt(Result result)
    {
        // The low short is masked so a negative one does not spread: 1 and -1 give 0x0001FFFF.
        return Util.readShort(result) << 16 | (Util.readShort(result) & 0xFFFF);
    }

    /** The chars text[start .. start + count) as a String. */
    public static String substring(TextBuffer text, int start, int count)
    {
        return new String(Game.toChars(text, start, count));
    }

    /** The chars text[start .. start + count) as a new text. */
    public static TextBuffer substring(int start, int count, TextBuffer text)
    {
        return new TextBuffer(text, start, count, 0);
    }

    /** The value of a key of the MIDlet's descriptor, empty when it has none. */
    public static TextBuffer getAppProperty(TextBuffer key)
    {
        String value = Game.instance.getAppProperty(substring(key, 0, Game.textLength(key.chars)));
        // A missing key gives an empty text, never null.
        return Util.toText(value == null ? "" : value);
    }

    /** Folds the text to lower case, as the MG_Impl keys are spelled (ConfigKeys). */
    public static void normalize(TextBuffer text)
    {
        short[] chars = text.chars;
        // Only ASCII A..Z are folded.
        for (int i = Game.textLength(chars) - 1; i >= 0; i--)
            if (chars[i] >= 'A' && chars[i] <= 'Z')
                chars[i] += 32;
    }

    /** Drops the step just done and returns the next one, -1 when none is left. */
    public static int nextStep(int[] steps)
    {
        steps[12]--;
        Util.setStarted(false, steps);
        return Util.currentStep(steps);
    }

    /**
     * Reads (dir 0) or writes (dir 1) the record of a save slot: checksum, version, then each section's length
     * and bytes. A slot whose record is missing or fails its checksum keeps version -1 and empty sections.
     */
    public static void syncSlot(int dir, StreamReader slot)
    {
        TextBuffer name = Util.toText("save" + slot.slot);
        if (dir == 0)
        {
            // The record is "save0" or "save1", after the slot.
            RmsStore store = new RmsStore(name, (byte) 0, 0);
            if (store.valid)
            {
                slot.version = readInt(store);
                // The number of sections read follows slot.data's length, each a length and then
                // its bytes.
                for (int i = 0; i < slot.data.length; i++)
                {
                    byte[] section = new byte[readInt(store)];
                    System.arraycopy(store.buffer, store.readOffset, section, 0, section.length);
                    store.readOffset += section.length;
                    slot.data[i] = section;
                }
            }
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            // A placeholder, overwritten by the checksum once the record is complete.
            out.writeInt(0);
            out.writeInt(slot.version);
            for (int i = 0; i < slot.data.length; i++)
            {
                // Every section must be set, at least to an empty array.
                out.writeInt(slot.data[i].length);
                out.write(slot.data[i]);
            }
        }
        catch (IOException e)
        {
        }
        byte[] record = bytes.toByteArray();
        // The checksum covers everything after its own 4 bytes.
        int sum = checksum(record, 4, record.length - 4);
        // The shift is 24 - 8i, so the checksum goes in big-endian like the rest.
        for (int i = 0; i < 4; i++)
            record[i] = (byte) (sum >> 24 - 8 * i);
        Util.writeRecord(name, record);
    }

    /**
     * Puts the settings (section 0, read back by GameScene) and the profile (section 1) into the current slot
     * as its next version; it goes to the other record, so the last save stays whole until this one is written.
     */
    public static void prepareSave(Util stack)
    {
        StreamReader slot = stack.current;
        GameState state = Game.state;
        LevelState level = state.levelState;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            // Section 0: the enabled byte, 9 padding bytes, the selection int, the packed modes
            // and a trailing 0.
            out.writeByte(state.util.enabled ? 1 : 0);
            out.write(new byte[9]); // short, byte, byte, short, short, byte: unused by this version
            out.writeInt(state.offset.offset);
            // Difficulty in bits 0-1, sound in 2-3 and vibration in 4-5: modes 2, 1 and 3 give 54.
            // applySetting undoes this.
            out.writeInt(level.difficulty | level.soundMode << 2 | level.vibrationMode << 4);
            out.writeInt(0);
            slot.data[0] = bytes.toByteArray();
            // DataOutputStream writes straight through, so resetting the byte stream starts
            // section 1 empty.
            bytes.reset();
            Game.writeUnit(state.unit, out);
            slot.data[1] = bytes.toByteArray();
        }
        catch (IOException e)
        {
        }
        // Only the slot's memory changes here; syncSlot(1) writes it under the new name.
        slot.version++;
        slot.slot ^= 1;
    }

    public static Result readSection(int section, StreamReader slot)
    {
        Result result = new Result();
        result.data = slot.data[section];
        // Data must be set; an empty section reads as invalid.
        result.valid = result.data.length > 0;
        return result;
    }

    /** Restores the difficulty, sound and vibration modes prepareSave packed. */
    public static void applySetting(short settings)
    {
        LevelState level = Game.state.levelState;
        level.difficulty = settings & 3;
        level.soundMode = settings >> 2 & 3;
        level.vibrationMode = settings >> 4 & 3;
    }

    public static short currentSelection()
    {
        return Game.state.offset.offset;
    }

    /** The player's choice once made, before that the build's default (Layout.width). */
    public static short defaultSelection()
    {
        short chosen = Game.state.offset.offset;
        // 0 means the player has not chosen yet.
        return chosen != 0 ? chosen : Game.state.layout.width;
    }

    /** Held while the scene is changed: by the main loop's frame, key events and painting. */
    public static final Object lock = new Object();

    /** The screen's drawing surface and its dirty rectangles. */
    public static ShapeBase shape = new OutlineShape(new int[] {176, 220, 0});

    /** Set by the painting when the scene asked for another render right after it. */
    public static boolean redrawRequested;

    /** Game keys (the param of the key messages -120/-121/-119) of the arrows; 5/6 are the soft keys, 7 fire, 17..26 the digits. */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;

    /** The scene: the top of the element tree. */
    public static BaseScene mainScene;

    /** The canvas, under the names the screens use for it. */
    public static MainCanvas director;
    public static MainCanvas display;
    public static MainCanvas screen;
    public static MainCanvas world;

    /** The canvas as the application: its scene. */
    public static MainCanvas app;

    /** The scene as the game session. */
    public static BaseScene session;
    public static BaseScene screens;

    /** Where the back key leads when nothing is left to go back to: the MIDlet (set by it). */
    public static javax.microedition.midlet.MIDlet backTarget;

    /**
     * Sets up a cheat: the digit keys typed after the unlock keys, and how many digits follow them as the value.
     */
    public static void setupKey(int id, int[] codes, int limit, int digitCount, KeyHandler key)
    {
        key.index = id;
        key.sequence = codes;
        key.prefixLength = limit;
        key.digitCount = digitCount;
        // A cheat without digits takes effect as soon as its keys are typed.
        key.immediate = digitCount == 0;
    }

    /**
     * Gives the input focus to the element: the old one gets -127 with 0, the new one -127 with 1.
     */
    public static void setFocus(Element element, BaseScene scene)
    {
        Element old = scene.root;
        // Focusing the element that already has the focus sends nothing.
        if (old == element)
        {
            return;
        }
        // root changes before the messages, so both handlers already see the new focus.
        scene.root = element;
        if (old != null)
        {
            Util.sendMessage(old, -127, 0, old);
        }
        Util.sendMessage(element, -127, 1, element);
    }

    /**
     * Lets the menu's list take the keys, or only the menu itself (during its transitions).
     */
    public static void setFocus(boolean focused, MenuScreen menu)
    {
        setFocus(focused ? menu.pendingSprite : menu.model, mainScene);
    }

    /**
     * Shows the soft key's actor pressed; releasing it after a press sends its command (-125).
     */
    public static void setPressed(boolean pressed, Util softKey)
    {
        ActorView actor = softKey.target;
        // No actor or no change does nothing, so a release is not sent twice.
        if (actor == null || actor.pressed == pressed)
        {
            return;
        }
        actor.pressed = pressed;
        Util.invalidate(actor);
        if (!pressed)
        {
            Util.sendMessage(actor, -125, 0, actor);
        }
    }

    /**
     * Hands a command to the screen as if one of its actors had sent it.
     */
    public static void notify(int command, ViewHandler handler)
    {
        handler.handleKey(command);
    }

    /**
     * Runs the scene again after the canvas was hidden.
     */
    public static void activate(GameScene scene)
    {
        // hidden is cleared before onResume runs.
        scene.hidden = false;
        scene.onResume();
    }

    /**
     * Animates the widget with the overlay.
     */
    public static void addWidget(OverlayView overlay, Element widget)
    {
        overlay.add(widget);
        Game.attach(Game.mainScene, widget);
    }

    /**
     * Shows the element over the scene and gives it the keys (CombatController's menu over the world).
     */
    public static void show(Element element, BaseScene scene)
    {
        // Shown before it gets the focus.
        Util.setVisible(true, element);
        setFocus(element, scene);
    }
}
