/**
 * The board: a ring of cells around the grid of the game panel, each with its place on the grid,
 * its zone (0 plain, 1 safe, 2 lock, 3 capture; on a battle board also 4, 6 and 9: cells that act),
 * its capture cost and its owner (-1: none).
 */
public final class Board
{
    public byte kind;
    /** Grid place of each cell: column in the low byte, row in the high byte. */
    public short[] codes;
    public byte[] zones;
    public short[] costs;
    public byte[] owners;

    public Board(int kind, int columns, int rows, int level)
    {
        this.kind = (byte) kind;
        // Each corner is counted once. For example, 5 columns and 4 rows give 2 × 9 − 4 = 14
        // cells.
        int n = 2 * (columns + rows) - 4;
        codes = new short[n];
        zones = new byte[n];
        costs = new short[n];
        owners = new byte[n];
        int x = 0;
        int y = 0;
        for (int i = 0; i < n; i++)
        {
            // The walk starts at the top left and goes clockwise: along the top row, down the
            // right column, back along the bottom row, then up the left column.
            codes[i] = (short) (x | y << 8);
            if (y == 0 && x < columns - 1)
                x++;
            else if (x == columns - 1 && y < rows - 1)
                y++;
            else if (y == rows - 1 && x > 0)
                x--;
            else
                y--;
            owners[i] = -1;
            // The tests run in order. Every fifth cell is safe and i % 5 == 3 is a lock, so cell 8
            // is a lock and cell 10 is safe. Other even cells capture. Odd cells are plain except
            // on a battle board.
            if (i % 5 == 0)
                zones[i] = 1;
            else if (i % 5 == 3)
                zones[i] = 2;
            else if (i % 2 == 0)
                zones[i] = 3;
            else if (kind != 0)
                zones[i] = (byte) (i % 10 == 1 ? 4 : i % 10 == 7 ? 6 : 9);
            // The cost runs from 1 to 4 and shifts with the level. For example, at level 2 cell 0
            // costs 3.
            costs[i] = (short) (1 + (i + level) % 4);
        }
    }
}
