/**
 * Menu screen that, on entering, swaps the first child of its selectable list for a layout group,
 * lines the items up and selects the saved item. It then gives each item a slot and a framed
 * widget, shows two arrow counters and starts an animation. update keeps the arrows beside the
 * selected item and runs animation 1 backward when event 3 ends in phase 7. onExit undoes the swap
 * and removes the widgets and overlays. Focus and blur notify the selected item, and confirm and
 * cancel both need key 1 unlocked.
 */
public class MenuScreen extends ActorSprite
{
	public ActorView focus;
	public ActorView layout;
	/**
	 * This group stands in for the list's first child from onEnter to onExit, and update reads it
	 * back as child 0 of the list.
	 */
	public LayoutGroup state = new LayoutGroup();
	/**
	 * Holds one widget per list item, indexed like the list, and is cleared in onExit.
	 */
	public LayoutWidget [] items = null;
	/** The soft key arrows, animated over the menu while it is shown. */
	public OverlayView softKeys = new OverlayView();
	/** The view while the menu's layout group stands in its list (onEnter to onExit). */
	public Node holder;
	/** The item selected when the menu opens (savedFrame) and the lifecycle state, under the menu's names. */
	public int selection;
	public int phase;

	public MenuScreen(int screenId, int kind) {
		super(screenId, kind);
	}

	public void onEnter() {
		super.onEnter();
		build();
		holder = view;
		selection = savedFrame;
		DataStream stream = Util.loadStream(155667);
		layout = null;
		focus = null;
		SelectableList list = pendingSprite;
		
		LayoutGroup layoutMgr = state;
		// The list's first child is the node the layout group replaces; when it is null, no swap
		// happens and onExit has nothing to restore.
		Node source = (Node) Util.getChild(0, (Node) list);

		layoutMgr.source = source;
		layoutMgr.trackedProperty = 14;
		layoutMgr.position = 0;
		layoutMgr.ready = false;
		
		// The group copies the source's hidden flag and bounds, joins the slider that owns the
		// source and takes the source's place, and the source is detached before its children move
		// across.
		if (source != null) {
			Slider slider = (Slider) source.owner;

			layoutMgr.hidden = source.hidden;
			Util.setBounds(source.x, source.y, source.width, source.height, layoutMgr);
			Game.attachChild((Node) slider, layoutMgr);
			Game.replaceChild(layoutMgr, source, layoutMgr.owner);
			Util.invalidate(layoutMgr);
			Game.attachChild((Node) null, source);
			
			slider.layout = layoutMgr;

			// Move every child of the original node into the layout group.
			for (int count = source.childCount; --count >= 0;) {
				Game.attachChild(layoutMgr, Util.getChild(0, source));
			}
		}

		for (int i = list.count - 1; i >= 0; i--) {
			// Items stand at x 70, spaced 26 apart, so item 3 sits at y 78.
			Game.moveTo((short) 70, (short) (i * 26), Util.getItem(i, list));
		}

		Game.layoutList(list);
		Game.selectItem(selection, false, false, true, list);

		// ready is set only after the layout and selection above.
		layoutMgr.ready = true;
		int cursor = list.count;
		LayoutWidget[] widgets = new LayoutWidget[cursor];
		items = widgets;

		Util slots = Game.session.slots;
		
		SelectableList sameList = this.pendingSprite;
		int count = sameList.count;

		// slotMap gets six entries, all -1 for unassigned, and freeSlots holds -33 to -38 in
		// order.
		Game.setLength(count, slots.itemKeys);
		Game.setLength(6, slots.slotMap);
		TextBuffer slotMap = slots.slotMap;
		for (int i = slots.slotMap.length - 0 - 1; i >= 0; i--) {
			slotMap.data[i] = -1;
		}
		TextBuffer freeSlots = new TextBuffer(3);
		Game.setLength(6, freeSlots);
		for (int i = 0; i < 6; i++) {
			freeSlots.data[i] = -33 - i;
		}
		// Items with special keys take fixed slots; the remaining slots are filled from the free list.
		for (int i = 0; i < count; i++) {
			byte b = Util.getItem(i, sameList).layer;
			slots.itemKeys.data[i - 0] = b;
			int slot = -1;
			if (b == -19) {
				slot = -36;
			} else if (b == -23) {
				slot = -37;
			} else if (b == -24) {
				slot = -33;
			}
			if (slot != -1) {
				// The index wraps at six, so an item at index 7 writes entry 1.
				slots.slotMap.data[(i - 0) % (slots.slotMap.length - 0)] = slot;
				int index = Util.indexOf(slot, freeSlots);
				if (index >= 0) {
					Util.removeAt(index, freeSlots);
				}
			}
		}
		// Each still-unassigned entry takes the last free slot and removes it, so with -36 already
		// taken, the first gap gets -38.
		for (int i = 0; i < slots.slotMap.length - 0; i++) {
			if (slots.slotMap.data[i] == -1) {
				slots.slotMap.data[i] = freeSlots.data[freeSlots.length - 0 - 1];
				Util.removeAt(freeSlots.length - 0 - 1, freeSlots);
			}
		}
		
		int len5 = 7;
		
		// Entries 30 to 36 are first cleared of their targets and progress.
		for (int i = 0; i < len5 - 0; i++) {
			Context entry = (Interpolator) Game.loadEntry(30 - 0 + i, stream);
			entry.target = null;
			entry.mode = entry.mode;
			entry.progress = 0;
		}
		for (int i = count - 0 - 1; i >= 0; i--) {
			ActorView v = Util.getItem(i, list);
			Game.setPosition((short) 176, v.y, (Element) v);
			// Item i is moved to x 176, and entry 30 + i is pointed at it with progress 0; the
			// entry's mode is kept.
			Context entry = (Interpolator) Game.loadEntry(30 - 0 + i, stream);
			int c = entry.mode;
			entry.target = v;
			entry.mode = c;
			entry.progress = 0;
			LayoutWidget widget = new LayoutWidget(0);
			widgets[i - 0] = widget;
			
			// The frame is picked by slot, starting at frame 38: a slotOf result of -33 gives
			// frame 38 and -36 gives frame 41.
			AnimFrame array = Util.getFrame(stream, 38 + (-Util.slotOf(v.layer, Game.session.slots) - 1 - 32));
			
			Game.setFrame(array, widget);
			// The widget gets a width of 132 and a height of 23, and is then fitted to the item it
			// is attached to.
			Util.setBounds((short) (0), (short) (0), (short) (134 - (1 +  1)), (short) (-(1 + 1) + (11 * 2 + 1) + (1 + 1)), widget);
			Game.attachChild((Node) v, widget);
			Game.fitToParent(widget, widget.owner);
			Util.invalidate((Element) widget);
		}
		OverlayView j = this.softKeys;
		// Counters 44 and 45 are the ones update places above and below the selected item.
		Game.addWidget(j, Util.findCounter(44));
		Game.addWidget(j, Util.findCounter(45));
		Game.screen.root.layers.add(j);
		
		Game.startAnimation(Util.loadStream(155667), 1, 22, 3, Game.session.cleaner);
	}

	public final void onExit() {
		// holder is set only by onEnter, so the swap is undone only after an enter.
		if (holder != null) {
			LayoutGroup layoutMgr = state;
			EntityGroup group = Game.getGroup(Util.loadStream(155667), 46);
			Game.screen.root.layers.remove(group);
			Node source = layoutMgr.source;
			if (source != null) {
				// Give the children back to the original node and put it in place of the layout group.
				int count = layoutMgr.childCount;
				while (--count >= 0) {
					Game.attachChild(source, Util.getChild(0, layoutMgr));
				}
				// The source returns under the group's owner and takes the group's place there
				// before the group is detached.
				Game.attachChild(layoutMgr.owner, (Element) source);
				Game.replaceChild(source, layoutMgr, source.owner);
				Util.invalidate(source);
				Game.attachChild((Node) null, layoutMgr);
			}
			layoutMgr.source = null;
		}
		if (softKeys != null) {
			Game.screen.root.layers.remove(softKeys);
		}
		
		Game.stopAnimation(1, 3, Game.session.cleaner);
		if (pendingSprite != null) {
			for (int i = 0; i < pendingSprite.count; i++) {
				Game.attachChild((Node) null, items[i]);
				items[i] = null;
			}
		}
		items = null;
		holder = null;
		
		super.onExit();
	}

	public final void update(int dt, int thickness) {
		super.update(dt, thickness);
		phase = super.state;
		Cleaner cleaner = Game.session.cleaner;
		// Child 0 of the list is the layout group placed by onEnter, so update expects onEnter to
		// have run.
		LayoutGroup layoutMgr = (LayoutGroup) Util.childAt(0, (Node) this.pendingSprite);
		if ((Game.isFinished(2, cleaner))) {
			EntityGroup group = Game.getGroup(Util.loadStream(155667), 46);
			// The arrows are placed when event 2 has finished and either the group's position is
			// still below its threshold or the group is inactive; placing them returns early and
			// skips the event 3 check for this call.
			if ((group.threshold <= layoutMgr.position ? 1 : 0) == 0 || !Game.isActive(group)) {
				Game.clearEvent(2);
				SelectableList list = this.pendingSprite;
				int order = list.selectedIndex;
				ActorView item = Util.getItem(order, list);
				short itemY = Game.getAbsoluteY(item);
				CounterItem arrowUp = Util.findCounter(44);
				CounterItem arrowDown = Util.findCounter(45);
				// The arrows sit at x 53, 5 above and 23 below the selected item's absolute y; the
				// first item hides the up arrow and the last item hides the down arrow.
				Game.moveTo((short) 53, (short) (itemY + 0 - 5), arrowUp);
				Game.moveTo((short) 53, (short) (itemY + 0 + 23), arrowDown);
				Util.setVisible(order != 0, arrowUp);
				Util.setVisible(order != list.count - 1, arrowDown);
				return;
			}
		}
		if (Game.hasFinished(3, cleaner) && this.phase == 7) {
			Game.clearEvent(3);
			// Animation 1 runs backward here, the reverse of the forward run started by
			// beginTransition.
			Game.playAnimation(1, -65536, 0, true, cleaner);
		}
	}

	public final void beginTransition() {
		Game.setFocus(false, this);
		Game.playAnimation(1, 65536, 0, true, Game.session.cleaner);
	}

	public final boolean canConfirm() {
		// Confirm and cancel both need key 1 unlocked; confirm needs its state set, and cancel
		// needs it not set.
		if (!Util.isLocked(1) && Util.isSet(Game.keyState(1))) {
			return true;
		}
		return false;
	}

	public final void onFocus() {
		Game.setFocus(true, this);
		int index = (pendingSprite).selectedIndex;
		Game.notifyItem(Util.getItem(index, pendingSprite), 1, this);
	}

	public final void onBlur() {
		// Blur clears events 2 and 3, hides both arrows and tells the selected item 0, where
		// onFocus tells it 1.
		Game.clearEvent(2);
		Game.clearEvent(3);
		Game.setFocus(false, this);
		Util.setVisible(false, Util.findCounter(44));
		Util.setVisible(false, Util.findCounter(45));
		int index = ((pendingSprite).selectedIndex);
		Game.notifyItem(Util.getItem(index, pendingSprite), 0, this);
	}

	public final boolean canCancel() {
		if (!Util.isLocked(1) && !Util.isSet(Game.keyState(1))) {
			return true;
		}
		return false;
	}

	public final void resetTransition() {
		Game.clearEvent(3);
	}
}
