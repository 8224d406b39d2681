/*
 * Starts the game and selects entry 1, then runs hideAndShow with two pairs of actions: the
 * MIDlet's pauseApp and startApp, and Display.setCurrent with a Form and then back to the canvas.
 * hideAndShow checks that hiding writes the save to the record store and stops the world clock. It
 * also checks that showing resumes the clock with the same menu and selection, and that keys still
 * work.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone hides the game (pauseApp, or another Displayable over the canvas) and shows it again.
 */
public class PauseTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start();
        // Starting at entry 1 separates a kept selection from one reset to 0.
        GameRun.press(GameRun.DOWN);
    }

    /** Hidden: saved and stopped; shown: the same screen and selection, running and taking keys. */
    private static void hideAndShow(Runnable hide, Runnable show) throws Exception
    {
        MenuScreen menu = (MenuScreen) GameRun.top();
        int selected = menu.pendingSprite.selectedIndex;
        StreamReader save = Game.state.stack.current;
        // Hiding should raise this version by exactly one.
        int version = save.version;

        hide.run();
        Thread.sleep(300);
        assertTrue(Game.mainScene.hidden);
        assertEquals(version + 1, save.version);
        // A new reader on the same slot, synced from the record store, shows that the written
        // version reached the store.
        StreamReader record = new StreamReader(save.slot);
        Game.syncSlot(0, record);
        assertEquals("the save is in the record store", save.version, record.version);
        // entities.position serves as the world clock: it must not move in 300 ms while hidden and
        // must have moved after showing.
        int clock = Game.world.root.entities.position;
        Thread.sleep(300);
        assertEquals("nothing runs while hidden", clock, Game.world.root.entities.position);

        show.run();
        Thread.sleep(500);
        assertFalse(Game.mainScene.hidden);
        assertTrue(Game.world.root.entities.position > clock);
        assertEquals(menu, GameRun.waitForScreen(1));
        assertEquals(selected, menu.pendingSprite.selectedIndex);
        // Each run moves the selection one step further, so the two tests leave different
        // selections behind.
        GameRun.press(GameRun.DOWN);
        assertEquals(selected + 1, menu.pendingSprite.selectedIndex);
    }

    @Test
    public void pauseAppSavesAndStartAppGoesOn() throws Exception
    {
        hideAndShow(new Runnable()
        {
            public void run()
            {
                Game.instance.pauseApp();
            }
        }, new Runnable()
        {
            public void run()
            {
                Game.instance.startApp();
            }
        });
    }

    @Test
    public void anotherDisplayableOverTheGame() throws Exception
    {
        final Display display = Display.getDisplay(Game.instance);
        hideAndShow(new Runnable()
        {
            public void run()
            {
                // A Form replaces the canvas as the current Displayable, which hides the game.
                display.setCurrent(new Form("Incoming call"));
            }
        }, new Runnable()
        {
            public void run()
            {
                display.setCurrent(Game.instance.canvas);
            }
        });
    }
}
