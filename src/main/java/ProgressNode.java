/**
 * A tree node whose constructor builds a fixed shape according to kind. Kind 2 holds one kind-1
 * child. Kind 1 gets score -1, a new TreeNode and a kind-0 parent. Kind 0 holds six kind-3 nodes
 * in both children and siblings, along with six zero values. Any other kind is a leaf with score
 * and id -1 and slot 6.
 */
public final class ProgressNode
{
    public ProgressNode parent;
    public ProgressNode[] children;
    public ProgressNode[] siblings;
    public TreeNode table;

    public byte kind;
    public int id;
    public int score;
    public int size;
    public int weight;
    public int slot;

    public short[] values;

    /** A category's bank of cards: the pack (source is the same), the bank shown before, whether cards are left in it. */
    public Loader tile;
    public Loader source;
    public int previousWeight;
    public boolean open;

    public Config config;

    public ProgressNode(int kind)
    {
        this.kind = (byte) kind;

        switch(kind)
        {
            case 0:
            {
                this.values = new short[6];
                this.siblings = null;

                ProgressNode[] temp = new ProgressNode[6];
                for(int i = 0; i < 6; i++)
                {
                    // Building a kind-2 node therefore creates one kind 1, which creates one kind
                    // 0, which creates six kind 3 nodes. Kind 3 creates nothing, so the chain ends
                    // there.
                    temp[i] = new ProgressNode(3);
                }

                this.siblings = temp;
                this.children = temp;

                for(int j = 0; j < 6; j++)
                {
                    this.values[j] = 0;

                    ProgressNode node = this.siblings[j];
                    // The slot becomes the index 0 to 5, replacing the 6 set by the child's own
                    // constructor; each child is also closed and its weight zeroed.
                    node.slot = j;
                    Util.setOpen(false, node);
                    node.weight = 0;
                }
                return;
            }
            case 1:
                this.score = -1;
                this.table = new TreeNode(0);
                this.parent = new ProgressNode(0);
                return;
            case 2:
            {
                ProgressNode[] arrayTemp = new ProgressNode[1];
                for(int k = 0; k < 1; k++)
                {
                    arrayTemp[k] = new ProgressNode(1);
                }

                this.children = arrayTemp;
                this.score = 0;
                return;
            }
            default:
                this.score = -1;
                this.id = -1;
                this.slot = 6;
                return;
        }
    }
}
