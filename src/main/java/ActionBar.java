/**
 * The game's bar under the board: for each player (row) its colour and the locks it holds, the current player
 * marked; the seconds left in the turn; checked once the pieces are in place.
 */
public final class ActionBar extends Marker
{
    /** The players' colours (0xRRGGBB), as their pieces. */
    public static final int[] colours = {0xDC2828, 0x2850E6, 0xE6DC28, 0x28C850};

    public boolean checked;
    public int seconds;

    public ActionBar()
    {
        Util.setBounds((short) 52, (short) 148, (short) 124, (short) 28, this);
        Util.setVisible(false, this);
    }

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

    public final void draw(ShapeBase shape)
    {
        GameState gs = Game.state;
        for (int i = 0; i < gs.count; i++)
        {
            // Rows are 7 pixels apart, a 5-pixel square and a 2-pixel gap, so the row of player 2
            // starts at y + 14.
            short top = (short) (y + i * 7);
            // The cell's index picks the colour, so it must be 0 to 3.
            int colour = colours[gs.cells[i].index];
            if (i == gs.cursor)
                shape.drawShape((short) (x - 5), (short) (top + 1), (short) 3, (short) 3, true, 255, 255, 255, 0);
            shape.drawShape(x, top, (short) 5, (short) 5, true, colour >> 16 & 0xFF, colour >> 8 & 0xFF, colour & 0xFF, 0);
            // There are six lock squares per row, and bit k of marks[i] fills square k. For
            // example, marks 5 fills the first and third squares.
            for (int k = 0; k < 6; k++)
                shape.drawShape((short) (x + 10 + k * 7), top, (short) 5, (short) 5, (marks[i] >> k & 1) != 0, 230, 180, 40, 0);
        }
    }
}
