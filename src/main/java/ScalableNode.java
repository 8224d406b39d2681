/**
 * Class ScalableNode - node that can be scaled.
 */
public final class ScalableNode extends Node
{
    /**
     * The target node to be transformed.
     */
    public Node target;

    /**
     * The scale applied to the object movement.
     */
    public short scale;

    /**
     * Scaled movement distance and scaling state.
     */
    public short lastDistance;
    public boolean active;
    
    /**
     * Sets the property with the type specified by the parameter.
     * 
     * @param type Property type.
     * @param direction Context read/write mode.
     * @param context Target context.
     */
    public final void apply(int type, boolean direction, Context context)
    {
        // Type 109 goes to Game.applyScaling in both directions; other types go to Node.
        if (type == 109)
        {
            Game.applyScaling(direction, context, this);
            return;
        }

        super.apply(type, direction, context);
    }

    /**
     * Scrolls the scaled target node by the specified offset.
     * 
     * @param translateX X movement.
     * @param translateY Y movement.
     */
    public final void scrollBy(short translateX, short translateY)
    {
        // An inactive node scrolls directly through Node.
        if (active == false)
        {
            super.scrollBy(translateX, translateY);
            return;
        }

        // An active node ignores a zero offset.
        if (translateX != 0 || translateY != 0)
        {
            DataStream stream = Util.openStream(155667);
            
            short[] values = (short[])Game.getProperty(48, stream);
            EntityGroup group = Game.getGroup(stream, 46);
            
            // Point 0 is the current scroll position. Point 1 is that position plus the offset,
            // weighted by the scaled distance.
            int[] position = new int[2];
            position[0] = scrollX;
            position[1] = scrollY;
            
            Game.storePoint(0, 0, position, values);
            
            // calculate new translation
            position[0] += translateX;
            position[1] += translateY;
            
            // Scale times the offset length: (3, 4) with scale 2 gives 2 * 5 = 10, with Util.sqrt
            // as a square root. The short cast wraps past 32767.
            short distance = (short)(scale
            	* Util.sqrt(translateX * translateX + translateY * translateY));
            lastDistance = distance;
            
            Game.storePoint(1, distance, position, values);
            
            Context context = Game.getContext(stream, 47);
            
            int mode = context.mode;

            context.target = this;
            context.mode = mode;
            context.progress = 0;

            // The group is put in the scene cache and started from position 0 with this node as
            // its context target.
            Game.director.scene.cache.add(group);

            group.position = 0;
            group.clipped = true;
            group.clipped = false;
        }
    }
}
