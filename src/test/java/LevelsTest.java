import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Play opens the levels (screen 6, GridScreen): the levels up to the profile's progress + 1, the keys move the
 * selection and the chooser strip follows it; the chosen level starts the game (screen 4) in its mode from pack
 * -2146779108 (level 1 the battle, the others the campaign).
 */
public class LevelsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start();
    }

    /** Back to the main menu, the profile's progress (highest campaign level won) and last level won set. */
    private static GridScreen openLevels(int progress, int lastWon) throws Exception
    {
        // Quit from the game, Back from the levels
        for (int i = 0; i < 3 && GameRun.top().screenId != 1; i++)
        {
            GameRun.press(GameRun.RIGHT_SOFT);
            Thread.sleep(500);
        }
        GameRun.waitForScreen(1);
        synchronized (Game.lock)
        {
            // values[2] and values[3] of the profile head hold the progress and the last level
            // won. They are set under the lock so that no frame sees one without the other.
            Game.state.unit.head.values[2] = (short) progress;
            Game.state.unit.head.values[3] = (short) lastWon;
        }
        // Play is the first entry of the main menu
        GameRun.press(GameRun.FIRE);
        return (GridScreen) GameRun.waitForScreen(6);
    }

    @Test
    public void playLevelGame() throws Exception
    {
        GridScreen levels = openLevels(0, 0);
        SelectableList list = levels.list;
        // The count is progress + 2: 2 here, and 5 for progress 3.
        assertEquals(2, list.count);
        assertEquals("Level 1\nLevel 2\n", GameRun.texts(list.layout));
        // The selection starts on the last open level.
        assertEquals(1, list.selectedIndex);
        // The chooser strip moves 26 per level: index 1 gives 26, index 4 gives 104.
        assertEquals(26, levels.chooser.scrollX);

        GameRun.press(GameRun.UP);
        assertEquals(0, list.selectedIndex);
        assertEquals(0, levels.selectedIndex);
        assertEquals(0, levels.chooser.scrollX);
        GameRun.press(GameRun.DOWN);
        assertEquals(1, list.selectedIndex);
        assertEquals(26, levels.chooser.scrollX);

        // the middle key starts the selected level: level 2, the campaign
        GameRun.press(GameRun.FIRE);
        GameRun.waitForScreen(4);
        assertEquals(1, Game.state.levelIndex);
        // Kind 1 is the campaign and 0 the battle, matching the levels in the class comment.
        assertEquals(1, Game.state.kind);
        assertTrue(Game.state.unit.active);

        // quit, then level 1 with the Start key: the battle
        levels = openLevels(0, 0);
        // Quitting the game leaves the unit inactive.
        assertTrue(!Game.state.unit.active);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.LEFT_SOFT);
        GameRun.waitForScreen(4);
        assertEquals(0, Game.state.levelIndex);
        assertEquals(0, Game.state.kind);
    }

    @Test
    public void noLevelPastProgressPlusOne() throws Exception
    {
        GridScreen levels = openLevels(3, 3);
        SelectableList list = levels.list;
        assertEquals(5, list.count);
        for (int i = 0; i < list.count; i++)
        {
            assertTrue(list.items[i].enabled);
        }
        assertEquals(4, list.selectedIndex);
        // Down on the last open level stays there, since nothing past it can be chosen.
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.DOWN);
        assertEquals(4, list.selectedIndex);
        assertEquals(4 * 26, levels.chooser.scrollX);

        GameRun.press(GameRun.LEFT_SOFT);
        GameRun.waitForScreen(4);
        assertEquals(4, Game.state.levelIndex);
        assertEquals(1, Game.state.kind);
    }
}
