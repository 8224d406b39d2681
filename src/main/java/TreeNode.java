/**
 * The table of a profile record in the progress tree.
 */
public final class TreeNode
{
    public byte kind;

    public TreeNode(int kind)
    {
        // Kind 0 is the table that ProgressNode kind 1 makes.
        this.kind = (byte) kind;
    }
}
