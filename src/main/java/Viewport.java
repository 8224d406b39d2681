/**
 * Sets mode 255, creates a new tile buffer and one layer holding a TypedHolder(1), takes a handle
 * from Util.allocateHandle, and registers itself as the session's viewport.
 */
public final class Viewport
{
        public TileBuffer camera;
        public short handle;
        public TypedHolder[] layers = null;
        public short mode;
        public boolean dirty;

        public Viewport()
        {
                this.mode = 255;
                this.camera = new TileBuffer();
                this.handle = Util.allocateHandle(this);
                Game.session.viewport = this;
                TypedHolder[] tiles = new TypedHolder[1];

                for(int i = 0; i < tiles.length; i++)
                {
                        tiles[i] = new TypedHolder(1);
                }

                this.layers = tiles;
        }
}
