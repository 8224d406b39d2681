public class KeyHandler
{
    public int limit;
    public byte mode;
    public int counter;
    public boolean pressed;
    public int codes[];
    public int delay;
    /** The key's id (Game.setupKey), its place in Game.state.keys. */
    public int index;
    /** The cheat (Game.setupKey): its digit keys (17..26) and their count, the digits typed after them as the value. */
    public int[] sequence;
    public int prefixLength;
    public int digitCount;
    /** No digits follow: the cheat acts as soon as its keys are typed. */
    public boolean immediate;

    /**
     * Every mode starts the same: no codes and a limit of 29.
     */
    public KeyHandler(int mode)
    {
        this.mode = (byte) mode;

        switch(mode)
        {
            case 1:
                this.codes = null;
                this.limit = 29;
                return;
            case 3:
                this.codes = null;
                this.limit = 29;
                return;
            default:
                this.codes = null;
                this.limit = 29;
                return;
        }
    }

    /**
     * Mode 1 marks the startup flags and dispatches, mode 2 picks a page, mode 3 only records the
     * press, any other mode dispatches.
     */
    public void onKey(int keyCode)
    {
        switch(this.mode)
        {
            case 1:
                // the startup steps are there only until the game has started
                if (Game.screens.input.state.flags != null)
                Game.screens.input.state.flags[2] = 24;
                Util.dispatchKey(keyCode, this);
                return;
            case 2:
                // the page list is there only while the main menu is shown
                if (Game.screens.pages != null)
                if(keyCode < 5)
                {
                    Util.select(Game.screens.pages.items[keyCode], Game.screens.panel);
                    Game.notify(-90, Game.screens.handler);
                }
                return;
            case 3:
                this.pressed = true;
                return;
            default:
                Util.dispatchKey(keyCode, this);
                return;
        }
    }

    /** The cheat's keys were typed. */
    public void activate()
    {
        // The cheat reaches onKey as code 0, so in mode 2 it selects the first page.
        onKey(0);
    }

    /** The cheat's keys and its digits were typed: value is the number they make. */
    public void activateWith(int value)
    {
        // The value goes through as the key code, so in mode 2 only values below 5 select a page.
        onKey(value);
    }

    public void release()
    {
        // Mode 2 never sets pressed, and leaves it untouched on release.
        if(this.mode == 2)
        {
        	return;
        }
        this.pressed = false;
    }
}
