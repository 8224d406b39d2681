/**
 * Class Element - base class for UI elements.
 */
public abstract class Element extends Effect
{
    public void tick()
    {
    }
    
    /**
     * Clears the scene focus from this element when it is hidden.
     * 
     * @param shown TRUE when shown, FALSE when hidden.
     */
    public void setShown(boolean shown)
    {
    	// Hiding the element that is the scene's root hands the focus back to the scene, so it
    	// does not stay on a hidden element.
    	if (shown == false)
    	{
    		BaseScene scene = Game.director.scene;

    		if (scene.root == this)
    		{
    			Game.setFocus(scene, Game.director.scene);
    		}
    	}
    }
    
	/**
	 * Draws the renderable item of the element.
	 * 
	 * @param canvas UI canvas.
	 */
    public abstract void draw(ShapeBase canvas);
    
    /**
     * Sets the property with the type specified by the parameter.
     * 
     * @param type Property type.
     * @param direction Context read/write mode.
     * @param context Target context.
     */
    public void apply(int type, boolean direction, Context context)
    {
    	 // True writes values from the context into the element; false reads the element into
    	 // context values 4 and 5.
    	 if (direction)
         {
             short argWidth = 0, argHeight = 0;

             // Only types 1 to 3 take an x/y pair; types 4 and 5 read their own arguments.
             if (type == 1 || type == 2 || type == 3)
             {
                 argWidth = Game.getArgX(context);
                 argHeight = Util.getArgY(context);
             }

             switch (type)
             {
                 case 1:
                     // Position
                     Game.setPosition(argWidth, argHeight, this);
                     return;
                 case 2:
                     // Size
                     Game.setSize(argWidth, argHeight, this);
                     return;
                 case 3:
                     // Center
                     Util.setBounds(
                     	(short)(x + (this.width >> 1) - (argWidth >> 1)),
                     	(short)(y + (this.height >> 1) - (argHeight >> 1)),
                     	argWidth,
                     	argHeight,
                     	this);
                     return;
                 case 4:
                 {
                     // Bounds
                     short[] bounds = Game.getArgs(context);
                     // The argument array needs at least four entries: x, y, width, height.
                     Util.setBounds(
						bounds[0],
						bounds[1],
						bounds[2],
						bounds[3],
						this);
                     return;
                 }
                 case 5:
                 {
                     // Visibility
     				boolean visible = (Util.getFlags(context) & 0x1) != 0;
                     Util.setVisible(visible, this);
                     return;
                 }
                 default:
                	 break;
             }
         }
         else
         {
             switch (type)
             {
                 case 1:
                     // Position
                     context.values[4] = x;
                     context.values[5] = y;
                     return;
                 case 2:
                 // Read back, the centre type reports the size, the same value its setter takes.
                 case 3:
                     // Size
                     context.values[4] = width;
                     context.values[5] = height;
                     return;
                 case 4:
                     // Bounds
                     Util.writeBounds(x, y, width, height, context);
                     return;
                 case 5:
                     // Visibility
                     Game.writeFlag(visible2, context);
                     return;
                 default:
                	 break;
             }
         }
    	
        // Types other than 1 to 5, in either direction, go to Effect.
        super.apply(type, direction, context);
    }
    
    /**
     * Handles input messages.
     * 
     * @param source Source element.
     * @param id Message id.
     * @param param Message parameter.
     * @return TRUE whether the input was processed, FALSE otherwise.
     */
    public boolean handleEvent(Element source, int id, int param)
    {
        // By default no message is handled.
        return false;
    }

    /**
     * Handles an event of the element itself (not a message of the chain).
     */
    public boolean onEvent(Element source, int id, int param)
    {
        return false;
    }
    
    /**
     * Handles input messages.
     * 
     * @param source Source UI element.
     * @param id Message id.
     * @param param Message parameter.
     */
    public boolean handleMessage(Element source, int id, int param)
    {
    	return false;
    }
    
    /**
     * Lays the element out again after its size changed.
     */
    public void refresh()
    {
    }

    /**
     * Called when the element is shown.
     */
    public void setupView()
    {
    }
    
    /**
     * Gets the corresponding element.
     * 
     * @return The corresponding element.
     */
    public Element getSelf()
    {
    	return this;
    }

    public Node owner;

    /**
     * Takes input (Util.setEnabled).
     */
    public boolean enabled = true;

    /**
     * Next sibling in the owner's child list.
     */
    public Element next;
	
    /**
     * X coordinate of the element.
     */
    public short x;

    /**
     * Y coordinate of the element.
     */
    public short y;

    /**
     * Width of the element.
     */
    public short width;

    /**
     * Height of the element.
     */
    public short height;

    /**
     * Visibility state.
     */
    public boolean visible2 = true;

    public Element parent;
}
