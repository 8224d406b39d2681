import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The "more games" page (screen 188) built from its pack and the catalogue it reads: the entries one below the
 * other, up and down move the selection, long labels scroll, and selecting an entry opens its link.
 */
public class MoreGamesTest
{
    /** The links the MIDlet asked the phone to open (MicroEmulator reports each platformRequest as a message). */
    static final Vector<String> requests = new Vector<String>();

    static MoreGamesScreen open() throws Exception
    {
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable e)
            {
                // The link follows "URL: " in MicroEmulator's message text.
                requests.addElement(text.substring(text.indexOf("URL: ") + 5));
            }
        });
        // Four presses of down from the top reach the more-games entry, which opens screen 188.
        for (int i = 0; i < 4; i++)
        {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.LEFT_SOFT);
        return (MoreGamesScreen) GameRun.waitForScreen(188);
    }

    /** The link opened by the key (the left soft key or the middle key), null when none within a second. */
    static String select(int key) throws Exception
    {
        // The list is cleared first, so only this key's request is read.
        requests.removeAllElements();
        GameRun.press(key);
        // 20 polls 50 ms apart wait about a second.
        for (int i = 0; i < 20 && requests.isEmpty(); i++)
        {
            Thread.sleep(50);
        }
        return requests.isEmpty() ? null : requests.elementAt(0);
    }

    @Test
    public void thePageListsTheCatalogueAndActsOnTheSelectedEntry() throws Exception
    {
        GameRun.start();
        MoreGamesScreen page = open();
        SelectableList list = page.list;
        assertEquals(4, list.count);
        for (int i = 0; i < 4; i++)
        {
            // Entries stand 128 apart, one below the other.
            assertEquals(128 * i, Util.itemAt(i, list).y);
        }
        String shown = GameRun.texts(page.view);
        assertTrue(shown, shown.indexOf("More games\nOur games\nRoll the die") >= 0 && shown.indexOf("More info\nBuy\n") > 0
            && shown.endsWith("Maze Runner\nDice Kingdom\n"));
        Selector pack = (Selector) Util.childAt(0, Util.itemAt(2, list));
        assertEquals(3, pack.count);
        // The link carries the MIDlet's name and version as its from parameter.
        assertEquals("http://wap.example.com/dice?from=Program-3.47.15", select(GameRun.LEFT_SOFT));
        // Right moves to the next item in the entry's pack of 3, which has a different link.
        GameRun.press(GameRun.RIGHT);
        assertEquals("http://wap.example.com/buy/dice", select(GameRun.FIRE));

        GameRun.press(GameRun.DOWN);
        assertEquals(1, list.selectedIndex);
        assertTrue(page.menuBox.scrolling);
        GameRun.press(GameRun.DOWN);
        assertTrue(GameRun.texts(page.view).indexOf("Puzzle pack\n") >= 0);
        GameRun.press(GameRun.RIGHT);
        assertEquals(1, pack.selectedIndex);
        ScrollingPanel label = (ScrollingPanel) Util.childAt(0, Util.itemAt(1, pack));
        int start = label.offsetU;
        // 1.5 seconds gives the long label time to start scrolling.
        Thread.sleep(1500);
        assertTrue(label.scrolling && label.offsetU > start);
        assertEquals("http://wap.example.com/buy/word", select(GameRun.LEFT_SOFT));

        // The third item has no link: the button hides, no request comes, and the page stays.
        GameRun.press(GameRun.RIGHT);
        assertFalse(page.controls.actionButton.visible2);
        assertEquals(null, select(GameRun.LEFT_SOFT));
        assertEquals(188, GameRun.top().screenId);
        assertEquals("the publisher shows no overlay of the game before it", null, page.layout.images[page.layout.count + 3]);
        Util.setImage(null, new MenuItem());
    }
}
