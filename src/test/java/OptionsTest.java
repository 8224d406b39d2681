/*
 * Two tests share one started game. The first changes both options with keys, leaves, rereads the
 * save as a new start would through GameScene's step 4, and checks the values survived and that
 * reopening scrolls the lists to them. The second calls the settings handlers directly with values
 * out of range and checks that neither the levels nor the save change.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The options (screen 2): left and right change the value of the selected entry, Back keeps them in the
 * profile, the save brings them back; the settings codes ignore values out of their range.
 */
public class OptionsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start();
    }

    private static OptionsScreen open() throws Exception
    {
        // Main menu entry 1 opens the options, assuming the selection is at entry 0.
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.LEFT_SOFT);
        return (OptionsScreen) GameRun.waitForScreen(2);
    }

    @Test
    public void changedOptionsAreKeptAndComeBackAfterSaveAndReload() throws Exception
    {
        OptionsScreen options = open();
        // getList(2, 4) and getList(2, 5) are the two option lists on screen 2.
        assertEquals(0, Toolkit.getList(2, 4).selectedIndex);
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.DOWN);
        // Three RIGHT presses stop at index 2, so the second list has three values.
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.RIGHT);
        assertEquals("past the last value nothing moves", 2, Toolkit.getList(2, 5).selectedIndex);
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(1);
        Unit unit = Game.state.unit;
        assertEquals(1, unit.choice);
        // Index 2 of the second list is stored in the unit as 4.
        assertEquals(4, Toolkit.getUnitValue(1, unit));

        synchronized (Game.lock)
        {
            // The pause writes the save before the state is replaced, so the reread below finds
            // the changed options.
            Game.mainScene.onPause();
            Game.state.stack = new Util(8);
            Game.state.unit = new Unit(1);
            int[] steps = new int[13];
            // The step array is prepared as the start does, with step 4 added, and the flags are
            // cleared afterwards so later updates do not repeat that step.
            steps[12] = -1;
            Util.addStep(4, steps);
            Game.state.flags = steps;
            ((GameScene) Game.mainScene).update(0, 0);
            Game.state.flags = null;
        }
        assertEquals(1, Game.state.unit.choice);
        assertEquals(4, Toolkit.getUnitValue(1, Game.state.unit));

        // The menu kept entry 1 selected, so UP returns it to 0 before open presses DOWN again.
        GameRun.press(GameRun.UP);
        assertEquals(options, open());
        assertEquals(1, Toolkit.getList(2, 4).selectedIndex);
        assertEquals(2, Toolkit.getList(2, 5).selectedIndex);
        // Positions go 124 per index, so index 1 gives 124 and index 2 gives 248.
        assertEquals("B is in view", 124, Toolkit.getList(2, 4).scrollPos());
        assertEquals("4 is in view", 248, Toolkit.getList(2, 5).scrollPos());
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(1);
    }

    @Test
    public void settingsOutOfRangeAreIgnored() throws Exception
    {
        LevelState level = Game.state.levelState;
        level.difficulty = 2;
        level.soundMode = 1;
        level.vibrationMode = 2;
        int version = Game.state.stack.current.version;
        SettingsControl[] codes = new SettingsControl[3];
        for (int id = 14; id <= 16; id++)
        {
            codes[id - 14] = (SettingsControl) Game.state.keys[id];
            // Handler 14 gets 4 and the others get 3, then each gets 9. All of these are rejected,
            // as the checks below show.
            codes[id - 14].onKey(id == 14 ? 4 : 3);
            codes[id - 14].onKey(9);
        }
        assertEquals(2, level.difficulty);
        assertEquals(1, level.soundMode);
        assertEquals(2, level.vibrationMode);
        assertEquals("nothing saved", version, Game.state.stack.current.version);
        // A value in range is taken, so the handler itself works.
        codes[1].onKey(0);
        assertEquals(0, level.soundMode);
    }
}
