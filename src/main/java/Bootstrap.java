/**
 * Bootstrapper.
 * <p>
 * Initializes game static resources upon application start.
 */
public final class Bootstrap
{
	/**
	 * Initializes the static config caches.
     */ 
    public Bootstrap()
    {
        // Three primary, three secondary and one extra config slot, all null until filled.
        Game.primaryConfigs = new Config[3];
		Game.secondaryConfigs = new Config[3];
        Game.extraConfigs = new Config[1];
    }
}
