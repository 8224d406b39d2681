/**
 * Node that delegates to its handler.
 */
public class Model extends Node
{
    public final void update(int x, int y)
    {
        // Both methods forward to handler, which must be set before the first call; a null handler
        // throws NullPointerException.
        handler.update(x, y);
    }
    
    public boolean handleMessage(Element source, int id, int param)
    {
    	return handler.handleMessage(source, id, param);
    }
    
    /**
     * The base behavior instance.
     */
    public BaseHandler handler;
}
