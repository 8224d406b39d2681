/**
 * Statistics of the games played: for each of the six categories the answers given right (currentValues) and
 * the answers given (maxValues); totals: games played, games won, turns played, best score; progress: games
 * played, last score, highest campaign level won (-1: none). The parent entry adds up every entry under it.
 */
public final class ScoreEntry
{
    public ScoreEntry parent;
    public short[] currentValues = new short[6];
    public short[] maxValues = new short[6];
    public int[] totals = new int[4];
    /**
     * -1 in the third place means no campaign level has been won yet.
     */
    public int[] progress = {0, 0, -1};

    public ScoreEntry(ScoreEntry parent)
    {
        // A profile's entry sits under a parent that adds up all entries. That parent has no
        // parent.
        this.parent = parent;
    }
}
