/** Players' details beside the built-in board. */
public final class DefaultContent extends ContentPanel
{
    public DefaultContent()
    {
        // Reads the same built-in board pack id as DefaultLoader, Game.prepare(Blender) and
        // Game.spawn.
        super(Util.openStream(196632), 98);
    }
}
