/**
 * An actor page. On start it takes the owner's second child as the player and saves its position,
 * and adds an item overlay under the owner's first child. It then brings the pending list to the
 * front, builds itself, and changes flags on every list except the selected one. show, hide, close
 * and reload swap the player's and the overlay's visibility. finish puts the player back at its
 * saved position and destroys the overlay. An optional highlight slot follows the selected item as
 * the list moves.
 */
public class Screen extends ActorSprite
{

	public void start()
	{
		super.start();
		player = getPlayer();
		// code and state keep the player's x and y, so that hide, reload and finish can put it
		// back there.
		code = player.x;
		state = player.y;
		Game.getHolder(Util.openStream(106509), 0);
		Node root = (Node) Util.childAt(0, owner);
		ItemWidget itemWidget = new ItemWidget(2);
		overlay = itemWidget;
		Util.layoutWidget((short) 2, getWidth(), (short) 172, (short) 133, level, itemWidget);
		Game.addChild(root, (Element) itemWidget);
		Util.setVisible(true, (Element) itemWidget);

		Slot h = slot;
		if(h != null) {
			Util.resetSlot(h);
		}

		((LevelState) Game.session.current).level = level;
		bringToFront();
		// The frame read below is savedFrame after onInit, which is whatever item build left in
		// focusIndex.
		onInit();

		SelectableList g = pendingSprite;
		int count = g.count;
		int frame = savedFrame;

		Slot j = slot;
		if(j != null) {
			Util.bindSlot(Util.itemAt(frame, g), j);
		}

		Game.setLevel((ScrollList) g, level);

		// Handles every visible item of kind -10 or -12. Its inner list gets the level. Unless the
		// item is the selected frame, the inner list's items and both arrows get their flags set
		// and the arrows are disabled. The item itself gets its flags set in every case.
		for(int i = 0; i < count; i++)
		{
			ActorView d = Util.itemAt(i, g);

			if(!d.visible2)
			{
				continue;
			}
			byte b = d.kind;

			if(b != -10 && b != -12)
			{
				continue;
			}

			SelectableList list = (SelectableList) Util.childAt(1, d);
			Game.setLevel((ScrollList) list, level);
			if(i != frame)
			{
				int count2 = list.count;
				for(int j2 = 0; j2 < count2; j2++)
				{
					ActorView item = Util.itemAt(j2, list);
					Util.setFlags(false, false, true, item);
				}

				ActorView animator = list.downArrow;
				Util.setFlags(false, false, true, animator);
				Game.setEnabled(animator, false);
				ActorView animator2 = list.upArrow;
				Util.setFlags(false, false, true, animator2);
				Game.setEnabled(animator2, false);
			}
			Util.setFlags(false, false, true, d);
		}

		Game.setSize((short) 172, height(), overlay);

		DataStream stream = Util.openStream(155667);

		Game.bindKeys(stream, 0, 16, 1, Game.screens.cleaner);
		EntityGroup group = Game.getGroup(stream, 16);

		// The first three children of group 16 are pointed at the overlay with progress reset.
		// Context 18 then targets a value handler for this page.
		for(int k = 0; k < 3; k++)
		{
			Context context = (Interpolator) (Effect) group.children.elementAt(k);
			context.target = overlay;
			context.mode = context.mode;
			context.progress = 0;
		}

		ValueEventHandler handler = new ValueEventHandler(this);
		Context context = Game.getContext(stream, 18);
		int c = context.mode;
		context.target = handler;
		context.mode = c;
		context.progress = 0;
	}


	public void finish()
	{
		if (owner != null)
		{
			// The player is put back only while both this page and the player still have an owner.
			if(player != null && player.owner != null)
			{
				Sprite current = player;
				applyPlayer(current);
				Game.setPosition(code, state, current);
			}
		}
		if(overlay != null)
		{
			ItemWidget widget = overlay;
			Game.addChild((Node) null, (Element) widget);
			Game.destroyWidget(widget);
			// Clearing the field means a second finish skips the overlay.
			overlay = null;
		}
		Game.clearFocus(0);
		super.finish();
	}

	public void bringToFront()
	{
		Element child = pendingSprite;
		Node parent = child.owner;
		// The pending sprite is unlinked and linked again only when the parent has more than one
		// child; it is refreshed either way.
		if(parent.lastChild != parent.firstChild)
		{
			Util.unlink(child, parent);
			Game.link(child, parent);
		}
		Util.refresh(child);
	}


	public void refreshAll(boolean visible)
	{
		short count = Game.childCount(owner);
		DataStream data = resources;
		ActorView slot1 = Game.getActor(data, 1);
		if(slot1.enabled)
		{
			Util.setVisible(visible, (Element) slot1);
		}
		ActorView slot2 = (ActorView) Game.getObject(2, data);
		if(slot2.enabled)
		{
			Util.setVisible(visible, (Element) slot2);
		}

		// The loop starts at 1, which skips the first child. It also leaves out both actors, which
		// change visibility only when enabled.
		for (int i = 1; i < count; i++)
		{
			Element child = Util.childAt(i, owner);
			if (child != slot1 && child != slot2)
			{
				Util.setVisible(visible, child);
			}
		}
	}

	public short height()
	{
		// Always 32 more than the pending list's height.
		return (short) (32 + pendingSprite.height);
	}

	public Sprite getPlayer()
	{
		return (Sprite) Util.childAt(1, owner);
	}

	public void applyPlayer(Sprite newPlayer)
	{
		Node parent = owner;
		Element child = Util.childAt(0, parent);

		// The player is added to the owner and then passed to Game.insertAfter with the owner's
		// first child, matching index 1, which is where getPlayer reads it back.
		Game.addChild(parent, newPlayer);
		Game.insertAfter(newPlayer, child, newPlayer.owner);
		Util.refresh((Element) newPlayer);
	}

	public Screen(int screenId, int kind, int level, boolean addSlot)
	{
		super(screenId, kind);
		this.level = level;

		if(addSlot)
		{
			Slot h = new Slot(level);
			Util.attachSlot(h, this);
		}

		flags |= 0x1000;
	}

	public final void show()
	{
		Util.setVisible(true, (Element) getPlayer());
		Util.refreshScreen(this);
		refreshAll(false);

		Slot h = slot;
		if(h != null && h.target != null)
		{
			Util.setVisible(false, h.target);
		}

		// show and close make the same Game.play call, one with 65536 and the other with -65536.
		Game.play(0, 65536, 0, true, Game.screens.cleaner);
	}

	public final boolean canShow()
	{
		// Both canShow and canClose wait until slot 0 is no longer pending.
		return !Util.isPending(0);
	}

	public final void hide()
	{
		ItemWidget widget = overlay;
		Game.setSize((short) 172, height(), widget);
		refreshAll(true);

		Sprite activePlayer = player;
		applyPlayer(activePlayer);
		Game.setPosition(code, state, activePlayer);

		Slot h = slot;
		if(h != null && h.target != null)
		{
			Util.setVisible(true, h.target);
		}
	}

	public final void close()
	{
		Util.refreshScreen(this);
		refreshAll(false);

		Slot h = slot;
		if(h != null && h.target != null)
		{
			Util.setVisible(false, h.target);
		}

		Game.play(0, -65536, 0, true, Game.screens.cleaner);
	}

	public final boolean canClose()
	{
		return !Util.isPending(0);
	}

	public final void reload()
	{
		Sprite current = player;
		applyPlayer(current);
		Game.setPosition(code, state, current);
		Util.setVisible(false, (Element) getPlayer());
	}

	/** Builds the page once its overlay and list are in place; build may pick the item to select (focusIndex). */
	public void onInit()
	{
		focusIndex = savedFrame;
		build();
		savedFrame = focusIndex;
	}

	/** The highlight goes on the selected item once the page has the focus (the focus on the page's model took it). */
	public void activate()
	{
		super.activate();
		// The slot is bound only when it exists and an item is selected, meaning the index is 0 or
		// more.
		if (slot != null && list.selectedIndex >= 0)
			Util.bindSlot(Util.itemAt(list.selectedIndex, list), slot);
	}

	/** Up and down move the page's list when its texts (handleInput) leave the key: the page keeps the focus. */
	public boolean canMoveTo(int key)
	{
		SelectableList items = list;
		// The target index is the selected one plus the list's step for the key. If the step is
		// zero or the result falls outside 0 to count - 1, the superclass decides. Otherwise the
		// list selects that index, the slot follows it, and true keeps the key here. For example,
		// selected 0 with a step of -1 gives -1, so the superclass decides.
		int index = items.selectedIndex + items.direction(key);
		if (index == items.selectedIndex || index < 0 || index >= items.count)
			return super.canMoveTo(key);
		Util.select(items, index, (byte) key);
		if (slot != null)
			Util.bindSlot(Util.itemAt(index, items), slot);
		return true;
	}

	public short getWidth()
	{
		return 56;
	}

	public final TypedHolder createFrame()
	{
		DataStream ds = Util.openStream(106509);
		// Reads holder 0 from the same stream that start reads.
		return Game.getHolder(ds, 0);
	}

	public int level;
	/** The highlight slot (ButtonBase.button) under the pages' names, set by Util.attachSlot. */
	public Slot slot;
	public Slot focusSlot;
	/** The item build selects (DialogScreen, GridScreen), kept as savedFrame. */
	public int focusIndex;
	public Sprite player;
	public short code;
	public short state;
	public ItemWidget overlay;
}
