/**
 * Loader of the pack of a saved frame state (one pack per kind of state).
 */
public final class StateLoader extends Loader
{
    public StateLoader(FrameState state)
    {
        // Kind 2 reads the library's pack 3, since Util.resourceId numbers packs from 1.
        super(Util.resourceId(state.kind));
    }
}
