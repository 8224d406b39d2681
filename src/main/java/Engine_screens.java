// Working part of Engine for the area "screens"; merged into Engine.java when the areas are done.
public class Engine_screens extends Engine_lists
{
    /** Sets the bits of the mask in the unit's player place to the value. */
    public static void setUnitSlot(int index, int value, int mask, Unit unit)
    {
        unit.players[index] = (byte) (unit.players[index] & ~mask | value & mask);
    }
}
