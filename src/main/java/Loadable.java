/**
 * Holder of a pack's entries: Game.isLoaded tells whether it has them, Util.unload drops them.
 */
public class Loadable
{
    /**
     * This is null once Util.unload has dropped the pack.
     */
    public DataStream data;
}
