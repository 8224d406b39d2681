/**
 * Draws its children repeated over its own area. Bit 30 of flags turns on horizontal tiling and
 * the sign bit turns on vertical tiling; each axis uses the content extent plus a gap packed in
 * flags. For every tile it shifts the shape's offset, draws the children, and then restores the
 * offset. When hidden is set, each tile is drawn clipped to its overlap with the current clip.
 * tick refreshes the node before the superclass tick.
 */
public final class Grid extends Node
{
    public int flags;

    /**
     * Whether the tiled content scrolls by itself.
     */
    public boolean active;

    public final void tick(int tickCount,  int step)
    {
        Util.refreshNode(this);
        super.tick(tickCount, step);
    }
    
    public final void draw(ShapeBase shape)
    {
        short spacingX = 0;
        int repetitionsX = 1;

        if((this.flags & 0x40000000) != 0) // tile horizontally
        {
            int extent = Game.getExtent(this, 0);
            // The tile size is the extent's low short minus its high short, plus the horizontal
            // gap held in the low 15 bits of flags. For example, low 40, high 0 and gap 8 give 48;
            // with width 100 that makes 2 + 100 / 48 = 4 repetitions, stepping by -48.
            int size = (short) (extent & 65535) - (short) (extent >> 16) + (short) (this.flags >> 0 & Short.MAX_VALUE);
            repetitionsX = 2 + this.width / size;
            spacingX = (short) -size;
        }

        short spacingY = 0;
        int repetitionsY = 1;

        if((this.flags & Integer.MIN_VALUE) != 0) // tile vertically
        {
            int extent = Game.getExtent(this, 1);
            // The vertical gap comes from bits 15 to 29 of flags.
            int size = (short) (extent & 65535) - (short) (extent >> 16) + (short) (this.flags >> 15 & Short.MAX_VALUE);
            repetitionsY = 2 + height / size;
            spacingY = (short) -size;
        }

        short startX = this.scrollX;
        short repeatY = (short) (scrollY + 0);
        
        // Tiles start at the scroll position and move by the negative spacing, so each later
        // tile's repeat position lies one size below the previous one.
        for(int i = repetitionsY - 1; i >= 0; i--)
        {
            short repeatX = (short) (startX + 0);

            for(int j = repetitionsX - 1; j >= 0; j--)
            {
                // relative shift between different tiles (in pixels)
                short distX = (short) (x - repeatX);
                short distY = (short) (y - repeatY);

                // shift viewport the opposite way in order to accomodate the spacing
                shape.offsetX += distX;
                shape.offsetY += distY;

                if(!this.hidden)
                {
                    Game.drawChildren(shape, this);
                }
                else
                {
                    short sX = Game.clipX(shape);
                    short sY = Util.clipY(shape);
                    short sWidth = shape.clipWidth;
                    short sHeight = shape.clipHeight;

                    // Intersects the tile's rectangle with the current clip rectangle, one edge at
                    // a time.
                    short rX = repeatX;
                    short rY = repeatY;
                    short rWidth = width;
                    int sEndX = sX + sWidth;
                    int rEndX = repeatX + rWidth;
                    int sEndY = sY + sHeight;
                    int rEndY = repeatY + height;

                    if(sX > repeatX)
                    {
                        rX = sX;
                    }

                    if(sY > rY)
                    {
                        rY = sY;
                    }

                    if(sEndX < rEndX)
                    {
                        rEndX = sEndX;
                    }

                    if(sEndY < rEndY)
                    {
                        rEndY = sEndY;
                    }

                    short rightOverlap = (short) (rEndX - rX);
                    short bottomOverlap = (short) (rEndY - rY);

                    // does the tile overlap the clip area?
                    if(rightOverlap > 0 && bottomOverlap > 0)
                    {
                        Util.setClip(rX, rY, rightOverlap, bottomOverlap, shape);
                        Game.drawChildren(shape, this);
                        Util.setClip(sX, sY, sWidth, sHeight, shape);
                    }
                }

                // Undoes this tile's shift so the next tile starts from the original offset.
                shape.offsetX = (short) ((short) -distX + shape.offsetX);
                shape.offsetY += (short) -distY;

                repeatX += spacingX;
            }

            repeatY += spacingY;
        }
    }
}
