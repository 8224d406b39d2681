import java.util.Hashtable;

// Working part of Game for the area "screens"; merged into Game.java when the areas are done.
public class Game_screens extends Game_lists
{
    /** Makes the screen of the given id, its layout the pack of the same id; null for an unknown id. */
    public static ViewHandler newScreen(int id)
    {
        switch (id)
        {
            case 1:
                HudLayer menu = new HudLayer(1, 1);
                menu.flags |= 8;
                return menu;
            case 2:
                return new OptionsScreen(2, 2);
            case 3:
                return new MenuPage(3, 3, 0, 0, 22);
            case 4:
                return new CombatController(4, 4);
            case 5:
                return new InfoPage(5, 5);
            case 6:
                return new GridScreen(6, 6);
            case 7:
                return new ResultPage(7, 7);
            case 9:
                return new MenuPage(9, 9, 0, 1, 22);
            case 8:
            case 15:
                return new DialogScreen(id, id);
            case 188:
                return new MoreGamesScreen(188, 188);
            default:
                return null;
        }
    }

    /**
     * The start (-93) and resume (-85) of the screens, sent by GameScene to Game.state.registryHolder:
     * -93 starts the stack with the main menu (screen 1) in place of the title, -85 gives the current screen the pause command (-19).
     */
    public static void sendEvent(int event, Util holder)
    {
        Controller controller = holder.controller;

        if (event == -93)
        {
            Util slots = new Util(7);
            Game.session.slots = slots;
            Game.state.options = slots;
            settings = new SettingsScreen();
            settings.displayMode = slots;
            controller.registry = holder.registry;
            controller.createModel();
            controller.model.handler = controller;
            Game.director.scene.cache.add(controller.model);
            Game.attach(null, Game.instance.title);
            controller.open(1);
        }
        else if (event == -85)
        {
            ViewHandler top = controller.top();

            if (top != null && top.isActive(6))
            {
                top.handleKey(-19);
            }
        }
    }

    /**
     * Queues a command of the current screen for the stack (Controller.run): a screen id opens it,
     * -94, -81 and -16 go back, -124 goes back to the first screen, -80 leaves the game. Lists' links
     * (Game.openLink) go first; other commands are not the stack's.
     */
    public static boolean processKey(int command, Util queue)
    {
        if (Game.openLink(command))
        {
            return true;
        }

        if (command > 0 || command == -94 || command == -81 || command == -16 || command == -124 || command == -80)
        {
            if (queue.queued < queue.commands.length)
            {
                queue.commands[queue.queued++] = command;
            }

            return true;
        }

        return false;
    }

    /** The model of the current screen (its view's parent; its handler is the screen), null when none. */
    public static Node activeWidget(Controller controller)
    {
        ViewHandler top = controller.top();
        return top != null ? top.model : null;
    }

    /**
     * A menu item got (param 1) or lost the focus: the left soft key takes its command, and the arrows move to it
     * once animation 2 is done.
     */
    public static void pressMenuItem(ActorView item, int param, MenuScreen menu)
    {
        if (param == 1)
        {
            setCommand(item.textId, menu.primaryBuffer);
            Game.playAnimation(2, 0x10000, 0, true, Game.session.cleaner);
        }
    }

    /** The item's y on the screen. */
    public static short itemY(ActorView item)
    {
        return Game.getAbsoluteY(item);
    }

    /** Gives the int buffer the length, growing it by its step when needed. */
    public static void setLength(int length, TextBuffer buffer)
    {
        int[] data = buffer.data;

        if (data == null || data.length < length)
        {
            int[] grown = new int[length + buffer.offset];

            if (data != null)
            {
                System.arraycopy(data, 0, grown, 0, buffer.length);
            }

            buffer.data = grown;
        }

        buffer.length = length;
    }

    /** Puts the page's title sprite back in place. */
    public static void applySprite(short x, short y, Sprite sprite)
    {
        Game.setPosition(x, y, sprite);
    }

    /** Stops the page animation of the slot (Screen.show / close run slot 0). */
    public static void clearFocus(int slot)
    {
        Game.stopAnimation(slot, 1, Game.screens.cleaner);
    }

    public static void placeWidget(short width, short height, ItemWidget widget)
    {
        Game.setSize(width, height, widget);
    }

    /** Takes the page frame's parts off it once the page is done with it. */
    public static void destroyWidget(ItemWidget widget)
    {
        while (widget.childCount > 0)
        {
            Game.attach(null, Util.childAt(0, widget));
        }

        widget.child = null;
        widget.overlay = null;
    }

    /** Puts the highlight at the back of the list. */
    public static void placeOn(SelectableList list, Element target)
    {
        Game.attach(null, target);
        Game.insertAfter(target, null, list);
    }

    /** Lays the slider's content out again after it moved or changed size. */
    public static void relayout(Slider slider)
    {
        Util.refresh(slider);
    }

    /** Takes the highlight down and lets its pack go. */
    public static void releaseSlot(Slot slot)
    {
        Util.clearSlot(slot);

        if (slot.config != null)
        {
            Game.releaseConfig(slot.config);
            slot.config = null;
        }

        slot.target = null;
        slot.image = null;
    }

    public static void releaseCleaner(int slot)
    {
        Game.stopAnimation(slot, 1, Game.state.cleaner);
    }

    public static void setEnabled(ActorView actor, boolean enabled)
    {
        Util.setEnabled(enabled, actor);
    }

    /** Sets the command the soft key's actor gives. */
    public static void setCommand(int command, Util softKey)
    {
        softKey.target.timer = (short) command;
    }

    /**
     * Shows the text of the choice (entry 10 + its item's index of the dialog's pack) in actor 4's sprite;
     * the left soft key takes the choice's command.
     */
    public static void setDescription(int choice, DialogScreen dialog)
    {
        int index = Util.findIndex((short) choice, dialog);
        Sprite sprite = (Sprite) Util.childAt(0, Game.getActor(dialog.assetRef, 4));
        Game.setText(Util.readValue(dialog.assetRef, 10 + index), sprite);
        setCommand(Util.itemAt(index, dialog.list).timer, dialog.primaryBuffer);
    }

    /** The choice of the first dialog (8) is made: it is saved at once. */
    public static void selectIndex(short choice)
    {
        Game.prepareSave(Game.state.stack);
        Game.syncSlot(1, Game.state.stack.current);
    }

    /** Shows the stage frame of the countdown's counter. */
    public static void setStage(int stage, CounterItem counter)
    {
        Game.setFrame(stage, counter);
    }

    /** Fills the help box with the text of the unit's kind (pack 213018, entry 64 + kind). */
    public static void linkDialog(Unit unit, HelpScreen help)
    {
        Sprite sprite = (Sprite) Util.childAt(0, help.content);
        Game.setText(Util.readValue(Util.openStream(213018), 64 + unit.kind), sprite);
    }

    /** Pops the help box open. */
    public static void openDialog(Unit unit, HelpScreen help)
    {
        help.setPressed(true);
    }

    /** The colour slots of the main menu's items, under the name the pages use (Game.settings.displayMode). */
    public static SettingsScreen settings;

    /** The current choice of the dialogs (8, 15). */
    public static short getCurrentIndex()
    {
        return Game.currentSelection();
    }

    public static void removeSlot(Slot slot)
    {
        releaseSlot(slot);
    }

    /**
     * Tells the menu's item it got (1) or lost (0) the focus. When the menu is closing, the item's
     * leave animation (slot 3) starts; the menu slides out once it is done (MenuScreen.update).
     */
    public static void notifyItem(ActorView item, int param, MenuScreen menu)
    {
        Util.sendMessage(item, -127, param, item);

        if (param == 0 && menu.isActive(7))
        {
            Game.playAnimation(3, 0x10000, 0, true, Game.session.cleaner);
        }
    }

    public static void setSelection(SelectableList list, int index)
    {
        Game.setSelection(index, true, false, true, list);
    }

    /** Sets the label of the soft key's actor. */
    public static void setBufferText(TextBuffer text, Util softKey)
    {
        Game.setText(text, (Sprite) Util.childAt(0, softKey.target));
    }

    /** Puts the sprite back as the first child of the list item it came from. */
    public static void bindItem(Element item, Sprite sprite)
    {
        Game.attach(null, sprite);
        Game.insertAfter(sprite, null, (Node) item);
    }

    /** Gives the sprite its own text again. */
    public static void setContent(Sprite sprite, TextBuffer content)
    {
        Game.setText(content, sprite);
    }

    /** Shows (or hides) layer index of the screen's root while a countdown shows its item. */
    public static void setLayerState(int index, boolean visible, Util layers)
    {
        Util.setVisible(visible, Util.childAt(index, Game.screen.root));
    }

    public static short childCount(Node node)
    {
        return node.childCount;
    }
}
