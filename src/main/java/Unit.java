/**
 * A player's piece on the board (kind 0), or the player's profile (kind 1): chosen level, players, progress tree, statistics.
 */
public final class Unit
{
    public byte kind;

    /** Cell the piece stands on and cells travelled so far; the same after the move under way. */
    public short position;
    public int progress;
    public short targetPosition;
    public int targetProgress;
    /** What the player may still spend on captures (GameState.budget holds it while the player's turn lasts). */
    public int budget;
    /** Dice roll the piece moves by, 0 when none. */
    public int roll;
    /** Capture cost of the cell the piece moves to. */
    public int cost;
    /** Piece: held on a lock cell until it rolls a six. Profile: the save is not written. */
    public boolean locked;
    /** The locks (one a category) the player holds, and how many are still missing. */
    public boolean[] locks;
    /**
     * Starts at 6, one per missing lock. 0 means every lock is held (Util.hasBonus).
     */
    public int count;

    public int mode;
    public int index;
    public int choice;
    public boolean active;
    public ProgressNode head;
    /** Player slots of the profile: non-zero where a player takes part. */
    public byte[] players;
    public ScoreEntry entry;

    public Unit(int kind)
    {
        this.kind = (byte) kind;
        if (kind == 1)
        {
            head = new ProgressNode(0);
            // The first two player places take part from the start.
            players = new byte[] {1, 1, 0, 0};
            // The profile's entry sits under a parent that adds up all entries.
            entry = new ScoreEntry(new ScoreEntry(null));
        }
        else
        {
            // Only a piece gets locks here. A profile leaves locks and count unset.
            locks = new boolean[6];
            count = 6;
        }
    }
}
