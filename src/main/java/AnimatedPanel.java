/**
 * Layer of the board that draws the pieces: piece i is child i, drawn where frames[i] says (x, y and layer as
 * Util.encode packs them; 0 = not on the board), the lower layers first, over the children past the pieces.
 */
public abstract class AnimatedPanel extends Node
{
    public int[] frames = new int[4];

    /** The pieces hop from cell to cell instead of sliding. */
    public boolean curved;

    /** Where a piece between two cells is drawn, transition going from 0 (fromCell) to 65536 (toCell). */
    public abstract int computeFrame(short fromCell, short toCell, int transition, int layer);

    public void render(ShapeBase shape)
    {
        Element e = firstChild;
        // Skip the first frames.length children, which are the pieces. The children after them are
        // drawn first, so they lie under every piece.
        for (int i = 0; i < frames.length && e != null; i++)
            e = e.next;
        for (; e != null; e = e.next)
            if (e.visible2)
                e.draw(shape);
        // There are 16 passes, one per value of the low nibble, so a piece on a lower layer is
        // always drawn under one on a higher layer.
        for (int layer = 0; layer < 16; layer++)
        {
            Element piece = firstChild;
            for (int i = 0; i < frames.length && piece != null; i++, piece = piece.next)
            {
                int frame = frames[i];
                // A frame of 0 keeps the piece off the board, whatever its layer.
                if (frame == 0 || (frame & 0xF) != layer || !piece.visible2)
                    continue;
                // x is the high 16 bits and y is bits 4 to 15. For example, (30 << 16) | (12 << 4)
                // | 2 gives x 30, y 12 and layer 2. The offset is the distance from the piece's
                // own place, so drawing it at its own x and y lands it on the frame's place.
                short dx = (short) ((frame >> 16) - piece.x);
                short dy = (short) (((short) frame >> 4) - piece.y);
                shape.offsetX += dx;
                shape.offsetY += dy;
                piece.draw(shape);
                shape.offsetX -= dx;
                shape.offsetY -= dy;
            }
        }
    }

    public final void draw(ShapeBase shape)
    {
        shape.offsetX += x;
        shape.offsetY += y;
        render(shape);
        shape.offsetX -= x;
        shape.offsetY -= y;
    }

    /** Ends the pieces' moves: they stand on their cells. */
    public final void stop()
    {
        curved = false;
        // Clearing the nibble puts every piece on layer 0 and keeps its place.
        for (int i = 0; i < frames.length; i++)
            frames[i] &= ~0xF;
        Util.invalidate(this);
    }

    /** Lets go of the pieces. */
    public void release()
    {
        // The loop ends only once attaching to null has taken each first child out of this panel.
        while (firstChild != null)
            Game.attach(null, firstChild);
    }
}
