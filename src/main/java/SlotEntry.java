/**
 * Holds one slot's group, its slot number and its active state.
 */
public final class SlotEntry
{
  public EntityGroup target;
  public int slot;
  public boolean active;
  /** The timeline ran to its end; cleared by Game.clearEvent. */
  public boolean finished;
}
