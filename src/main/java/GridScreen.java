/**
 * Class GridScreen - base screen containing a grid.
 */
public final class GridScreen extends Screen
{
    public final void build()
    {
        // No item is chosen until the list selection is applied at the end of build.
        selectedIndex = -1;
        
        SelectableList items = list;
        
    	// calculate the number of the items to be displayed
        Unit unit = Util.getUnit();
        
        // One more item than values[2] + 1, capped at 25: values[2] = 7 gives 9 items.
        int capacity = unit.head.values[2] + 2;
        
        // do not display more than 25 items
        if (capacity > 25)
        {
            capacity = 25;
        }
        
        // resize the item array
        Util.ensureCapacity(capacity, items);
        
        ActorView template = Game.getActor(assetRef, 9);
    	TextBuffer text = Util.getText(assetRef, 14);
    	
        // add all the menu items
        for (int i = 0; i < capacity; i++)
        {
        	ActorView item = (ActorView)Game.copy(template);
            Sprite sprite = (Sprite)Util.childAt(0, item);
            TextBuffer string = new TextBuffer(text, 0);
            
            // Puts the one-based number i + 1 into the copied template text, so item 0 shows 1.
            Util.replace(string, 0, new TextBuffer(i + 1, 0));
            Game.setText(string, sprite);
            
            boolean enabled = i <= unit.head.values[2] + 1;
            
            Game.setEnabled(enabled, item);
            
            if (enabled)
            {
				focusIndex = i;
			}
			
            Util.setItem(items, item, i);
        }
        
        // store the active item index
        focusIndex = Engine.clamp(Util.getUnit().head.values[3] + 1, 0, 24);
        
        Util.select(items, focusIndex, (byte)-15);
        
        // update label information
        Element label = Game.getMenuItem(assetRef, 4);
        ItemWidget overlay = this.overlay;
        
        // Label offset from the overlay, measured before alignTo and attach: a label at 40 and an
        // overlay at 10 give 30.
        short x = (short)(Util.getAbsoluteX(label) - Util.getAbsoluteX(overlay));
        short y = (short)(Game.getAbsoluteY(label) - Game.getAbsoluteY(overlay));
        
        Game.alignTo(overlay, label);
        Game.setPosition(x, y, label);
        
        Game.attach(overlay.child, label);
    	Util.invalidate(label);
        
        Game.startAnimation(0, 1, 53,
        	1000, 26, itemList);
            
        Grid frame = this.chooser;
        
        Game.configureGrid(false, false, (short)26,
    		(short)0, frame);
        frame.active = true;
        
        // The chooser has a fixed size of 154 by 17.
        Game.setSize((short)154,
	        (short)17, frame);
    
        Node node = Util.getNode(assetRef, 10);
        
        // insert the element chooser
        Util.insertGrid(node, frame);
        Game.attach(node, frame);
        
        // The list's selection is applied before the base build runs.
        Util.selectIndex(items.selectedIndex, this);
        super.build();
    }

	/**
	 * Label 4 is shown only on a redraw.
	 */
	public final void refreshAll(boolean redraw)
    {
		super.refreshAll(redraw);
		
        Util.setVisible(redraw, Game.getMenuItem(assetRef, 4));
    }

	/**
     * Handles key press events.
     * 
     * @param keyCode Key code.
     * @return TRUE if the key was handled, FALSE otherwise.
     */
    public final boolean handleKey(int keyCode)
    {
    	Unit unit = Util.getUnit();
    	
        switch (keyCode)
        {
            case -86:
				// The selection is cut to a byte. It picks the property read into unit.index.
				byte index = (byte)Util.getList(assetRef, 3).selectedIndex;
				// The property must be an Integer; a null there throws on unboxing.
				int config = (Integer)Game.getProperty(0 + index, Util
					.openStream(-2146779108));
				unit.count = index;
				unit.index = config;
				
				// The unit is activated only when it is not active yet.
				if (unit.active == false)
				{
					Util.activate(unit);
				}
            	break;
            case -15:
            	// accept the current item selection
                int i = Util.getList(assetRef, 3).selectedIndex;
                
                // With no selection (-1) the chooser keeps its place.
                if (i >= 0)
                {
                	Util.selectIndex(i, this);
                }
                
                break;
        }
        
        // Every key also reaches the base, handled here or not.
        return super.handleKey(keyCode);
    }

    /** Up and down move the selection (Screen.canMoveTo); the chooser follows it (-15). */
    public final boolean canMoveTo(int key)
    {
        // The selection moves first, then -15 brings the chooser to it. The result is the base's;
        // handleKey's result is dropped.
        boolean moved = super.canMoveTo(key);
        handleKey(-15);
        return moved;
    }
    
    /**
     * Handles input messages.
     * 
     * @param source Source element.
     * @param message Message id.
     * @param param Message parameter.
     */
    public final boolean handleMessage(Element source, int message, int param)
    {
        // Message -127 with param 0 from an actor is swallowed before the base sees it.
        if (source instanceof ActorView
        	&& message == -127 && param == 0)
        {
        	return true;
        }
        
        return super.handleMessage(source, message, param);
    }
    
    /**
     * The height is fixed at 135.
     */
    public final short height()
    {
    	return 135;
    }

    /**
     * Initializes a new instance of the GridScreen class.
     * 
     * @param id Menu id.
     * @param layout Layout id.
     */
    public GridScreen(int id, int layout)
    {
        super(id, layout, 3, true);

        itemList = new Animation();
        chooser = new Grid();
    }

    /**
     * Releases the menu items and the chooser.
     */
    public final void release()
    {
    	DataStream src = assetRef;
    	
    	Grid chooser = this.chooser;
    	
    	// Items and chooser leave the pack only while it is loaded. The chooser always leaves its
    	// parent and the scene cache.
    	if (src != null)
    	{
    		SelectableList list = Util.getList(src, 3);
	    		
	        // Items are recycled from last to first, then the list is emptied.
	        for (int i = list.count - 1; i >= 0; i--)
	        {
	        	Game.recycle(Util.getItem(i, list));
	        }
	
	        list.count = 0;
	                
	        Util.bindAnimation(null, itemList);
			Util.detachGrid(chooser, Util.getNode(src, 10));
    	}
    	
        Game.attach(null, chooser);
        Game.director.scene.cache.remove(chooser);
    	
    	// Runs last because the base release nulls assetRef, which this method reads above.
    	super.release();
    }
    
    public int selectedIndex = -1;
    
    /**
     * Menu item list.
     */
    public Animation itemList;
    
    /**
     * Element chooser.
     */
    public Grid chooser;
}
