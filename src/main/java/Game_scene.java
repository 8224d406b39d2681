import javax.microedition.lcdui.Graphics;

// Working part of Game for the area "scene"; merged into Game.java when the areas are done.
public class Game_scene extends Game_packs
{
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
            isoTable[i] = (char)(128 + i);
        }
    }

    /**
     * Moves the child under a new parent: takes it out of its owner and appends it as the last child (null parent: just removes it).
     */
    public static void attach(Node parent, Element child)
    {
        Node old = child.owner;
        if (old != null)
        {
            Util.invalidate(child);
            Util.unlink(child, old);
        }
        if (parent != null)
        {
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
        parent.childCount++;
    }

    /**
     * Moves a child of the parent to just after the anchor (to the front when the anchor is null).
     */
    public static void insertAfter(Element child, Element anchor, Node parent)
    {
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
        return (short)(shape.clipX - shape.offsetX);
    }

    /**
     * Draws the visible children of the node in order.
     */
    public static void drawChildren(ShapeBase shape, Node node)
    {
        for (Element e = node.firstChild; e != null; e = e.next)
        {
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
        int w = Math.min(width, img.image.getWidth() - srcX);
        int h = Math.min(height, img.image.getHeight() - srcY);
        if (w <= 0 || h <= 0)
        {
            return;
        }
        Util.graphics(shape).drawRegion(img.image, srcX, srcY, w, h, mode >> 8,
            x + shape.offsetX, y + shape.offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the destination box with copies of the source region of the image.
     */
    public static void drawStretched(ImageSprite img, short srcX, short srcY, short srcWidth, short srcHeight,
        short x, short y, short width, short height, ShapeBase shape)
    {
        if (srcWidth <= 0 || srcHeight <= 0)
        {
            return;
        }
        short clipX = clipX(shape);
        short clipY = Util.clipY(shape);
        short clipWidth = shape.clipWidth;
        short clipHeight = shape.clipHeight;
        int left = x > clipX ? x : clipX;
        int top = y > clipY ? y : clipY;
        int right = Math.min(x + width, clipX + clipWidth);
        int bottom = Math.min(y + height, clipY + clipHeight);
        if (right <= left || bottom <= top)
        {
            return;
        }
        Util.setClip((short)left, (short)top, (short)(right - left), (short)(bottom - top), shape);
        for (int ty = y; ty < bottom; ty += srcHeight)
        {
            for (int tx = x; tx < right; tx += srcWidth)
            {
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
        if (count <= 0)
        {
            return;
        }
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
        int x = view.frameX + (view.width * fractionX >> 16);
        int y = view.frameY + (view.height * fractionY >> 16);
        drawPiece(view.level, view.frame, (short)x, (short)y, shape);
    }

    /**
     * Draws one piece of the frames at (x, y) plus the piece's offset.
     */
    public static void drawPiece(int index, AnimFrame frame, short x, short y, ShapeBase shape)
    {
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
     * setFrame under the name ResultPage uses.
     */
    public static void attachFrame(AnimFrame frame, LayoutWidget widget)
    {
        setFrame(frame, widget);
    }

    /**
     * Characters before the terminating 0.
     */
    public static int textLength(short[] chars)
    {
        int n = 0;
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
        int a = textLength(dst.chars);
        int b = textLength(src.chars);
        short[] chars = new short[a + b + 1];
        System.arraycopy(dst.chars, 0, chars, 0, a);
        System.arraycopy(src.chars, 0, chars, a, b);
        dst.chars = chars;
        dst.length = a + b;
    }

    /**
     * Gives the sprite a copy of the text and lays it out.
     */
    public static void setText(TextBuffer text, Sprite sprite)
    {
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
        sprite.visible = wrap;
        Util.updateSprite(sprite);
        Util.invalidate(sprite);
    }
}
