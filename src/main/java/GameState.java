/**
 * Class GameState - Current game state.
 */
public final class GameState {

    public int stage;
    public int round;
    public int areaIndex;
    public int levelIndex;
    public byte kind;
    /** The question card (layer is the same card). */
    public Layer card;
    public boolean started;
    public boolean paused;
    public boolean finished;
    public int score;
    public int highScore;
    public int mode;
    public int lives;
    public int bonus;
    public Unit units[];
    public int selectedUnit;
    public boolean saved;
    public boolean loaded;
    public TextBuffer texts[];
    public Layer layer;
    public int turn;
    public FrameState grid;
    public int targetX;
    public int targetY;
    public int elapsed;
    public boolean active;

    public ResourceLoader loader;

    public Util util;

    public Util stack;

    public Util tempLayer;
    
    /**
     * Field initialisers run before any constructor body, so Engine.initGameState already sees
     * these Util objects and the registry.
     */
    public Util overlayLayer = new Util(1, 3);

    public ScoreTimer inputState;

    public Util cacheLayer = new Util(6);

    /**
     * registryHolder starts as the very object held by cacheLayer.
     */
    public Util registryHolder = cacheLayer;
    public java.util.Hashtable registry = new java.util.Hashtable();
    /** The main menu's colour slots (Game.session.slots), as OptionsScreen reads them. */
    public Util options;
    /** The main menu's item keys and colour slots (Util kind 7, MenuScreen). */
    public Util slots = new Util(7);

    public LevelState levelState;

    public Layout layout;

    public Util extraData;

    public Util secondaryLayer = new Util(0);
    
    public Offset offset;
    
    public KeyHandler[] keys;
    
    public CombatController renderer;

    public Unit unit;

    public int[] pathIndex;

    public int[] flags;
    public Controller controller;
    public Util auxData;
    public Util loadTask;
    public Cleaner cleaner;
    public BaseScene scene;

    /** The board, its pieces (units is the same array) and the current one (selectedUnit the same), the current player's capture budget. */
    public Board board;
    public Unit cells[];
    public int cursor;
    public int count;
    public int budget;
    /** 1: one player at the phone; other values: players take turns at it. */
    public int controlMode;
    public boolean pending;
    public boolean locked;
    /** Time spent in the current turn (ms), the seconds left, and the last seconds warning. */
    public int turnTime;
    public int secondsLeft;
    public boolean timeWarning;

    /**
     * kind is set before Engine.initGameState runs so that call can read it; levelIndex, areaIndex
     * and mode are assigned after it, so they win over anything it set.
     */
    public GameState(int levelIndex, int areaIndex, int kind) {
        this.kind = (byte) kind;
        Engine.initGameState(1, this);
        this.levelIndex = levelIndex;
        this.areaIndex = areaIndex;
        mode = 6;
    }

    public GameState() {
        // The default kind is 0.
        this(0);
    }

    public GameState(int kind) {
        this.kind = (byte) kind;
        // Passes 0 where the level constructor passes 1.
        Engine.initGameState(0, this);
    }

}
