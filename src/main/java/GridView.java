/**
 * Draws a scrollable grid described by a FrameState, using 15 tile slices loaded from one
 * resource. Corner and start positions are found from the bounds and cells of gridLines, while the
 * scroll limits are fixed. draw first paints a sloped background of stretched strips. It then
 * shifts the graphics by the scroll and finds the visible column and row range. A pair of binary
 * searches picks the cell indexes to draw between two edge passes, and the offset is restored
 * before the superclass draws.
 */
public final class GridView extends ScrollView {

    public GridView(FrameState state) {
        slices = new ImageSprite[15];
        gridLines = state;
        DataStream stream = Toolkit.loadResource(213018);
        for(int i = 0; i < 15; i++)
            slices[i] = Engine.loadTile(stream, 73 + i);
    }

    /**
     * The left corners use bound 4 minus 1 and the right corners bound 6 plus 1; the top uses
     * bound 8 plus 1 and the bottom bound 10 plus 1, all with the same -88 and -95 arguments.
     */
    public final int topLeftCorner() {
        FrameState gl = gridLines;
        return Engine.cornerPosition(Engine.boundOf(4, gl) - 1, Engine.boundOf(8, gl) + 1, -88, -95);
    }

    public final int topRightCorner() {
        FrameState gl = gridLines;
        return Engine.cornerPosition(Engine.boundOf(6, gl) + 1, Engine.boundOf(8, gl) + 1, -88, -95);
    }

    public final int bottomLeftCorner() {
        FrameState gl = gridLines;
        return Engine.cornerPosition(Engine.boundOf(4, gl) - 1, Engine.boundOf(10, gl) + 1, -88, -95);
    }

    public final int bottomRightCorner() {
        FrameState gl = gridLines;
        return Engine.cornerPosition(Engine.boundOf(6, gl) + 1, Engine.boundOf(10, gl) + 1, -88, -95);
    }

    public final int getScrollLeft() {
        return 228;
    }

    public final int getScrollTop() {
        return -444;
    }

    public final int getScrollRight() {
        return 482;
    }

    public final int getScrollBottom() {
        return 130;
    }

    /**
     * The position comes back packed with x in the high 16 bits and y in the low 16 bits; X_REF is
     * added to x and Y_REF is subtracted from y before repacking.
     */
    public final int getStartPosition() {
        FrameState gl = gridLines;
        int position = Toolkit.screenPosition(Engine.columnOf((short)1, gl), Toolkit.rowOf((short)1, gl), 1);
        return Util.pack((short)((short)(position >> 16) + X_REF), (short)((short)(position & 0xffff) - Y_REF));
    }

    public final int createGlyph(short vertical) {
        FrameState gl = gridLines;
        return Engine.glyphFor(Engine.columnOf(vertical, gl), Toolkit.rowOf(vertical, gl), Engine.typeOf(vertical, gl));
    }

    /**
     * Cell types 0 and 1 give the pair (51, 46) and any other type (45, 41), packed high and low.
     */
    public final int createGlyph_indicator(short vertical) {
        int type = Engine.typeOf(vertical, gridLines);
        int i = type == 0 || type == 1 ? 51 : 45;
        int j = type == 0 || type == 1 ? 46 : 41;
        return Util.pack((short)i, (short)j);
    }

    public final int setSecondaryColor(short vertical) {
        FrameState gl = gridLines;
        return Toolkit.screenPosition(Engine.columnOf(vertical, gl), Toolkit.rowOf(vertical, gl), Engine.typeOf(vertical, gl));
    }

    public final void draw(ShapeBase rectangle) {
        short scrollX = this.scrollX;
        short scrollY = this.scrollY;
        ImageSprite tile = slices[14];
        int skew;
        // With a negative scroll the strip start moves one pixel: scrollX 25 gives tx = clamp(-25,
        // -9, 0) = -9, while scrollX -3 gives tx = clamp(4, -9, 0) = 0.
        if(scrollX < 0)
            skew = 1;
        else
            skew = 0;
        int tx = Engine.clamp(-scrollX + skew, -9, 0);
        int count = 0;
        // The background starts at an x-dependent height and falls 2 pixels per 10 pixel strip, so
        // the 19 strips, each a 10 by 90 tile source stretched to 10 by 370, form a slope.
        int ty = Engine.clamp((scrollX / 10 - skew) * 2 - scrollY, -179, -89);
        do {
            Game.drawStretched(tile, (short)0, (short)0, (short)10, (short)90, (short)tx, (short)ty, (short)10, (short)370, rectangle);
            tx += 10;
            ty += 2;
        } while(++count < 19);

        // Rows and edges are drawn in scrolled coordinates; the same amounts are added back before
        // super.draw.
        rectangle.offsetX = (short)((short)-this.scrollX + rectangle.offsetX);
        rectangle.offsetY += (short)-this.scrollY;
        FrameState gl = gridLines;
        // The clip rectangle is widened by 29 on the left, 35 on top, 38 on the right and 41 at
        // the bottom before projecting, so partly visible cells at the border are included.
        int firstColumn = Engine.projectColumn((short)(Game.clipX(rectangle) - 29), (short)(Util.clipY(rectangle) - 35), false);
        short clipX = Game.clipX(rectangle);
        short clipY = Util.clipY(rectangle);
        int lastColumn = Engine.projectColumn((short)((short)(clipX + rectangle.clipWidth) + 38), (short)((short)(clipY + rectangle.clipHeight) + 41), true);
        short rightX = Game.clipX(rectangle);
        short topY = Util.clipY(rectangle);
        int firstRow = Toolkit.projectRow((short)((short)(rightX + rectangle.clipWidth) + 38), (short)(topY - 35), false);
        int lastRow = Toolkit.projectRow((short)(Game.clipX(rectangle) - 29), (short)((short)(Util.clipY(rectangle) + rectangle.clipHeight) + 41), true);
        int cells = Engine.cellCount(gl);
        short lowerBound = (short)firstRow;
        short upperBound = (short)lastRow;
        short lastIndex = (short)(cells - 1);
        // binary search for the first index whose row is not below the visible range
        short low = 2;
        short high = lastIndex;
        while(low <= high) {
            int mid = (high + low) / 2;
            if(Toolkit.rowOf((short)mid, gl) < lowerBound) {
                low = (short)(mid + 1);
                continue;
            }
            high = (short)(mid - 1);
        }
        short first = low;
        // binary search for the last index whose row is inside the visible range
        short low2 = low;
        short high2 = lastIndex;
        while(low2 <= high2) {
            int mid = (high2 + low2) / 2;
            if(Toolkit.rowOf((short)mid, gl) <= upperBound) {
                low2 = (short)(mid + 1);
                continue;
            }
            high2 = (short)(mid - 1);
        }
        // Packing and unpacking gives back first in the high half and high2 in the low half.
        int range = Util.pack(first, high2);
        short from = (short)(range >> 16);
        short to = (short)(range & 0xffff);
        // Edge pass 1 comes before the rows and edge pass 0 after them.
        Toolkit.drawEdge((short)1, firstColumn, lastColumn, firstRow, lastRow, gl, rectangle, this);
        for(short index = from; index <= to; index++)
            Toolkit.drawRow(index, firstColumn, lastColumn, gl, rectangle, this);
        Toolkit.drawEdge((short)0, firstColumn, lastColumn, firstRow, lastRow, gl, rectangle, this);
        rectangle.offsetX = (short)(this.scrollX + rectangle.offsetX);
        rectangle.offsetY += this.scrollY;
        super.draw(rectangle);
    }

    public FrameState gridLines;
    public ImageSprite slices[];
    private static final int X_REF = 88;
    private static final int Y_REF = 173;

}
