/**
 * A pack shared through the cache (Game.configs, Util.loadConfig): it leaves the cache when its last holder
 * releases it (Game.releaseConfig).
 */
public final class Config extends Loader
{
    public int refs;

    /**
     * refs counts the holders. The pack leaves the cache once the last holder releases it.
     */
    public Config(int id, int refs)
    {
        super(id);
        this.refs = refs;
    }
}
