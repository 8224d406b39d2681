/**
 * The banner over the board: the cell a piece is heading for, its zone and what capturing it costs.
 */
public final class Banner extends Node
{
    public short cell = -1;
    public int zone;
    public int cost;
}
