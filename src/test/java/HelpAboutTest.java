/*
 * Checks the Help and About pages of the running MIDlet by pressing phone keys through GameRun and
 * reading the sliders on those pages. The @BeforeClass method starts one game, and all tests share
 * it. backToMenu brings that game back to the main menu after each test, so open can walk the menu
 * selection from a known screen. useDescriptor uses reflection to replace the descriptor
 * properties held by Common's private singleton. The version test puts back the original
 * descriptor in a finally block, so later tests see the shipped descriptor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;

/**
 * Help (screen 3) and About (screen 5), opened from the main menu: their texts scroll with up and down, the
 * about page shows the version and flags a descriptor that says another one.
 */
public class HelpAboutTest
{
    /**
     * The shipped descriptor path, used for the start and restored after the descriptor test swaps
     * in a temporary one.
     */
    private static final String JAD = "src/main/jad/Program.jad";

    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start(JAD);
    }

    /** Each test starts and ends at the main menu. */
    @After
    public void backToMenu() throws Exception
    {
        // One Back press is made only when another screen is on top, which assumes one Back leaves
        // any page these tests open.
        if (GameRun.top().screenId != 1)
        {
            GameRun.press(GameRun.RIGHT_SOFT);
        }
        // Waits even when no key was pressed, so the next test finds screen 1 on top before open
        // reads its list.
        GameRun.waitForScreen(1);
    }

    /** Moves the menu's selection to the entry and selects it. */
    private static ViewHandler open(int entry, int screen) throws Exception
    {
        SelectableList menu = ((MenuScreen) GameRun.top()).pendingSprite;
        // The entry must be a valid index: the selection stops at the first and last entries, so
        // an unreachable entry would keep this loop running.
        while (menu.selectedIndex != entry)
        {
            GameRun.press(menu.selectedIndex < entry ? GameRun.DOWN : GameRun.UP);
        }
        GameRun.press(GameRun.LEFT_SOFT);
        // The result is the handler of the awaited screen, which callers cast to the page type
        // they expect.
        return GameRun.waitForScreen(screen);
    }

    /** The phone reads the descriptor anew, as it does at start. */
    private static void useDescriptor(String path) throws Exception
    {
        Field instance = Common.class.getDeclaredField("instance");
        Field jad = Common.class.getDeclaredField("jad");
        // The loader is looked up with a String parameter and invoked with a null receiver, so it
        // is a static method that takes a URL string.
        Method load = Common.class.getDeclaredMethod("loadJadProperties", String.class);
        instance.setAccessible(true);
        jad.setAccessible(true);
        load.setAccessible(true);
        // The file path becomes a file: URI string for the loader, and the parsed properties
        // replace the jad field of the singleton.
        jad.set(instance.get(null), load.invoke(null, new File(path).toURI().toString()));
    }

    private static String version(InfoPage about)
    {
        // Element 16 of the About stream holds the version. texts ends each line with a newline,
        // which is why callers search for the version between two newlines.
        return GameRun.texts(Util.findSlider(about.stream, 16));
    }

    @Test
    public void aboutShowsTheVersionAndFlagsADescriptorThatSaysAnother() throws Exception
    {
        // Main menu entry 3 opens screen 5, the About page.
        String shown = version((InfoPage) open(3, 5));
        assertTrue(shown, shown.indexOf("\n3.47.15\n") > 0);
        // Going back first means the next open builds the About page again, this time with the
        // swapped descriptor.
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(1);

        File other = File.createTempFile("other", ".jad");
        other.deleteOnExit();
        FileWriter out = new FileWriter(other);
        // The descriptor names version 3.47.16, while the page shows 3.47.15, so the two disagree.
        out.write("MIDlet-1: Program,,GameMIDlet\nMIDlet-Name: Program\nMIDlet-Vendor: Program\nMIDlet-Version: 3.47.16\n");
        out.close();
        try
        {
            useDescriptor(other.getPath());
            shown = version((InfoPage) open(3, 5));
            assertTrue(shown, shown.indexOf("\n3.47.15-Error\n") > 0);
        }
        finally
        {
            // Runs even when an assertion fails, so later tests never start on the temporary
            // descriptor.
            useDescriptor(JAD);
        }
    }

    @Test
    public void aboutTextScrollsThenTheNextSectionComes() throws Exception
    {
        InfoPage about = (InfoPage) open(3, 5);
        SelectableList sections = about.list;
        Slider first = Util.findSlider(about.stream, 11);
        // end is the furthest the text can scroll. For example, content 300 and view 100 give end
        // 200.
        int end = first.contentSize() - first.viewSize();
        assertEquals(6, sections.count);
        assertEquals(0, sections.selectedIndex);
        assertTrue("the first text is longer than its box", end > 0);

        GameRun.press(GameRun.DOWN);
        assertEquals(0, sections.selectedIndex);
        // One DOWN press scrolls a quarter of the view while text remains below, and the section
        // selection stays put.
        assertEquals(first.viewSize() / 4, first.scrollPos());
        // The loop ends because the position stops at end, as the check after the next press
        // confirms.
        while (first.scrollPos() < end)
        {
            GameRun.press(GameRun.DOWN);
        }
        assertEquals(0, sections.selectedIndex);
        GameRun.press(GameRun.DOWN);
        assertEquals("at the end of its text the next section comes", 1, sections.selectedIndex);
        assertEquals(end, first.scrollPos());

        // The first UP returns to section 0 with its position still at end. The second UP then
        // scrolls back by one quarter view.
        GameRun.press(GameRun.UP);
        assertEquals(0, sections.selectedIndex);
        GameRun.press(GameRun.UP);
        assertEquals(end - first.viewSize() / 4, first.scrollPos());
        GameRun.press(GameRun.LEFT);
        assertEquals("a key that scrolls nothing is left alone", 0, sections.selectedIndex);
    }

    @Test
    public void helpFromTheMenuShowsItsTextThatScrolls() throws Exception
    {
        // Main menu entry 2 opens screen 3, the Help page. Element 4 of its stream is the text
        // slider.
        MenuPage help = (MenuPage) open(2, 3);
        Slider text = Util.findSlider(help.stream, 4);
        assertTrue(GameRun.texts(text), GameRun.texts(text).indexOf("roll the die") > 0);
        assertTrue("the text is longer than its box", text.contentSize() > text.viewSize());
        assertFalse(text.upArrow.visible2);
        assertTrue(text.downArrow.visible2);

        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.DOWN);
        // Two presses give half the view, so Help also scrolls a quarter of the view per press.
        assertEquals(text.viewSize() / 2, text.scrollPos());
        assertTrue(text.upArrow.visible2);
        GameRun.press(GameRun.UP);
        GameRun.press(GameRun.UP);
        assertEquals(0, text.scrollPos());
        assertFalse(text.upArrow.visible2);
    }
}
