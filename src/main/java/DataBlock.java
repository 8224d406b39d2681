/**
 * Declares no members and takes all of its behavior from DataHolder.
 */
public final class DataBlock extends DataHolder
{
}
