/**
 * The banner over the board (the board's backdrop is in it): the cell a piece is heading for (framed), its zone
 * and what capturing it costs; each captured cell shows its owner's colour along its foot.
 */
public final class Banner extends Node
{
    /**
     * -1 frames no cell, because no cell index is negative.
     */
    public short cell = -1;
    public int zone;
    public int cost;

    public final void draw(ShapeBase shape)
    {
        super.draw(shape);
        Board board = Game.state.board;
        for (short i = 0; i < board.owners.length; i++)
        {
            short code = board.codes[i];
            // Each cell box is 24 by 19, with its left edge 12 and its top 10 from the cell's grid
            // point.
            short left = (short) (x + Util.lowPart(Game.decodeY(code), Util.decodeX(code)) - 12);
            short top = (short) (y + Game.highPart(Game.decodeY(code), Util.decodeX(code)) - 10);
            // Free cells have owner -1 and get no strip. An owned cell gets a 24 by 4 strip 15
            // pixels below the box's top.
            if (board.owners[i] >= 0)
            {
                int colour = ActionBar.colours[board.owners[i]];
                shape.drawShape(left, (short) (top + 15), (short) 24, (short) 4, true, colour >> 16 & 0xFF, colour >> 8 & 0xFF, colour & 0xFF, 0);
            }
            if (i == cell)
                shape.drawShape(left, top, (short) 24, (short) 19, false, 255, 255, 255, 0);
        }
    }
}
