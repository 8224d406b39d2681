/**
 * Class BaseScene - the top of the element tree: holds the input focus and the timelines ticked every frame.
 */
public class BaseScene extends Node
{
    /**
     * The element that has the input focus.
     */
    public Element root;

    /**
     * Timelines ticked every frame while the scene is shown.
     */
    public EntityGroup cache = new EntityGroup();
    public EntityGroup animations = new EntityGroup();
    public EntityGroup layers = new EntityGroup();
    public CellGroup entities = new CellGroup();

    /**
     * The open node of the ListNode chain, the chain's state and priority.
     */
    public ListNode activeNode;
    public byte mode;
    public int priority;

    public boolean closing;
    public boolean hidden;
    public boolean needsRender;

    /**
     * Hands the chain messages (-115 close all) to the open ListNode.
     */
    public MessageHandler messageHandler = new MessageHandler();

    /**
     * The game session (Game.session, Game.screens): the current level's timers (the cache timeline), the animation
     * slots' cleaner, the running game's controller and the helpers the screens share.
     */
    public LevelState current = new LevelState();
    public Cleaner cleaner;
    public BaseController controller;
    public Viewport viewport;
    public Util helper;
    public Util slots;
    public ViewHandler handler;
    /** The unlock keys' input (Game.state.inputState) and the main menu's page list (set while the menu is shown). */
    public ScoreTimer input;
    public SelectableList pages;
    public SelectableList panel;

    /**
     * The cache timeline under the name GameScene uses.
     */
    public EntityGroup updateList = cache;

    public BaseScene()
    {
        // The scene takes the drawing surface's full size.
        width = (short)Game.shape.dimensions[0];
        height = (short)Game.shape.dimensions[1];
        // The focus starts on the scene itself.
        root = this;
        // The level timers, cache and updateList are one timeline.
        current.timers = cache;
        // The scene registers itself as the scene everywhere, so a second BaseScene replaces the
        // first in all of these places.
        Game.mainScene = this;
        Game.session = this;
        Game.screens = this;
        Game.director.scene = this;
        Game.director.root = this;
    }

    /**
     * One frame of the main loop: advances the timelines; nothing moves while the scene is hidden.
     *
     * @param delta Time passed since the last frame.
     */
    public void runFrame(int delta)
    {
        // Ticks run under Game.lock, so they never interleave with other work that holds the lock.
        synchronized (Game.lock)
        {
            // While the scene is hidden the frame's delta is dropped. The timelines do not catch
            // up the time later.
            if (hidden)
            {
                return;
            }
            // The order is fixed: cache, animations, layers, then the game world.
            cache.tick(0, delta);
            animations.tick(0, delta);
            layers.tick(0, delta);
            entities.tick(0, delta);
        }
    }

    /**
     * Asks for the whole scene to be drawn again (the canvas is shown again).
     */
    public void resume()
    {
        synchronized (Game.lock)
        {
            // The whole scene is marked for drawing, not just the parts that changed.
            needsRender = true;
            Util.invalidate(this);
        }
    }

    /**
     * Draws the whole scene inside the shape's current clip.
     */
    public void prepare(ShapeBase shape)
    {
        draw(shape);
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }
}
