/**
 * Class DialogScreen - dialog screen.
 */
public final class DialogScreen extends Screen
{
    public final void build()
    {
        focusIndex = Util.findIndex(Game.currentSelection(), this);
        Game.selectItem(list, 0, focusIndex, true, false);
    
        // Screen 15 puts command -81 on the secondary buffer; every other screen puts -80.
        Game.setCommand(screenId == 15
        	? -81 : -80,
    		secondaryBuffer);
        // The description follows the timer of the item selected in the list.
        Game.setDescription(Util.toIndex(Util.getItem(list.selectedIndex, list).timer),
    		this);
    
        Util.invalidate(list);
    
        super.build();
    }
    
	/**
     * Handles a message.
     * 
     * @param source Source element.
     * @param message Message ID.
     * @param option Option value.
     */
    public final boolean handleMessage(Element source, int message, int option)
    {
        boolean isChanged = super.handleMessage(source, message, option);
        
        // Only when the base left it unhandled: message -128 from an actor with option 1 shows
        // that actor's description.
        if (isChanged == false && message == -128
        	&& source instanceof ActorView
        	&& option == 1)
        {
            Game.setDescription(Util.toIndex(((ActorView)source).timer),
        		this);
            isChanged = true;
        }
        
        return isChanged;
    }
    
	/**
     * Handles key press events.
     * 
     * @param keyCode Key code.
     * @return TRUE if the key was handled, FALSE otherwise.
     */
    public final boolean handleKey(int keyCode)
    {
    	boolean isChanged = super.handleKey(keyCode);

    	// The six key codes -107 to -102 each stand for an index.
    	if (isChanged == false
    		&& keyCode <= -102
    		&& keyCode >= -107)
    	{
    		Offset offset = Game.state.offset;
    		short index = (short)Util.toIndex(keyCode);
    		
    		// Screen 8 applies the index and confirms it at once (-94). Elsewhere a press on a new
    		// index moves there (-124), and a press on the current one confirms it.
    		if (screenId == 8)
    		{
    			Util.setOffset(index, offset);
				Game.selectIndex(index);
    			
				isChanged = super.handleKey(-94);
    		}
    		else if (Game.currentSelection() != index)
    		{
				isChanged = super.handleKey(-124);
    			// Set the next selected index
        		offset.offset = index;
    		}
    		else
    		{
    			isChanged = super.handleKey(-94);
    		}
    	}
    	
    	return isChanged;
    }
    
    /**
     * Initializes a new instance of the DialogScreen class.
     * 
     * @param id Menu id.
     * @param layout Layout id.
     */
    public DialogScreen(int id, int layout)
    {
        super(id, layout, Util.range((short)0, (short)5),
		true);
    }
}
