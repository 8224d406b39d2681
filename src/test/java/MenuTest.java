import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The menus with the phone's keys: up and down move, the middle key or the left soft key opens, the right
 * soft key goes back; the choice dialogs and the confirm before leaving the game (the last test: it ends the game).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    private static MenuScreen menu;

    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start();
        menu = (MenuScreen) GameRun.top();
    }

    private static int selected()
    {
        // pendingSprite is the menu's selectable list.
        return menu.pendingSprite.selectedIndex;
    }

    private static void select(int index) throws Exception
    {
        // Same precondition as the other helpers: the index must exist, because the selection
        // stops at the ends.
        while (selected() != index)
        {
            GameRun.press(selected() < index ? GameRun.DOWN : GameRun.UP);
        }
    }

    /** A screen's command, as one of its entries gives it. */
    private static void command(int command) throws Exception
    {
        synchronized (Game.lock)
        {
            // The command is processed with the overlay layer as its target, as an entry would
            // send it.
            Game.processKey(command, Game.state.overlayLayer);
        }
    }

    @Test
    public void a_upAndDownMoveTheSelectionAndItsArrows() throws Exception
    {
        Thread.sleep(300);
        assertEquals(0, selected());
        assertFalse("no arrow up at the first entry", Util.findCounter(44).visible2);
        assertTrue(Util.findCounter(45).visible2);
        GameRun.press(GameRun.UP);
        assertEquals(0, selected());
        GameRun.press(GameRun.DOWN);
        assertEquals(1, selected());
        // Entry 1's command is 2, the id of the screen that entry 1 opens in the c_ test.
        assertEquals("the left soft key takes the entry's command", 2, menu.primaryBuffer.target.timer);
        assertTrue(Util.findCounter(44).visible2);
        // Entry 6 is the last one, so the DOWN press that follows leaves the selection at 6.
        select(6);
        GameRun.press(GameRun.DOWN);
        assertEquals(6, selected());
        assertTrue(Util.findCounter(44).visible2);
        assertFalse("no arrow down at the last entry", Util.findCounter(45).visible2);
        // Resets the selection to 0, so the next test's select starts from a known place.
        select(0);
    }

    @Test
    public void b_keysThatMeanNothingAreIgnored() throws Exception
    {
        select(2);
        // Key codes with no meaning on the menu. None of them may open a page or move the
        // selection.
        int[] keys = {GameRun.LEFT, GameRun.RIGHT, 42, 35, 49};
        for (int i = 0; i < keys.length; i++)
        {
            GameRun.press(keys[i]);
        }
        assertEquals(menu, GameRun.waitForScreen(1));
        assertEquals(2, selected());
        GameRun.press(GameRun.FIRE);
        ViewHandler help = GameRun.waitForScreen(3);
        // On Help, the left soft key, the middle key and key 42 keep the same handler on top, as
        // the check below shows.
        GameRun.press(GameRun.LEFT_SOFT);
        GameRun.press(GameRun.FIRE);
        GameRun.press(42);
        assertEquals(help, GameRun.waitForScreen(3));
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(1);
    }

    @Test
    public void c_eachEntryOpensItsScreenAndBackReturns() throws Exception
    {
        // Screens opened by entries 1 to 5 in turn. Entry 2 opens Help and entry 4 opens the More
        // games page, screen 188.
        int[] screens = {2, 3, 5, 188, 7};
        for (int i = 0; i < screens.length; i++)
        {
            select(i + 1);
            // Even loop indexes (entries 1, 3 and 5) use the middle key and odd ones use the left
            // soft key, so both ways of opening are exercised.
            GameRun.press(i % 2 == 0 ? GameRun.FIRE : GameRun.LEFT_SOFT);
            GameRun.waitForScreen(screens[i]);
            GameRun.press(GameRun.RIGHT_SOFT);
            assertEquals(menu, GameRun.waitForScreen(1));
            assertEquals("the menu keeps its selection", i + 1, selected());
            assertEquals(1, Game.state.controller.count);
        }
    }

    @Test
    public void d_theDialogShowsTheHighlightedChoiceAndActsOnTheAnswer() throws Exception
    {
        // The choice values, indexed by position in the dialog's list, as the first check compares
        // them with the current selection.
        short[] choices = Game.state.layout.columns;
        select(1);
        GameRun.press(GameRun.FIRE);
        GameRun.waitForScreen(2);
        // Command 15 sent while on the options screen opens dialog screen 15.
        command(15);
        DialogScreen dialog = (DialogScreen) GameRun.waitForScreen(15);
        int current = dialog.list.selectedIndex;
        assertEquals(Game.currentSelection(), choices[current]);
        ActorView description = Game.getActor(dialog.assetRef, 4);
        String shown = GameRun.texts(description);
        // Assumes the current choice is not the last one, because current + 1 is read from the
        // choices.
        GameRun.press(GameRun.DOWN);
        assertEquals(current + 1, dialog.list.selectedIndex);
        assertFalse("the description follows the highlight", shown.equals(GameRun.texts(description)));
        // The left soft key's target now carries the highlighted choice, converted back by
        // Util.toIndex.
        assertEquals(choices[current + 1], Util.toIndex(dialog.primaryBuffer.target.timer));
        GameRun.press(GameRun.UP);
        assertEquals(shown, GameRun.texts(description));

        // Confirming the unchanged choice returns to screen 2, the options, rather than to the
        // menu.
        GameRun.press(GameRun.LEFT_SOFT);
        assertEquals("the same choice goes back", 2, GameRun.waitForScreen(2).screenId);
        command(15);
        GameRun.waitForScreen(15);
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        assertEquals("another choice goes back to the menu", menu, GameRun.waitForScreen(1));
        assertEquals(choices[current + 1], Game.currentSelection());

        // The save version, which one save raises by 1, as the last check expects.
        int version = Game.state.stack.current.version;
        command(8);
        GameRun.waitForScreen(8);
        // UP moves back to the original choice before confirming, so the selection returns to
        // choices[current].
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.FIRE);
        GameRun.waitForScreen(1);
        assertEquals(choices[current], Game.currentSelection());
        assertEquals("the first choice is saved at once", version + 1, Game.state.stack.current.version);
    }

    @Test
    public void z_exitAsksAndYesEndsTheGame() throws Exception
    {
        select(6);
        GameRun.press(GameRun.FIRE);
        MenuPage confirm = (MenuPage) GameRun.waitForScreen(9);
        String shown = GameRun.texts(confirm.view);
        assertTrue(shown, shown.endsWith("Exit\nLeave the game?\nYes\nNo\nYes\nNo\n"));
        // DOWN highlights No, and the middle key returns to the menu without leaving.
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.FIRE);
        GameRun.waitForScreen(1);
        // On the menu the right soft key asks again. On the question it dismisses like No, and the
        // third time the left soft key answers Yes.
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(9);
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(1);
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(9);
        GameRun.press(GameRun.LEFT_SOFT);
        assertTrue(Game.mainScene.hidden);
        assertNull("the MIDlet is destroyed", MIDletBridge.getMIDletContext(Game.instance));
        Game.director.scene.activeNode = null; // leaving's close-all (-115) at a chain's last node, none open
        Util.sendMessage(null, -115, -1, new ListNode());
        assertNull(Game.director.scene.activeNode);
    }
}
