/**
 * Pieces' layer of a board kept in a saved frame: the board itself is drawn by a GridView under the pieces.
 */
public final class StatePanel extends AnimatedPanel
{
    public GridView grid;

    public StatePanel(FrameState state)
    {
        grid = new GridView(state);
        int start = grid.getStartPosition();
        // The start is packed with x high and y low. The short cast keeps y's sign.
        grid.scrollTo(start >> 16, (short) start);
    }

    public final void render(ShapeBase shape)
    {
        grid.draw(shape);
        // The grid is drawn first, so the pieces go over it.
        super.render(shape);
    }

    public final int computeFrame(short fromCell, short toCell, int transition, int layer)
    {
        int from = grid.setSecondaryColor(fromCell);
        int to = grid.setSecondaryColor(toCell);
        // Both ends are packed with x high and y low. transition is 16.16 fixed point, so 0x8000
        // lands halfway. The long product keeps large moves from overflowing.
        int x = (short) (from >> 16) + (int) ((long) ((short) (to >> 16) - (short) (from >> 16)) * transition >> 16);
        int y = (short) from + (int) ((long) ((short) to - (short) from) * transition >> 16);
        return Util.encode(x, y, layer);
    }
}
