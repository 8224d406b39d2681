/**
 * Helpers for the board's drawing, the card screen and the menus.
 */
public class Toolkit
{
    public static DataStream loadResource(int id)
    {
        return Util.openStream(id);
    }

    /** List index of the screen's pack (packId); -1 is the screen's own list, entry 3. */
    public static SelectableList getList(int packId, int index)
    {
        return Util.getList(Util.openStream(packId), index < 0 ? 3 : index);
    }

    /** The player's profile, whose options OptionsScreen shows. */
    public static Unit getActiveUnit()
    {
        return Game.state.unit;
    }

    /** How many of the unit's four player places hold the value (1 = taking part). */
    public static int getUnitValue(int value, Unit unit)
    {
        int count = 0;

        for (int i = 0; i < 4; i++)
        {
            // Only the low two bits of a place are compared. The rest are ignored.
            if ((unit.players[i] & 3) == value)
            {
                count++;
            }
        }

        return count;
    }

    /** A copy of the list's item, to be shown over the screens. */
    public static ActorView createItemView(int index, SelectableList list)
    {
        return (ActorView) Game.copy(Util.itemAt(index, list));
    }

    /** Lays out a plain box (pack 147474, style level) with no header. */
    public static void setItemBounds(short x, short y, short width, short height, int level, ItemWidget widget)
    {
        // null and false mean no header, unlike Util.layoutWidget.
        widget.init(x, y, width, height, level, null, false);
    }

    /** The phone's screen is too short for the full menus. */
    public static boolean isShortLayout(GameState state)
    {
        return Game.director.getHeight() < 208;
    }

    public static int rowOf(short cell, FrameState state)
    {
        return Engine.boundOf(14 + 5 * cell, state);
    }

    /** Row of the screen point (x, y), rounded down or up. */
    public static int projectRow(short x, short y, boolean up)
    {
        int n = 2 * y - x + (up ? 55 : 0);
        // Rounds toward minus infinity: n from -56 to -1 gives -1, where n / 56 would give 0. With
        // x 0, y 30, rounding down gives row 1 and rounding up gives row 2.
        return n >= 0 ? n / 56 : -((55 - n) / 56);
    }

    /** Where a cell's slice is drawn (x high, y low): the smaller slices of types past 1 centred on the cell. */
    public static int screenPosition(int column, int row, int type)
    {
        // Types 0 and 1 fill the cell. The others are moved 3 right and 2 down.
        int inset = type <= 1 ? 0 : 1;
        // Column 2, row 1, type 0 gives x 28, y 42.
        return Util.pack((short) ((column - row) * 28 + 3 * inset), (short) ((column + row) * 14 + 2 * inset));
    }

    /** Draws the slice of the cell when its column is in view. */
    public static void drawRow(short cell, int firstColumn, int lastColumn, FrameState state, ShapeBase shape, GridView view)
    {
        int column = Engine.columnOf(cell, state);
        // Columns out of view are skipped before any other lookup.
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
        // The edge row lies just outside the board's rows, before the first or after the last.
        int row = back != 0 ? Engine.boundOf(8, state) - 1 : Engine.boundOf(10, state) + 1;
        if (row < firstRow || row > lastRow)
            return;
        // Only columns both in view and on the board get an edge slice.
        int from = Math.max(firstColumn, Engine.boundOf(4, state));
        int to = Math.min(lastColumn, Engine.boundOf(6, state));
        for (int column = from; column <= to; column++)
            drawSlice(view.slices[back != 0 ? 12 : 13], screenPosition(column, row, 0), shape);
    }

    public static void drawSlice(ImageSprite slice, int position, ShapeBase shape)
    {
        short w = slice.imageWidth;
        short h = slice.imageHeight;
        // Source and target sizes are the same, so the slice is drawn at its own size.
        Game.drawStretched(slice, (short) 0, (short) 0, w, h, (short) (position >> 16), (short) position, w, h, shape);
    }

    /** The category whose card the screen shows (6: none); the corner badge shows only with a category. */
    public static void applyMode(int mode, CardScreen screen)
    {
        screen.mode = mode;
        // The badge shows for categories 0 to 5 only.
        Util.setVisible(mode != 6, screen.infoPanel);
    }

    /** Puts the answer slots on the screen: those in play (count of them) shown, the others hidden. */
    public static void applyLayerMode(int count, Layer card, CardScreen screen)
    {
        for (int i = 0; i < 3; i++)
        {
            // A slot not yet on the screen is attached first, so after each call all three are
            // attached.
            if (screen.slots[i].owner == null)
                Game.attach(screen, screen.slots[i]);
            // Slots past count stay attached but hidden.
            Util.setVisible(i < count, screen.slots[i]);
        }
    }

    /** Sets the difficulty and saves the settings at once, as a pause does. */
    public static void applyDifficulty(int difficulty, LevelState level)
    {
        level.difficulty = difficulty;
        Game.state.scene.onPause();
    }
}
