// Working part of Engine for the area "lists"; merged into Engine.java when the areas are done.
public class Engine_lists extends Engine_board
{
    public static void markItem(int index, boolean focused, boolean pressed, boolean notify, SelectableList list)
    {
        Game.setSelection(index, focused, pressed, notify, list);
    }

    public static void updateList(SelectableList list, int gap, int index, boolean clip, boolean scrollOnly)
    {
        Game.layoutItems(list, gap, index, clip, scrollOnly);
    }

    public static void setItemOffset(int n, short value, ItemWidget widget)
    {
        Game.setItemStyle(n, value, widget);
    }

    public static void selectItem(int n, short value, ItemWidget widget)
    {
        Game.setItemStyle(n, value, widget);
    }

    /*
     * A board kept in a saved frame (FrameState.data): shorts at byte 0 the number of cells, 4 and 6 the least and
     * greatest column, 8 and 10 the least and greatest row; from byte 12, 5 bytes a cell: column (short), row
     * (short), type (byte). Cell 1 is where the pieces start; cells from 2 on are in the order of their rows.
     * A cell (column, row) is drawn at x = (column - row) * 28, y = (column + row) * 14.
     */

    /** The short at byte offset of the frame's data. */
    public static int boundOf(int offset, FrameState state)
    {
        byte[] data = state.data;
        return (short) (data[offset] << 8 | data[offset + 1] & 0xFF);
    }

    public static int cellCount(FrameState state)
    {
        return boundOf(0, state);
    }

    public static int columnOf(short cell, FrameState state)
    {
        return boundOf(12 + 5 * cell, state);
    }

    public static int typeOf(short cell, FrameState state)
    {
        return state.data[16 + 5 * cell];
    }

    /** Column of the screen point (x, y), rounded down or up. */
    public static int projectColumn(short x, short y, boolean up)
    {
        int n = x + 2 * y + (up ? 55 : 0);
        return n >= 0 ? n / 56 : -((55 - n) / 56);
    }

    /** Scroll position that puts the point of cell (column, row) at (dx, dy) from the view's corner. */
    public static int cornerPosition(int column, int row, int dx, int dy)
    {
        return Util.pack((short) ((column - row) * 28 + dx), (short) ((column + row) * 14 + dy));
    }

    /** Slice of GridView drawn for a cell: floor cells (type 0) alternate slices 0 and 1, type t uses slice t + 1. */
    public static int glyphFor(int column, int row, int type)
    {
        return type == 0 ? (column + row) & 1 : type + 1;
    }
}
