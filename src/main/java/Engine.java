public class Engine
{
    /**
     * The value kept within [min, max].
     */
    public static int clamp(int value, int min, int max)
    {
        // min is tested first, so when min > max a value below min still gets min.
        return value < min ? min : value > max ? max : value;
    }

    // Pack lookups and slot bindings under the names CardScreen, ActorSprite and GridView use.

    public static TypedHolder loadFrame(DataStream ds, int index)
    {
        return Game.getHolder(ds, index);
    }

    public static Context getContext(DataStream ds, int index)
    {
        return Game.getContext(ds, index);
    }

    public static ImageSprite loadTile(DataStream ds, int index)
    {
        return (ImageSprite) ds.entry(index);
    }

    /** Sets the bits of the mask in the unit's player place to the value. */
    public static void setUnitSlot(int index, int value, int mask, Unit unit)
    {
        // Only the masked bits change. Players 0b1010 with mask 0b0110 and value 0b0100 become
        // 0b1100.
        unit.players[index] = (byte) (unit.players[index] & ~mask | value & mask);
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
        // Big-endian and signed: the bytes 0xFF 0xFE give -2.
        return (short) (data[offset] << 8 | data[offset + 1] & 0xFF);
    }

    public static int cellCount(FrameState state)
    {
        return boundOf(0, state);
    }

    public static int columnOf(short cell, FrameState state)
    {
        // Cell n's record starts at 12 + 5n. For cell 2 the column is at 22, the row at 24 and the
        // type at 26.
        return boundOf(12 + 5 * cell, state);
    }

    public static int typeOf(short cell, FrameState state)
    {
        // The type byte is signed.
        return state.data[16 + 5 * cell];
    }

    /** Column of the screen point (x, y), rounded down or up. */
    public static int projectColumn(short x, short y, boolean up)
    {
        // A cell's point has x + 2y = 56 * column (28(c - r) + 28(c + r)). Adding 55 before
        // dividing rounds up, e.g. x 28, y 14 gives exactly column 1.
        int n = x + 2 * y + (up ? 55 : 0);
        // Java division cuts toward zero, so negative sums take this form to round down: n = -1
        // gives -1 and n = -57 gives -2.
        return n >= 0 ? n / 56 : -((55 - n) / 56);
    }

    /** Scroll position that puts the point of cell (column, row) at (dx, dy) from the view's corner. */
    public static int cornerPosition(int column, int row, int dx, int dy)
    {
        // Cell (2, 1) with dx 10, dy 5 gives x 38, y 47, packed into one int by Util.pack.
        return Util.pack((short) ((column - row) * 28 + dx), (short) ((column + row) * 14 + dy));
    }

    /** Slice of GridView drawn for a cell: floor cells (type 0) alternate slices 0 and 1, type t uses slice t + 1. */
    public static int glyphFor(int column, int row, int type)
    {
        // Floor slices form a checkerboard: (3, 4) takes slice 1 and (3, 3) takes slice 0.
        return type == 0 ? (column + row) & 1 : type + 1;
    }

    /** The frame value the last FrameState was made with. */
    public static int activeFrame;

    /** A game state's card, one piece until the players are seated, one player at the phone. */
    public static void initGameState(int fresh, GameState gs)
    {
        // card and layer are one object, and cells and units are one array, so a change through
        // either name shows through the other.
        gs.card = gs.layer = new Layer();
        gs.cells = gs.units = new Unit[] {new Unit(0)};
        gs.count = 1;
        gs.controlMode = 1;
    }

    /** Entry index of pack id. */
    public static Object loadData(int index, int id)
    {
        // The pack is opened by id on every call.
        return Game.entryAt(index, Util.stream(id));
    }

    /** The counter runs on the game world's timeline, with its slide (source). */
    public static void bindCounterSource(Animation source, CounterItem counter)
    {
        // The counter joins the world's entities before the slide is bound to that group.
        CellGroup world = Game.world.root.entities;
        world.attach(counter);
        Util.bindAnimation(world, source);
    }

    /** Moves the counter by dx, dy within its owner. */
    public static void setCounterPadding(short dx, short dy, CounterItem counter)
    {
        // Only the position moves, and the sums are cut to short.
        Game.setPosition((short) (counter.x + dx), (short) (counter.y + dy), counter);
    }

    /** The canvas (its root is the scene the hud is attached to). */
    public static MainCanvas hud;

    /** Puts the element on top of the scene (the hud). */
    public static void attachTo(Element element, Node parent)
    {
        Game.attach(parent, element);
    }
}
