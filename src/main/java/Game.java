public class Game extends Game_scene
{
    /**
     * The running MIDlet.
     */
    public static GameMIDlet instance;

    /**
     * A step of the game of the given type.
     */
    public Game(int type, int counter)
    {
        this.type = type;
        this.counter = counter;
    }
}
