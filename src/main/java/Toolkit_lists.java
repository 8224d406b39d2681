// Working part of Toolkit for the area "lists"; merged into Toolkit.java when the areas are done.
public class Toolkit_lists extends Toolkit_board
{
    public static void setSelection(SelectableList list, int index, byte key)
    {
        Util.select(list, index, key);
    }

    public static void setEnabled(boolean enabled, Element element)
    {
        Util.setEnabled(enabled, element);
    }

    public static int rowOf(short cell, FrameState state)
    {
        return Engine.boundOf(14 + 5 * cell, state);
    }

    /** Row of the screen point (x, y), rounded down or up. */
    public static int projectRow(short x, short y, boolean up)
    {
        int n = 2 * y - x + (up ? 55 : 0);
        return n >= 0 ? n / 56 : -((55 - n) / 56);
    }

    /** Where a cell's slice is drawn (x high, y low): the smaller slices of types past 1 centred on the cell. */
    public static int screenPosition(int column, int row, int type)
    {
        int inset = type <= 1 ? 0 : 1;
        return Util.pack((short) ((column - row) * 28 + 3 * inset), (short) ((column + row) * 14 + 2 * inset));
    }

    /** Draws the slice of the cell when its column is in view. */
    public static void drawRow(short cell, int firstColumn, int lastColumn, FrameState state, ShapeBase shape, GridView view)
    {
        int column = Engine.columnOf(cell, state);
        if (column < firstColumn || column > lastColumn)
            return;
        int type = Engine.typeOf(cell, state);
        int row = rowOf(cell, state);
        drawSlice(view.slices[Engine.glyphFor(column, row, type)], screenPosition(column, row, type), shape);
    }

    /**
     * Draws the border of the board along its back (back 1: the row before the first, slice 12) or its front
     * (back 0: the row after the last, slice 13) for the columns in view.
     */
    public static void drawEdge(short back, int firstColumn, int lastColumn, int firstRow, int lastRow, FrameState state, ShapeBase shape, GridView view)
    {
        int row = back != 0 ? Engine.boundOf(8, state) - 1 : Engine.boundOf(10, state) + 1;
        if (row < firstRow || row > lastRow)
            return;
        int from = Math.max(firstColumn, Engine.boundOf(4, state));
        int to = Math.min(lastColumn, Engine.boundOf(6, state));
        for (int column = from; column <= to; column++)
            drawSlice(view.slices[back != 0 ? 12 : 13], screenPosition(column, row, 0), shape);
    }

    public static void drawSlice(ImageSprite slice, int position, ShapeBase shape)
    {
        short w = slice.imageWidth;
        short h = slice.imageHeight;
        Game.drawStretched(slice, (short) 0, (short) 0, w, h, (short) (position >> 16), (short) position, w, h, shape);
    }
}
