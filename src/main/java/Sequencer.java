/**
 * Loader of the pack a battle plays from (CombatController.prepare, Game.currentTrack()).
 */
public final class Sequencer extends Loader
{
    public Sequencer(int id)
    {
        // Reads the pack at once. An unreadable pack throws, as in Loader.
        super(id);
    }
}
