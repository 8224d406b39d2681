/**
 * Each tick runs the base Countdown tick, sets a value on menu item 3 of the kind's stream,
 * centers that item in its owner's bounds, and then sets state 0 of the temp layer to false.
 */
public final class ItemCountdown extends Countdown
{
	public final void tick()
	{
		super.tick();

		MenuItem item = Game.getMenuItem(Util.openStream(kind), 3);
        Util.setValue(Game.getValue(Util.openStream(458808), 0), item);

        // center the item in its owner
        Element owner = item.owner;
		
        item.x = (short)(owner.x + ((owner.width - item.width) >> 1));
        item.y = (short)(((owner.height - item.height) >> 1) + owner.y);

        Game.setLayerState(0, false, Game.state.tempLayer);
	}
	
	public ItemCountdown(int screenId, int kind, int limit)
    {
        super(screenId, kind, limit);
    }
}
