public final class GameState {

    public int stage;
    public int round;
    public int areaIndex;
    public int levelIndex;
    public byte kind;
    public int timer;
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

    public GameState(int levelIndex, int areaIndex, int kind) {
        this.kind = (byte) kind;
        Engine.initGameState(1, this);
        this.levelIndex = levelIndex;
        this.areaIndex = areaIndex;
        mode = 6;
    }

    public GameState(int kind) {
        this.kind = (byte) kind;
        Engine.initGameState(0, this);
    }

}
