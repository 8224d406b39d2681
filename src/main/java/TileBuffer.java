/**
 * Tile buffer of a viewport (kept by Viewport, read by nobody yet).
 */
public final class TileBuffer
{
}
