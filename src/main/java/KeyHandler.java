public class KeyHandler
{
    public int limit;
    public byte mode;
    public int counter;
    public boolean pressed;
    public int codes[];
    public int delay;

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

    public void onKey(int keyCode)
    {
        switch(this.mode)
        {
            case 1:
                Game.screens.input.state.flags[2] = 24;
                Util.dispatchKey(keyCode, this);
                return;
            case 2:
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

    public void release()
    {
        if(this.mode == 2)
        {
        	return;
        }
        this.pressed = false;
    }
}
