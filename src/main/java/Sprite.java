/**
 * A text element drawn with a font image. load reads its text, its font, a line flag and an
 * alignment, then lays the text out through Util.updateSprite; refresh lays it out again when the
 * width has changed. draw renders text that has more than one frame line by line from frameRanges,
 * skipping lines above the clip; any other text is drawn as a single run. Pieces that lie fully
 * inside the clip are drawn with shape.dirty set to true, and it is set to false afterwards.
 */
public final class Sprite extends Element
{
    public TextBuffer text = new TextBuffer(0);
    /** Its own text while it stands in for another (InfoPage, ResultPage: updateSelection). */
    public TextBuffer content;
    public short frame;          // first frame shown
    public short[] offsets;      // horizontal offset for every frame
    public int count;            // total amount of characters
    public short lastY;          // width the text was last laid out for
    public TypedHolder source;   // font image
    public int[] frameRanges;    // per frame: start character index (low 16 bits), end index (high 16 bits)
    public short frameCount;     // no. of frames in text (which has to be scrolled)
    public boolean visible;
    public boolean flipped;
    public byte depth = 0;
    
    public Sprite(Node parent)
    {
        frameCount = 1;
        Game.addChild(parent, this);
    }
    
    public Sprite()
    {
        frameCount = 1;
    }
    
    /**
     * Reads the element, its text, its font, whether it lays the text out in lines, and its alignment.
     */
    public final void load(DataStream stream)
    {
        Game.loadElement(stream, this);
        text = (TextBuffer) Util.readObject((byte)0, true, false, stream);
        source = (TypedHolder) Util.readObject((byte)0, true, false, stream);
        visible = Game.readByte(stream) != 0;
        depth = Game.readByte(stream);
        Util.updateSprite(this);
    }

    public final void refresh()
    {
        // lastY holds the width used by the last layout, so only text laid out in lines whose
        // width has changed is laid out again.
        if(visible && lastY != width)
        {
            Util.updateSprite(this);
        }
    }
    
    public final void setupView()
    {
        if(visible2 && visible)
        {
            Util.refresh((Element) this);
        }
        
        super.setupView();
    }
    
    public final void draw(ShapeBase shape)
    {
        TextBuffer buffer = text;
        TypedHolder image = source;
        // A text whose first char is 0 counts as empty; nothing is drawn for it, nor when there is
        // no font.
        boolean empty = buffer.chars[0] == 0;
        
        if(!empty && image != null)
        {
            if(visible && frameCount > 1)
            {
                int[] ranges = frameRanges;
                short frames = frameCount;
                short left = x;
                short top = y;
                short w = width;
                short h = height;
                short first = frame;
                byte align = depth;
                short[] shifts = offsets;
                if(image == null)
                {
                    return;
                }
                // The line height is byte 1 of the font resource, and the first line is shorter by
                // byte 2.
                byte lineHeight = ((Resource) image.brush).buffer[1];
                int firstHeight = lineHeight - ((Resource) image.brush).buffer[2];
                short screenX = (short)(left + shape.offsetX);
                short originY = shape.offsetY;
                short screenY = (short)(top + originY);
                boolean insideX;
                if(screenX >= shape.clipX && (short)(screenX + w - 1) <= (short)(shape.clipX + shape.clipWidth - 1))
                {
                    insideX = true;
                } else
                {
                    insideX = false;
                }
                short clipTop = shape.clipY;
                short clipBottom = (short)(shape.clipY + shape.clipHeight - 1);
                short bottom = (short)(screenY + h - 1);
                int hidden = clipTop - screenY;
                int line = first;
                int startY = screenY;
                // skip the lines above the clip area
                if(hidden > 0)
                {
                    startY = screenY + hidden;
                    if(hidden > firstHeight)
                    {
                        line = first + 1 + (hidden - firstHeight) / lineHeight;
                        firstHeight = lineHeight;
                    }
                }
                // Nothing is drawn when every line lies above the clip.
                if(line > frames - 1)
                {
                    return;
                }
                short endY = bottom;
                if(bottom > clipBottom)
                {
                    endY = clipBottom;
                }
                int skipped = (line - first) * lineHeight;
                // drawY is the element-relative top of the first line drawn, including the skipped
                // lines.
                short drawY = (short)(screenY - shape.offsetY + skipped);
                int visibleTop = startY - originY;
                int visibleBottom = endY - originY;
                int lineTop = top + skipped;
                int lineBottom = lineTop + firstHeight;
                do
                {
                    boolean inside;
                    // A line is drawn marked dirty only when the element fits the clip
                    // horizontally and the whole line lies between the visible top and bottom.
                    if(insideX && lineTop >= visibleTop && lineBottom - 1 <= visibleBottom)
                    {
                        inside = true;
                    } else
                    {
                        inside = false;
                    }
                    shape.dirty = inside;
                    // Each range packs the line's first character index in the low 16 bits and its
                    // last, inclusive, in the high 16 bits; hence end - start + 1 characters are
                    // drawn.
                    int end = ranges[line] >> 16;
                    int start = ranges[line] & 0xffff;
                    Game.drawText(shape, buffer, (short)(left + Game.align(align, w, shifts[line])), drawY, start, end - start + 1, image);
                    drawY += lineHeight;
                    line++;
                    lineTop = lineBottom;
                    lineBottom += lineHeight;
                }
                while(line < frames && lineTop <= visibleBottom);
                shape.dirty = false;
                return;
            }
            short left = x;
            short top = y;
            short w = width;
            short h = height;
            byte align = depth;
            int length = count;
            short shift = offsets[0];
            if(buffer.chars[0] == 0)
            {
                return;
            }
            short screenX = (short)(left + shape.offsetX);
            short screenY = (short)(top + shape.offsetY);
            short clipX = shape.clipX;
            short clipY = shape.clipY;
            short clipWidth = shape.clipWidth;
            short clipHeight = shape.clipHeight;
            // Text fully inside the clip is drawn marked dirty, partly visible text is drawn
            // without setting dirty, and text with no overlap returns without drawing.
            if(screenX >= clipX && screenY >= clipY && (short)(screenX + w - 1) <= (short)(clipX + clipWidth - 1)
                    && (short)(screenY + h - 1) <= (short)(clipY + clipHeight - 1))
            {
                shape.dirty = true;
            } else
            {
                boolean overlaps;
                if(screenX + w > clipX && screenY + h > clipY && clipX + clipWidth > screenX && clipY + clipHeight > screenY)
                {
                    overlaps = true;
                } else
                {
                    overlaps = false;
                }
                if(!overlaps)
                {
                    return;
                }
            }
            // The single run draws all count characters, starting at 0, placed by the first
            // offset.
            Game.drawText(shape, buffer, (short)(left + Game.align(align, w, shift)), top, 0, length, image);
            shape.dirty = false;
            return;
        }
    }
}
