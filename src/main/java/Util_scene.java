import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Working part of Util for the area "scene"; merged into Util.java when the areas are done.
public class Util_scene extends Util_packs
{
    /**
     * Takes the child out of the parent's child list.
     */
    public static void unlink(Element child, Node parent)
    {
        Element before = null;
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
        if (parent.lastChild == child)
        {
            parent.lastChild = before;
        }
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
        for (Element c = e; c.owner != null; c = c.owner)
        {
            if (!c.visible2)
            {
                return;
            }
            x += c.owner.x - c.owner.scrollX;
            y += c.owner.y - c.owner.scrollY;
        }
        addDirty((short)x, (short)y, e.width, e.height, Game.shape);
    }

    /**
     * Adds a rectangle (cut to the screen) to the dirty rectangles the canvas redraws.
     */
    public static void addDirty(short x, short y, short width, short height, ShapeBase shape)
    {
        int left = x < 0 ? 0 : x;
        int top = y < 0 ? 0 : y;
        int right = Math.min(x + width, shape.dimensions[0]);
        int bottom = Math.min(y + height, shape.dimensions[1]);
        if (right <= left || bottom <= top)
        {
            return;
        }
        int n = shape.rectCount;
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
        if (e.x == x && e.y == y && e.width == width && e.height == height)
        {
            return;
        }
        invalidate(e);
        boolean resized = e.width != width || e.height != height;
        e.x = x;
        e.y = y;
        e.width = width;
        e.height = height;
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
            if (!visible)
            {
                invalidate(e);
            }
            e.visible2 = visible;
            if (visible)
            {
                e.setupView();
                invalidate(e);
            }
        }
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
        return (short)(shape.clipY - shape.offsetY);
    }

    /**
     * Sets the clip from a rectangle in the current translation.
     */
    public static void setClip(short x, short y, short width, short height, ShapeBase shape)
    {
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
        Graphics g = ((OutlineShape)shape).graphics;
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
        return a << 16 | b & 0xFFFF;
    }

    /**
     * Integer square root.
     */
    public static int sqrt(int n)
    {
        int r = 0;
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
        if ((grid.flags & 0x40000000) != 0)
        {
            int extent = Game.getExtent(grid, 0);
            int size = (short)extent - (short)(extent >> 16) + (grid.flags & Short.MAX_VALUE);
            if (size > 0)
            {
                dx = (short)((grid.scrollX + 1) % size - grid.scrollX);
            }
        }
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
        int length = Game.textLength(text.chars);
        sprite.count = length;
        sprite.lastY = sprite.width;
        if (sprite.source == null)
        {
            return;
        }
        Font font = ((Resource)sprite.source.brush).font;
        char[] c = Game.toChars(text, 0, length);
        if (!sprite.visible)
        {
            sprite.frameCount = 1;
            sprite.offsets = new short[] { (short)font.charsWidth(c, 0, length) };
            return;
        }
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
                if (end > start && font.charsWidth(c, start, end - start + 1) > sprite.width)
                {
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
            ranges[lines] = start | (end - 1) << 16;
            widths[lines] = (short)font.charsWidth(c, start, end - start);
            lines++;
            start = end;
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
        list.data = null;
        if (src.data != null)
        {
            list.data = new int[src.data.length];
            System.arraycopy(src.data, 0, list.data, 0, src.length);
        }
    }

    /**
     * Writes the decimal digits of the value at the end of the 16 slots; returns the index of the first.
     */
    public static int formatInt(short[] digits, int value)
    {
        int i = 16;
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

    public static boolean equalsText(TextBuffer a, TextBuffer b)
    {
        return textEquals(a, b);
    }

    /**
     * Puts the value in place of the placeholder %n of the text (n = index).
     */
    public static void replace(TextBuffer text, int index, TextBuffer value)
    {
        int length = Game.textLength(text.chars);
        for (int i = 0; i + 1 < length; i++)
        {
            if (text.chars[i] == '%' && text.chars[i + 1] == '0' + index)
            {
                int n = Game.textLength(value.chars);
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

    /**
     * Asks for the whole scene to be drawn again on the next frame.
     */
    public static void renderContext(BaseScene scene)
    {
        invalidate(scene);
    }
}
