/*
 * Drives the running game with keypad presses and checks that cheat codes work only inside the
 * unlock window opened by 0789. One MIDlet runs for the whole class, and each test reads the
 * shared Game.state after its presses have been handled, so the tests depend on the timing of
 * GameRun.press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cheat codes typed on the phone's keypad: the unlock keys "0789", then a code and its digits.
 */
public class CheatTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start();
    }

    /** Each test starts with the cheats locked again. */
    @Before
    public void lock()
    {
        synchronized (Game.lock)
        {
            // Expiring is done under Game.lock because the game thread works on the same input
            // state; otherwise an unlock left by one test would carry into the next.
            Util.expire(Game.state.inputState);
        }
    }

    private static void type(String digits) throws Exception
    {
        for (int i = 0; i < digits.length(); i++)
        {
            // 48 plus the digit gives the MIDP numeric key codes, where KEY_NUM0 is 48.
            GameRun.press(48 + digits.charAt(i) - '0');
        }
    }

    @Test
    public void unlockedCodesSetDifficultySoundAndVibration() throws Exception
    {
        LevelState level = Game.state.levelState;
        type("0789");
        assertTrue(Game.state.inputState.paused);
        type("87852");
        assertEquals(2, level.soundMode);
        type("87861");
        assertEquals(1, level.vibrationMode);
        int version = Game.state.stack.current.version;
        type("87843");
        assertEquals(3, level.difficulty);
        assertEquals("a new difficulty is saved", version + 1, Game.state.stack.current.version);
    }

    @Test
    public void earlyOrWrongCodesDoNothing() throws Exception
    {
        LevelState level = Game.state.levelState;
        int sound = level.soundMode;
        type("87851");
        assertFalse(Game.state.inputState.paused);
        type("0789" + "87801");
        assertEquals(sound, level.soundMode);
        assertTrue("a wrong code only clears what was typed", Game.state.inputState.paused);
    }

    @Test
    public void unlockExpiresAfterThreeSeconds() throws Exception
    {
        LevelState level = Game.state.levelState;
        int vibration = level.vibrationMode;
        type("0789");
        // Each press takes about 460 ms, and 3.3 s of sleep passes the three-second window.
        Thread.sleep(3300);
        assertFalse(Game.state.inputState.paused);
        // The digit is chosen to differ from the current mode, so an accepted code would show.
        type("8786" + (vibration == 2 ? "1" : "2"));
        assertEquals(vibration, level.vibrationMode);
    }

    @Test
    public void gameCodesReachTheRunningGame() throws Exception
    {
        CombatController game = new CombatController(4, 4);
        Game.session.controller = game;
        type("0789" + "123");
        // Speed is held with 16 fractional bits, so 3 * 65536 reads as 3.
        assertEquals("the game clock runs 3 times as fast", 3 * 65536, Game.world.root.entities.speed);
        type("132");
        assertEquals(2, Game.state.controlMode);
        Game.session.controller = null;
        type("124");
        assertEquals("no game, no effect", 3 * 65536, Game.world.root.entities.speed);
    }
}
