/**
 * Mutable holder for a single short value, read and written directly.
 */
public final class Offset
{
  public short offset;
}
