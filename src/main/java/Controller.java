import java.util.Hashtable;

/**
 * Class Controller - a screen with behaviour of its own (base of ButtonBase, Countdown, BaseController).
 * The one GameScene makes with no arguments keeps the stack of open screens and runs it: the top screen
 * is the current one, a new one loads while the old top closes, and it shows once that one is down.
 */
public class Controller extends ViewHandler
{
    /** The screens by id, made on first use (Game.newScreen). */
    public Hashtable registry;
    /** The open screens, bottom first. */
    public ViewHandler[] screens;
    public int count;
    /** The former top screen while it closes. */
    public ViewHandler leaving;

    public Controller()
    {
        super(0, 0);
        // The stack holds at most 8 open screens.
        screens = new ViewHandler[8];
    }

    /**
     * This constructor leaves screens null, so update does not run the stack.
     */
    public Controller(int screenId, int kind)
    {
        super(screenId, kind);
    }

    /** The current screen, null when none is open. */
    public final ViewHandler top()
    {
        return count > 0 ? screens[count - 1] : null;
    }

    /** The screen of the given id, made the first time it is asked for. */
    public final ViewHandler screen(int id)
    {
        // The Hashtable needs object keys.
        Integer key = new Integer(id);
        ViewHandler screen = (ViewHandler) registry.get(key);

        if (screen == null)
        {
            screen = Game.newScreen(id);

            // A null screen is not cached, so the next request asks Game.newScreen again.
            if (screen != null)
            {
                registry.put(key, screen);
            }
        }

        return screen;
    }

    /**
     * Opens the screen of the given id over the current one; when it is open already, the screens
     * above it close and it comes back to the top.
     */
    public final void open(int id)
    {
        ViewHandler screen = screen(id);

        if (screen == null)
        {
            return;
        }

        int index = count;

        // The search runs from the top down. index ends at -1 when the screen is not open.
        while (--index >= 0 && screens[index] != screen)
        {
        }

        if (index >= 0)
        {
            unwind(index);
        }
        else
        {
            // The old top is taken before the push, so replace closes it.
            ViewHandler top = top();
            screens[count++] = screen;
            replace(top);
        }
    }

    /** Opens the screen of the given id in place of the current one (the game hands over to its statistics). */
    public final void swap(int id)
    {
        ViewHandler top = top();
        // swap needs an open screen. It keeps the stack size and only replaces the top slot.
        screens[count - 1] = screen(id);
        replace(top);
    }

    /** Closes the current screen and opens the one under it again. */
    public final void back()
    {
        // back never closes the bottom screen.
        if (count > 1)
        {
            unwind(count - 2);
        }
    }

    /** Closes the screens above index; the one at index is current again. */
    public final void unwind(int index)
    {
        ViewHandler top = top();

        // When index is already the top, nothing closes or opens.
        if (index == count - 1)
        {
            return;
        }

        // Screens between index and the old top are dropped without leave(). Only the old top is
        // closed through replace.
        while (count > index + 1)
        {
            screens[--count] = null;
        }

        replace(top);
    }

    /** Starts closing the old top screen and opening the new top one. */
    public final void replace(ViewHandler old)
    {
        // A screen already in state 1 is not left again.
        if (old != null && old.state != 1)
        {
            old.leave();
            leaving = old;
        }

        top().open();
    }

    /**
     * Carries out a command a screen queued (Game.processKey): an id opens that screen, -94, -81
     * and -16 close the current one, -124 goes back to the first screen, -80 leaves the game (saving
     * it). Only the active top screen gives commands.
     */
    public final void run(int command)
    {
        ViewHandler top = top();

        // Commands wait for the top screen to be active in state 6. Otherwise the command is
        // dropped.
        if (!top.isActive(6))
        {
            return;
        }

        if (command > 0)
        {
            open(command);
        }
        else if (command == -124)
        {
            unwind(0);
        }
        else if (command == -80)
        {
            Util.show(Game.backTarget);
        }
        else if (top.canExit())
        {
            back();
        }
    }

    /** Commands go to processKey, then handleCommand, then the stack (Game.processKey). */
    public boolean handleKey(int key)
    {
        return processKey(key);
    }

    public boolean processKey(int key)
    {
        return handleCommand(key);
    }

    public boolean handleCommand(int key)
    {
        return super.handleKey(key);
    }

    /** Gives the screen a command of its own (Countdown's timeout). */
    public boolean checkInput(int command)
    {
        return handleKey(command);
    }

    /** Messages go to handleInput first (the pages' scrolling texts), then to the screen. */
    public boolean handleMessage(Element source, int id, int param)
    {
        return handleInput(source, id, param);
    }

    public boolean handleInput(Element source, int id, int param)
    {
        return super.handleMessage(source, id, param);
    }

    public void update(int time, int delta)
    {
        super.update(time, delta);

        if (screens != null)
        {
            Util queue = Game.state.overlayLayer;

            // Queued commands run in order, and then the queue is emptied.
            for (int i = 0; i < queue.queued; i++)
            {
                run(queue.commands[i]);
            }

            queue.queued = 0;

            ViewHandler old = leaving;

            if (old != null)
            {
                // The leaving screen advances with false until it reaches state 1.
                old.advance(false);

                if (old.state == 1)
                {
                    leaving = null;
                }
            }

            ViewHandler top = top();

            if (top != null)
            {
                // The new top advances with true only once nothing is leaving, so it shows after
                // the old one is down.
                top.advance(leaving == null);
            }
        }
    }
}
