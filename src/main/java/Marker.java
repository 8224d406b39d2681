/**
 * A bar of markers: for each player (row) the locks the player holds, one bit a category.
 */
public class Marker extends Node
{
    /**
     * One entry per player row, four rows; each bit of an entry is a category.
     */
    public int[] marks = new int[4];
}
