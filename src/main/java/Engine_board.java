// Working part of Engine for the area "board"; merged into Engine.java when the areas are done.
public class Engine_board extends Engine_save
{
    /** The frame value the last FrameState was made with. */
    public static int activeFrame;

    /** A game state's card, one piece until the players are seated, one player at the phone. */
    public static void initGameState(int fresh, GameState gs)
    {
        gs.timer = gs.layer = new Layer();
        gs.cells = gs.units = new Unit[] {new Unit(0)};
        gs.count = 1;
        gs.controlMode = 1;
    }

    /** Grid layout (Game.configureGrid). */
    public static void configureGrid(boolean a, boolean b, short gap, short size, Grid grid)
    {
        Game.configureGrid(a, b, gap, size, grid);
    }

    /** Entry index of pack id. */
    public static Object loadData(int index, int id)
    {
        return Game.entryAt(index, Util.stream(id));
    }

    /** Reads a text of a bank (Game.readText). */
    public static int readText(byte[] data, int at, TextBuffer text, TreeNode2 node)
    {
        return Game.readText(data, at, text, node);
    }

    /** The counter runs on the game world's timeline, with its slide (source). */
    public static void bindCounterSource(Animation source, CounterItem counter)
    {
        CellGroup world = Game.world.root.entities;
        world.attach(counter);
        Util.bindAnimation(world, source);
    }

    /** Frame shown by the counter (Game.setFrame). */
    public static void setCounterIndex(int index, CounterItem counter)
    {
        Game.setFrame(index, counter);
    }

    /** Moves the counter by dx, dy within its owner. */
    public static void setCounterPadding(short dx, short dy, CounterItem counter)
    {
        Game.setPosition((short) (counter.x + dx), (short) (counter.y + dy), counter);
    }
}
