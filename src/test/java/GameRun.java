import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in MicroEmulator's headless phone, in this JVM, and drives it the way a player does.
 */
public final class GameRun
{
    /**
     * The negative codes stand for the phone's non-digit keys; digit keys use their character
     * codes, 48 for '0'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet with the descriptor's properties and waits for the main menu. */
    public static void start(String jad) throws Exception
    {
        // The MIDlet runs on this JVM's class loader, so the tests read the same Game statics that
        // the MIDlet changes.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "GameMIDlet"});
        waitForScreen(1);
    }

    public static void start() throws Exception
    {
        start("src/main/jad/Program.jad");
    }

    /** The screen on top of the stack. */
    public static ViewHandler top()
    {
        Controller stack = Game.state.controller;
        return stack.count == 0 ? null : stack.screens[stack.count - 1];
    }

    /** Waits until the screen of the id is on top, active and focused. */
    public static ViewHandler waitForScreen(int id) throws Exception
    {
        // 200 polls 50 ms apart give a screen about ten seconds to come up.
        for (int i = 0; i < 200; i++)
        {
            synchronized (Game.lock) // a frame makes the screen active and gives it the focus under the lock
            {
                // Before the first frame, Game.state or its controller can still be null.
                ViewHandler top = Game.state == null || Game.state.controller == null ? null : top();
                if (top != null && top.screenId == id && top.isActive(6))
                {
                    return top;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("screen " + id + " did not come up; top is " + (Game.state == null ? null : top()));
    }

    /** Presses and releases a phone key on the game's canvas. */
    public static void press(int keyCode) throws Exception
    {
        Game.instance.canvas.keyPressed(keyCode);
        // The sleeps let the game's frames see the key held down, then handle the release before
        // the next press.
        Thread.sleep(60);
        Game.instance.canvas.keyReleased(keyCode);
        Thread.sleep(400);
    }

    /** The texts of the shown sprites under the element, one a line. */
    public static String texts(Element e)
    {
        StringBuffer out = new StringBuffer();
        synchronized (Game.lock)
        {
            collect(e, out);
        }
        return out.toString();
    }

    private static void collect(Element e, StringBuffer out)
    {
        // A hidden element hides its whole subtree, so none of its texts are collected.
        if (!e.visible2)
        {
            return;
        }
        if (e instanceof Sprite && ((Sprite) e).text.chars != null)
        {
            TextBuffer text = ((Sprite) e).text;
            out.append(new String(Game.toChars(text, 0, Game.textLength(text.chars)))).append('\n');
        }
        if (e instanceof Node)
        {
            for (Element c = ((Node) e).firstChild; c != null; c = c.next)
            {
                collect(c, out);
            }
        }
    }
}
