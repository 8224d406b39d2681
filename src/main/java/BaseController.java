/**
 * Base of the controller of a game (CombatController): its hooks, run by the screen lifecycle.
 * Its menu is the screen's model; it ticks in the game world (enter), so the scene does not tick it.
 */
public class BaseController extends Controller
{
    public int posX;
    public int posY;
    public MainMenu menu;
    /** The lifecycle state under the game's name for it (kept by update). */
    public int stage;

    public BaseController(int posX, int posY)
    {
        super(posX, posY);
        this.posX = posX;
        this.posY = posY;
        flags |= 1;
    }

    public final void onShow()
    {
        super.onShow();
        // prepare runs after the base onShow, so every subclass starts loading once the screen is
        // shown.
        prepare();
    }

    /** Starts loading what the game needs besides the screen's pack. */
    public void prepare()
    {
    }

    public final boolean canSelect()
    {
        // The game cannot be selected until what prepare loads is ready.
        return super.canSelect() && isReady();
    }

    /** Whether what prepare loads is ready. */
    public boolean isReady()
    {
        return true;
    }

    public final void createModel()
    {
        // initState must set menu, because menu becomes the model right after it.
        initState();
        model = menu;
    }

    /** Makes the menu. */
    public void initState()
    {
    }

    public final void releaseModel()
    {
        // The subclass drops its state before the base releases the model.
        clearState();
        super.releaseModel();
    }

    /** Drops the menu. */
    public void clearState()
    {
    }

    public final void onEnter()
    {
        super.onEnter();
        enter();
    }

    public void enter()
    {
    }

    public final void onExit()
    {
        // On exit the order is reversed: the game's exit runs before the base onExit.
        exit();
        super.onExit();
    }

    public void exit()
    {
    }

    /** Key press: tryAccept when canHandle lets the key through. */
    public final boolean canMoveTo(int key)
    {
        // While locked, canHandle refuses every key, so tryAccept is never reached.
        return canHandle(key) && tryAccept(key);
    }

    public boolean canHandle(int key)
    {
        return !isLocked();
    }

    public boolean tryAccept(int key)
    {
        return false;
    }

    public final boolean handleKeyRelease(int key)
    {
        return canHandle(key) && tryConsume(key);
    }

    public boolean tryConsume(int key)
    {
        return false;
    }

    /** While locked the game takes no keys and cannot be closed. */
    public boolean isLocked()
    {
        return false;
    }

    public final boolean canExit()
    {
        return !isLocked();
    }

    /** Runs every frame; the game's own stages run while the screen is active, onIdle gets the others. */
    public void update(int time, int delta)
    {
        super.update(time, delta);
        stage = state;

        // State 6 is the state in which the top screen gives commands (Controller.run). Every
        // other state goes to onIdle.
        if (state != 6)
        {
            onIdle(state);
        }
    }

    public void onIdle(int stage)
    {
    }

    /** An event of a cheat code (Game.state.keys): its id and the number typed after it. */
    public void onEvent(int code, int param)
    {
    }
}
