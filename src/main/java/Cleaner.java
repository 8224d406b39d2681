/**
 * A context that, when built, clears the main menu and every entry of Game.slots and registers
 * itself as the session's cleaner. On each update it sweeps the slots that are pending. A slot is
 * freed when its entry is active and Game.tryRelease lets it go; after that the main menu, if one
 * exists, is told which slot was freed. The cleaner stays in the current timers until a sweep
 * finds no slot left waiting.
 */
public final class Cleaner extends Context
{
        public Cleaner()
        {
                Game.mainMenu = null;
                Game.session.cleaner = this;
                Util.setActive(false, this);
                for(int i = 0; i < Game.slots.length; i++)
                {
                        Game.slots[i] = null;
                }

        }

        /** Each frame: looks after the slots whose timelines run. */
        public final void update(int time, int delta)
        {
                sweep(time, delta);
        }

        public final void sweep(int time, int delta)
        {
                int waiting = 0;
                // Only the first 34 slot indices are swept, whatever the length of Game.slots.
                for(int slot = 0; slot < 34; slot++)
                {
                	SlotEntry entry = Game.slots[slot];
                	
                	if(entry != null && Util.isPending(slot))
                	{
                		if(!entry.active || !Game.tryRelease(slot, this))
                		{
                			waiting = 1;
                		}
                		else
                		{      		
                			Game.freeSlot(slot);
                			if (Game.mainMenu != null)
                			{
                				// The freed index is put in values[4] before the main menu's apply
                				// call with code 108.
                				values[4] = slot;
                				Game.mainMenu.apply(108, true, this);
                			}
                		}
                	}
                }

				// If any pending slot was inactive or refused release, the cleaner stays
				// registered and tries again on the next update.
				if (waiting == 0)
				{
                	Game.session.current.timers.remove(this);
                }
        }
}
