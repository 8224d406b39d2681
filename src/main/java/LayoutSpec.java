/**
 * Layout of a cell's label (kept by ItemCell, read by nobody yet).
 */
public final class LayoutSpec
{
}
