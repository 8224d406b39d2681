/**
 * Adds a Slot to the base screen lifecycle. onShow loads config 8193 into the slot next to the
 * pack, and canSelect passes only when both the base check and that config report loaded, so
 * advance waits in state 2 for both. On attach, item 0 of list 3 is selected and focused. Each
 * tick resets and updates the slot, places the list on the slot's target, and sizes that target,
 * and its image if there is one, to the list's width. After keys -71 and -72, a -94 press follows
 * and its result replaces the first one. release frees the slot before the base release.
 */
public final class TurretHandler extends ViewHandler
{        
    public final void release()
    {
        Game.releaseSlot(slot);
        super.release();
    }

    public final boolean handleKey(int key)
    {
        boolean result = super.handleKey(key);
        	
        if (key == -71 || key == -72)
        {
            result = super.handleKey(-94);
        }

        return result;
    }

    public final boolean canSelect()
    {
        if (super.canSelect())
        {
            Config config = slot.config;

            if (config != null && Game.isLoaded(config))
            {
                return true;
            }
        }

        return false;
    }

    public final void attachToScreen()
    {
        super.attachToScreen();
        SelectableList list = Util.getList(assetRef, 3);
        ActorView actor = Util.getItem(0, list);

        Game.setSelection(0, true, false, true, list);
        Game.setFocus(actor, Game.director.scene);
    }

    public final void tick()
    {
        super.tick();
        
        SelectableList list = Util.getList(assetRef, 3);
        
        Game.setSelection(0, false, false, true, list);
        
        Slot slot = this.slot;
        
	    Util.resetSlot(slot);
	    Util.updateSlot(slot);
        
	    Element target = slot.target;
	    
	    if (target != null)
	    {
	        Game.placeOn(list, target);
	    }
	
	    Element source = slot.target;
	    LayoutWidget image = slot.image;
	    short width = list.width;
	    short height = source.height;

	    Util.setBounds((short)0, (short)0, width, height, source);
	    
	    if (image != null)
	    {
	        Game.setSize(width, height, image);
	    }
	
	    if (slot.target != null)
	    {
	        Element element = slot.target;
	        Game.attach(element.owner, element);
	        Util.invalidate(element);
	    }
    }

    public Slot slot = new Slot(0);
    
    public TurretHandler(int screenId, int kind)
    {
        super(screenId, kind);

        flags = 2048;
    }

    public final void onShow()
    {
        super.onShow();
        slot.config = Util.loadConfig(8193);
    }
}
