/**
 * Loader of the board's pack in the default game.
 */
public final class DefaultLoader extends Loader
{
    public DefaultLoader()
    {
        // Same pack id as DefaultContent, Game.prepare(Blender) and Game.spawn. A change must
        // reach all of them.
        super(196632);
    }
}
