public final class SlotEntry
{
  public EntityGroup target;
  public int slot;
  public boolean active;
}
