// Working part of Game for the area "core"; merged into Game.java when the areas are done.
public class Game_core
{
    /** Held while the scene is changed: by the main loop's frame, key events and painting. */
    public static final Object lock = new Object();

    /** The screen's drawing surface and its dirty rectangles. */
    public static ShapeBase shape = new OutlineShape(new int[] {176, 220, 0});

    /** Set by the painting when the scene asked for another render right after it. */
    public static boolean redrawRequested;

    /** Game keys (the param of the key messages -120/-121/-119) of the arrows; 5/6 are the soft keys, 7 fire, 17..26 the digits. */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;

    /** The scene: the top of the element tree. */
    public static BaseScene mainScene;

    /** The canvas, under the names the screens use for it. */
    public static MainCanvas director;
    public static MainCanvas display;
    public static MainCanvas screen;
    public static MainCanvas world;

    /** The canvas as the application: its scene. */
    public static MainCanvas app;

    /** The scene as the game session. */
    public static BaseScene session;
    public static BaseScene screens;

    /** Where the back key leads when nothing is left to go back to: the MIDlet (set by it). */
    public static javax.microedition.midlet.MIDlet backTarget;

    /**
     * Sets up a cheat: the digit keys typed after the unlock keys, and how many digits follow them as the value.
     */
    public static void setupKey(int id, int[] codes, int limit, int digitCount, KeyHandler key)
    {
        key.index = id;
        key.sequence = codes;
        key.prefixLength = limit;
        key.digitCount = digitCount;
        key.immediate = digitCount == 0;
    }

    /**
     * Gives the input focus to the element: the old one gets -127 with 0, the new one -127 with 1.
     */
    public static void setFocus(Element element, BaseScene scene)
    {
        Element old = scene.root;
        if (old == element)
        {
            return;
        }
        scene.root = element;
        if (old != null)
        {
            Util.sendMessage(old, -127, 0, old);
        }
        Util.sendMessage(element, -127, 1, element);
    }

    /**
     * Lets the menu's list take the keys, or only the menu itself (during its transitions).
     */
    public static void setFocus(boolean focused, MenuScreen menu)
    {
        setFocus(focused ? (Element)menu.pendingSprite : (Element)menu.model, mainScene);
    }

    /**
     * Shows the soft key's actor pressed; releasing it after a press sends its command (-125).
     */
    public static void setPressed(boolean pressed, Util softKey)
    {
        ActorView actor = softKey.target;
        if (actor == null || actor.pressed == pressed)
        {
            return;
        }
        actor.pressed = pressed;
        Util.invalidate(actor);
        if (!pressed)
        {
            Util.sendMessage(actor, -125, 0, actor);
        }
    }

    /**
     * Hands a command to the screen as if one of its actors had sent it.
     */
    public static void notify(int command, ViewHandler handler)
    {
        handler.handleKey(command);
    }

    /**
     * Runs the scene again after the canvas was hidden.
     */
    public static void activate(GameScene scene)
    {
        scene.hidden = false;
        scene.onResume();
    }

    /**
     * Animates the widget with the overlay.
     */
    public static void addWidget(OverlayView overlay, Element widget)
    {
        overlay.add(widget);
        Game.attach(Game.mainScene, widget);
    }

    /**
     * Shows the element over the scene and gives it the keys (CombatController's menu over the world).
     */
    public static void show(Element element, BaseScene scene)
    {
        Util.setVisible(true, element);
        setFocus(element, scene);
    }
}
