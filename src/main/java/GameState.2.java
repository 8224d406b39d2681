/**
 * Class GameState - Current game state.
 */
public final class GameState
{
    public FlowController flowController;

    public ResourceLoader audioPlayer;

    public Util hudLayer;

    public Util effectLayer;

    public Util tempLayer;
    
    public Util overlayLayer = new Util(1, 3);

    public ScoreTimer inputState;

    public TurnController eventQueue = new TurnController();

    public Util cacheLayer = new Util(6);

    public MapData mapData;

    public LevelState camera;

    public Layout sceneGraph;

    public Util primaryLayer;

    public Util secondaryLayer = new Util(0);
    
    public Offset animator;
    
    public KeyHandler[] spriteSets;
    
    public CombatController renderer;

    public Unit worldModel;

    public int[] pathIndex;
}
