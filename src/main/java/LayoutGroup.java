/**
 * Node that stands in for a list's content while a menu animates it; it records how far the animation of its
 * tracked property has got.
 */
public final class LayoutGroup extends Node
{
    /** The content node it stands in for. */
    public Node source;

    /** Property whose animation is followed. */
    public int trackedProperty;

    /** Time of the last step of the followed animation. */
    public int position;

    /** Follows the animation once set up. */
    public boolean ready;

    public final void apply(int type, boolean set, Context ctx)
    {
        // Progress is recorded only once ready and only for the followed property. Every step is
        // still applied to the node itself.
        if (set && ready && type == trackedProperty)
            position = ctx.progress;
        super.apply(type, set, ctx);
    }
}
