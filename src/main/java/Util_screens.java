import java.util.Random;

// Working part of Util for the area "screens"; merged into Util.java when the areas are done.
public class Util_screens extends Util_lists
{
    /** Kind 1 (Game.state.overlayLayer): the commands screens queued for the screen stack. */
    public int[] commands;
    public int queued;

    /** Kind 7 (Game.session.slots): the menu's item keys and the colour slot (-33..-38) of each. */
    public TextBuffer itemKeys;
    public TextBuffer slotMap;

    /** Kind 10 (soft key): its actor under the name MoreGamesScreen uses (ViewHandler.controls). */
    public ActorView actionButton;

    public static Random random = new Random();

    /** Whether the screen has the kind flag (1 Countdown, 2 ButtonBase, 0x20 ActorSprite, 0x1000 Screen ...). */
    public static boolean isKind(int flag, ViewHandler handler)
    {
        return (handler.flags & flag) != 0;
    }

    /** A random number from low to high, both included. */
    public static int range(short low, short high)
    {
        return low + (random.nextInt() >>> 1) % (high - low + 1);
    }

    /** The choice a dialog item stands for: its command -102..-107 picks Layout.columns[0..5]. */
    public static int toIndex(int command)
    {
        return Game.state.layout.columns[-102 - command];
    }

    /** The index of the dialog's item that stands for the choice, 0 when none does. */
    public static int findIndex(short choice, DialogScreen dialog)
    {
        SelectableList list = dialog.list;

        for (int i = list.count - 1; i > 0; i--)
        {
            if (toIndex(Util.itemAt(i, list).timer) == choice)
            {
                return i;
            }
        }

        return 0;
    }

    /** The index of the value in the int buffer, -1 when it is not there. */
    public static int indexOf(int value, TextBuffer buffer)
    {
        for (int i = 0; i < buffer.length; i++)
        {
            if (buffer.data[i] == value)
            {
                return i;
            }
        }

        return -1;
    }

    /** The colour slot (-33..-38) MenuScreen gave the menu item with the key; -33 when there is none. */
    public static int slotOf(int key, Util slots)
    {
        int index = indexOf(key, slots.itemKeys);
        return index < 0 ? -33 : slots.slotMap.data[index % slots.slotMap.length];
    }

    /** Gives the menu item at index another key (HudLayer's compact entries). */
    public static void setItemOffset(int index, int key, HudLayer menu)
    {
        Util.itemAt(index, menu.list).layer = (byte) key;
    }

    public static Element getComponent(int index, ActorView actor)
    {
        return Util.childAt(index, actor);
    }

    /** Sets the actor's selected and pressed states, redrawing it when asked. */
    public static void setSelected(boolean selected, boolean pressed, boolean redraw, ActorView actor)
    {
        actor.selected = selected;
        actor.pressed = pressed;

        if (redraw)
        {
            Util.invalidate(actor);
        }
    }

    public static void setFlags(boolean selected, boolean pressed, boolean redraw, ActorView actor)
    {
        setSelected(selected, pressed, redraw, actor);
    }

    /** The image of a checked box (pack 106509), blinking with the scene's ticks. */
    public static TypedHolder createImage(int ticks)
    {
        return Game.getHolder(Util.openStream(106509), 2 + (ticks >> 3 & 1));
    }

    /** Lays out a page's frame (pack 147474, style level) with its header. */
    public static void layoutWidget(short x, short y, short width, short height, int level, ItemWidget widget)
    {
        widget.init(x, y, width, height, level, null, true);
    }

    /** Redraws the whole screen. */
    public static void refreshScreen(Screen screen)
    {
        Util.invalidate(screen.view);
    }

    /** Gives the screen its highlight slot. */
    public static void attachSlot(Slot slot, Screen screen)
    {
        screen.button = slot;
        screen.slot = slot;
        screen.focusSlot = slot;
    }

    /** Makes the highlight (a node holding the frame of the slot's level from its pack) and shows it. */
    public static void resetSlot(Slot slot)
    {
        if (slot.target == null)
        {
            Node node = new Node();
            LayoutWidget image = new LayoutWidget(0);
            Game.setFrame(Util.getFrame(slot.config.data, slot.level), image);
            Game.attach(node, image);
            slot.target = node;
            slot.image = image;
        }

        Util.setVisible(true, slot.target);
    }

    /** Sizes the highlight's frame to the highlight. */
    public static void updateSlot(Slot slot)
    {
        Element target = slot.target;
        Game.setSize(target.width, target.height, slot.image);
    }

    /** Puts the highlight on the item, after its own children (a label is child 0, an item's list child 1), sized to it. */
    public static void bindSlot(Element item, Slot slot)
    {
        Element target = slot.target;

        if (target != null)
        {
            Game.attach((Node) item, target);
            Util.setBounds((short) 0, (short) 0, item.width, item.height, target);
            updateSlot(slot);
        }

        slot.current = item;
    }

    /** Takes the highlight off the item it is on. */
    public static void clearSlot(Slot slot)
    {
        if (slot.target != null)
        {
            Game.attach(null, slot.target);
        }

        slot.current = null;
    }

    public static int combine(short low, short high)
    {
        return range(low, high);
    }

    /** The colour slot of the menu item with the key (the same as slotOf). */
    public static int offset(int key, Util slots)
    {
        return slotOf(key, slots);
    }

    /** Whether the screen whose model this is has the flag (8: the right soft key leaves the game). */
    public static boolean hasState(int flag, Node model)
    {
        return isKind(flag, (ViewHandler) ((Model) model).handler);
    }

    /** Sets the list's height. */
    public static void resize(SelectableList list, short height, byte mode)
    {
        Util.setBounds(list.x, list.y, list.width, height, list);
    }

    /** Shows picture value of pack 458808 in the item (ItemCountdown). */
    public static void setValue(int value, MenuItem item)
    {
        item.image = (ImageSprite) Game.getObject(value, Util.openStream(458808));
        Util.invalidate(item);
    }

    /** Child index of an element known to be a node (a list's item). */
    public static Element childAt(int index, Element node)
    {
        return Util.childAt(index, (Node) node);
    }

    /** The font of the pages (pack 106509) MenuPage gives its buttons' labels. */
    public static TypedHolder nameOf(int index)
    {
        return Game.getHolder(Util.openStream(106509), index);
    }

    /** Sets the font of the label (MenuPage: the font nameOf names). */
    public static void setLabel(TypedHolder font, Sprite label)
    {
        Util.setStyle(font, label);
    }

    /** The screen's highlight slot (MoreGamesScreen's name for attachSlot). */
    public static void bindSlot(Slot slot, Screen screen)
    {
        attachSlot(slot, screen);
    }

    /** Puts the highlight on the actor (the pages' name for bindSlot). */
    public static void focus(ActorView actor, Slot slot)
    {
        bindSlot(actor, slot);
    }
}
