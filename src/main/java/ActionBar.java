/**
 * The game's bar under the board: the players' markers, the seconds left in the turn; checked once the pieces
 * are in place.
 */
public final class ActionBar extends Marker
{
    public boolean checked;
    public int seconds;

    public void setChecked(boolean checked)
    {
        this.checked = checked;
        Util.invalidate(this);
    }

    /** Clears the markers when the game is left. */
    public void dispose()
    {
        for (int i = 0; i < marks.length; i++)
            marks[i] = 0;
        checked = false;
    }
}
