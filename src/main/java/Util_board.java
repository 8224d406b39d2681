// Working part of Util for the area "board"; merged into Util.java when the areas are done.
public class Util_board extends Util_save
{
    /** Step types of the campaign and of the battle, by step index (see CombatController.update). */
    public static final byte[] CAMPAIGN_STEPS = {28, 12, 21, 21, 0, 6, 11, 2, 29, 10, 18, 20, 27, 2, 22, 2, 16, 17, 29, 10, 3};
    public static final byte[] BATTLE_STEPS = {28, 12, 21, 21, 0, 6, 11, 2, 29, 10, 18, 20, 27, 2, 2, 4, 22, 2, 23, 2, 27};

    public static boolean isCampaign(GameState gs)
    {
        return gs.kind == 1;
    }

    public static boolean isBattle(GameState gs)
    {
        return gs.kind == 0;
    }

    public static boolean isMultiplayer(GameState gs)
    {
        return gs.count > 1;
    }

    /** Zone of the cell the current piece stands on. */
    public static int phaseOf(GameState gs)
    {
        return gs.board.zones[gs.cells[gs.cursor].position];
    }

    /** A safe cell, or a cell the current player owns. */
    public static boolean isSafe(short cell, GameState gs)
    {
        return gs.board.zones[cell] == 1 || gs.board.owners[cell] == gs.cells[gs.cursor].index;
    }

    public static boolean isLockedUnit(Unit unit)
    {
        return unit.locked;
    }

    /** The player holds every lock. */
    public static boolean hasBonus(Unit unit)
    {
        return unit.count == 0;
    }

    /** What capturing the cell the piece moved to costs: nothing when the player owns it. */
    public static int costOf(GameState gs, Unit unit)
    {
        return gs.board.owners[unit.targetPosition] == unit.index ? 0 : unit.cost;
    }

    /** Sets where a piece goes and what its cell costs. */
    public static void setCost(short position, short progress, int cost, Unit unit)
    {
        unit.targetPosition = position;
        unit.targetProgress = progress;
        unit.cost = cost;
    }

    /** The turn's time is up. */
    public static boolean isFull(GameState gs)
    {
        return gs.rightBound >= 30000;
    }

    /** The current piece is free to move. */
    public static boolean isReady()
    {
        GameState gs = Game.state;
        return !gs.cells[gs.cursor].locked;
    }

    /** Counts the turn's time: the time of the current step; the last five seconds hurry. */
    public static void tick()
    {
        GameState gs = Game.state;
        gs.rightBound = Game.elapsed();
        gs.dirty = gs.rightBound >= 25000;
    }

    /** The current piece. */
    public static Unit frameState()
    {
        GameState gs = Game.state;
        return gs.cells[gs.cursor];
    }

    /** A new game: the grid and board of the level, the capture budget, the first turn, a card to draw, and the steps. */
    public static void startStates(StateHolder holder)
    {
        GameState gs = Game.state;
        Game.world.root.entities.clipped = false;
        FrameState grid = gs.grid = Game.display.frameState = new FrameState(7, 5, holder.mode);
        gs.board = new Board(holder.mode != 0 ? 0 : 1, grid.columns, grid.rows, gs.levelIndex);
        gs.level = 8 + gs.levelIndex;
        gs.turn = 0;
        gs.score = 0;
        gs.cursor = gs.selectedUnit = 0;
        gs.rightBound = 0;
        gs.dirty = false;
        gs.locked = false;
        gs.timer = gs.layer = new Layer();
        MainScreen2 screen = menuAt(Game.currentIndex()).screen;
        Game.setText(format(holder.mode != 0 ? 206 : 207, gs.levelIndex + 1, gs.level), screen.board.panel);
        Toolkit.applyLayerMode(0, gs.timer, screen);
        showMessage(205, 0, 0);
        initStates(holder);
    }

    /** The steps of the holder's table; the game starts at step 0. */
    public static void initStates(StateHolder holder)
    {
        byte[] types = holder.mode != 0 ? CAMPAIGN_STEPS : BATTLE_STEPS;
        Game[] steps = new Game[types.length];
        for (int i = 0; i < types.length; i++)
            steps[i] = new Game(types[i], 0);
        holder.handlers = steps;
        holder.timeout = -1;
        Game.goTo(0, holder);
    }

    /** One piece on the first cell for each player of the profile. */
    public static void bindStates(Unit profile, StateHolder holder)
    {
        GameState gs = Game.state;
        Unit[] cells = new Unit[4];
        int n = 0;
        for (int i = 0; i < 4; i++)
        {
            if (profile.players[i] != 0)
            {
                Unit unit = new Unit(0);
                unit.index = i;
                unit.budget = gs.level;
                cells[n++] = unit;
            }
        }
        gs.cells = gs.units = cells;
        gs.count = n;
        gs.cursor = gs.selectedUnit = 0;
        Game.minIndex = n - 1;
    }

    public static boolean hasPending(StateHolder holder)
    {
        return holder.handlers != null && holder.timeout >= 0;
    }

    public static int stepCount(StateHolder holder)
    {
        return holder.handlers.length;
    }

    /** Stops what an unfinished step left playing (the ticking of the turn timer). */
    public static void closeStep(boolean unfinished, Game step)
    {
        if (unfinished && step.type == 10)
        {
            Game.stop(22);
            Game.stop(28);
            Game.stop(29);
        }
    }

    /** Time is being skipped (the steps do not skip again meanwhile). */
    public static void setActive(boolean skipping, StateHolder holder)
    {
        holder.locked = skipping;
    }

    /**
     * What the player picked for the current step: at the roll (step 4) target 5 rolls the die; at a card
     * (a step of type 10) targets 6 to 8 answer with slot 0 to 2, and a right answer on a lock cell wins the
     * lock of the card's category. True when taken (the step is then done).
     */
    public static boolean setTarget(int target, StateHolder holder)
    {
        if (target == 4)
        {
            // the game's menu over all, the game waits meanwhile
            MainMenu menu = menuAt(Game.currentIndex());
            Game.world.root.entities.clipped = true;
            Game.attach(menu, menu.background);
            Game.attach(menu, menu.options);
            Util.setVisible(true, menu.background);
            Util.setVisible(true, menu.options);
            return true;
        }
        if (!hasPending(holder) || holder.active)
            return false;
        GameState gs = Game.state;
        if (holder.timeout == 4 && target == 5)
        {
            gs.cells[gs.cursor].roll = randomBetween((short) 1, (short) 6);
            Game.endMove(gs);
            showState(gs);
            Game.play(24, 0x10000, 0, false, Game.session.cleaner);
        }
        else if (Game.currentStep(holder).type == 10 && target >= 6 && target <= 8)
        {
            Layer card = gs.timer;
            Unit unit = gs.cells[gs.cursor];
            card.x = target - 6;
            card.locked = true;
            boolean right = card.x == card.depth;
            if (card.height < 6)
                Game.addAnswer(card.height, right, gs.unit.entry);
            showMessage(right ? 221 : 222, 0, 0);
            if (right && card.height < 6 && gs.board.zones[unit.position] == 2 && !unit.locks[card.height])
            {
                unit.locks[card.height] = true;
                unit.count--;
                Game.placeMarker(unit, gs.cursor, menuAt(Game.currentIndex()).actionBar);
                showMessage(223, card.height + 1, 0);
            }
        }
        else
        {
            return false;
        }
        setSelected(true, Game.currentStep(holder));
        holder.active = true;
        return true;
    }

    public static void setSelected(boolean selected, Game step)
    {
        step.selected = selected;
    }

    /** Counts how long (in 50 ms ticks) the cursor of a choice step has stayed on its slot. */
    public static void select(int slot, int ticks, Game step)
    {
        step.counter += ticks;
    }

    /** Centre of choice slot n of the layout, x in the high 16 bits. */
    public static int slotPosition(int slot, MenuLayout layout, Game step)
    {
        return layout.getCenterPos((short) slot);
    }

    /** Column of a cell code. */
    public static int decodeX(short code)
    {
        return code & 0xFF;
    }

    /** Pixel column of a grid cell's centre, moved right for the n-th piece on it. */
    public static int cellX(short code, int n)
    {
        return lowPart(Game.decodeY(code), decodeX(code)) + n * 3;
    }

    /** How many pieces stand on board cell index before the last one. */
    public static int cellIndex(short index)
    {
        GameState gs = Game.state;
        int n = -1;
        for (int i = 0; i < gs.count; i++)
        {
            if (gs.cells[i].position == index)
                n++;
        }
        return n < 0 ? 0 : n;
    }

    /** The categories of the progress tree (children: one node a category). */
    public static TreeNode2 getTree()
    {
        return Game.state.unit.head;
    }

    public static void setOpen(boolean open, TreeNode2 node)
    {
        node.open = open;
    }

    public static short randomBetween(short low, short high)
    {
        return (short) (low + (Util.random.nextInt() & 0x7FFFFFFF) % (high - low + 1));
    }

    public static MainMenu menuAt(CombatController controller)
    {
        return controller.menu;
    }

    public static boolean isOpen(MainMenu2 dialog)
    {
        return dialog.visible2;
    }

    /** The dialog takes the keys and dims what is behind it. */
    public static void setDimmed(boolean dimmed, MainMenu2 dialog)
    {
        dialog.modal = dimmed;
        Util.invalidate(dialog);
    }

    /** Takes the action offered off the dialog. */
    public static void clearMenu(MainMenu2 dialog)
    {
        if (dialog.item != null)
            Game.attach(null, dialog.item);
        dialog.item = null;
    }

    public static void setSetFlag(boolean set, MenuItem item)
    {
        item.focused = set;
        Util.invalidate(item);
    }

    /** The card screen is up. */
    public static boolean isAppearing(MainScreen2 screen)
    {
        return screen.visible2;
    }

    public static boolean isLocked(MainScreen2 screen)
    {
        return screen.locked;
    }

    public static void setInteractive(boolean interactive, MainScreen2 screen)
    {
        screen.locked = !interactive;
    }

    /** Shows the card on the screen: the question on the board, the answers in the slots (all of them again). */
    public static void setTimerState(Layer card, MainScreen2 screen)
    {
        Toolkit.applyLayerMode(card.state, card, screen);
        Game.setText(card.points[3], screen.board.panel);
        for (int i = 0; i < 3; i++)
        {
            // the answer after the key that gives it
            TextBuffer line = new TextBuffer((TextBuffer) Game.entryAt(208, Util.openStream(172053)), 0);
            Util.replace(line, 0, new TextBuffer(i + 1, 0));
            Util.replace(line, 1, card.points[i]);
            Game.setText(line, screen.slots[i].sprite);
        }
        card.offset = card.width;
        card.dirty = false;
    }

    /**
     * Shows on the banner the cell a piece is heading for (framed on the board) and what it is: a capture cell
     * says its cost, or that it is too dear for the budget.
     */
    public static void applyBanner(short cell, GameState gs, Banner banner, boolean show, Loader loader)
    {
        if (banner.cell == cell)
            return;
        banner.cell = cell;
        banner.zone = gs.board.zones[cell];
        banner.cost = gs.board.costs[cell];
        int message = 210 + banner.zone;
        if (banner.zone == 3 && gs.board.owners[cell] == gs.cells[gs.cursor].index)
            message = 211;
        else if (banner.zone == 3 && banner.cost > gs.level)
            message = 220;
        showMessage(message, cell, banner.cost);
        Util.invalidate(banner);
    }

    /** A text of the game's pack (172053) with the numbers a and b in place of %0 and %1. */
    public static TextBuffer format(int entry, int a, int b)
    {
        TextBuffer text = new TextBuffer((TextBuffer) Game.entryAt(entry, Util.openStream(172053)), 0);
        Util.replace(text, 0, new TextBuffer(a, 0));
        Util.replace(text, 1, new TextBuffer(b, 0));
        return text;
    }

    /** The line under the board that tells what just happened. */
    public static void showMessage(int entry, int a, int b)
    {
        Game.setText(format(entry, a, b), Util.findSprite(Util.openStream(172053), 19));
    }

    /** The lines under the board: whose turn it is and the roll (on the die too), the budget and score, the round. */
    public static void showState(GameState gs)
    {
        DataStream stream = Util.openStream(172053);
        Unit unit = gs.cells[gs.cursor];
        Game.setText(format(unit.roll > 0 ? 201 : 200, unit.index + 1, unit.roll), Util.findSprite(stream, 15));
        Game.setText(format(202, gs.level, gs.score), Util.findSprite(stream, 16));
        Game.setText(format(203, gs.turn + 1, 30), Util.findSprite(stream, 17));
        MainMenu menu = menuAt(Game.currentIndex());
        if (unit.roll > 0)
        {
            menu.panel.list.markerMode = unit.roll;
            Util.invalidate(menu.panel.list);
        }
        Util.invalidate(menu.actionBar);
    }

    /** Loads bank n of the node's category; its cards are read from the start. */
    public static void setSlot(int bank, TreeNode2 node)
    {
        node.weight = bank;
        node.size = 0;
        node.tile = node.source = new Loader(327680 + 16 * node.slot + bank);
        node.open = true;
    }

    /** Size of the loaded bank. */
    public static int capacityOf(TreeNode2 node)
    {
        return ((byte[]) Game.getObject(0, node.tile.data)).length;
    }

    /** The pieces hop from cell to cell on the panel from now on. */
    public static void setCurve(AnimatedPanel panel)
    {
        panel.curved = true;
    }

    /** Pixel column of the centre of a grid cell. */
    public static int lowPart(int row, int column)
    {
        return column * 25 + 12;
    }

    /** A point as one int: x in the high 16 bits, y lifted by z (the height of what stands there) in the low 16. */
    public static int packPoint(int x, int y, int z)
    {
        return x << 16 | (y - z) & 0xFFFF;
    }

    /** Where a piece is drawn (AnimatedPanel.frames): x in the high 16 bits, y in the next 12, its layer in the low 4. */
    public static int encode(int x, int y, int layer)
    {
        return x << 16 | (y & 0xFFF) << 4 | layer & 0xF;
    }

    /** The game menu of the screen of that id. */
    public static MainMenu menuAt(int id)
    {
        return ((BaseController) Game.state.controller.screen(id)).menu;
    }

    /** Lays the dialog's box out again. */
    public static void releaseWidget(MainMenu2 dialog)
    {
        dialog.items.refresh();
    }

    public static void layout(short x, short y, short width, short height, ItemWidget widget)
    {
        Util.setBounds(x, y, width, height, widget);
    }

    public static void setShadowVisible(boolean visible, Node shadow)
    {
        Util.setVisible(visible, shadow);
    }

    /** Copies a text of the card (Util.assignChars). */
    public static void setPoints(TextBuffer text, TextBuffer point)
    {
        Util.assignChars(text, point);
    }

    /** Whether the node's bank has cards left (Util.setOpen). */
    public static void setNodeState(boolean open, TreeNode2 node)
    {
        setOpen(open, node);
    }

    /** Lets go of the pack a helper holds. */
    public static void dispose(Util helper)
    {
        if (helper != null && helper.config != null)
        {
            Game.releaseConfig(helper.config);
            helper.config = null;
        }
    }

    /** The control mode of the game (1: one player at the phone), set on leaving it and by the cheat 26. */
    public static void setFlag(int mode)
    {
        Game.state.controlMode = mode;
    }

    /** How the screens are laid out on this phone (Game.settings). */
    public static SettingsScreen settings()
    {
        return Game.settings;
    }

    /** Starts the game at the level the profile chose (count), in the level's mode (index: 1 campaign, 0 battle). */
    public static void activate(Unit profile)
    {
        GameState gs = Game.state;
        gs.kind = (byte) profile.index;
        gs.levelIndex = profile.count;
        profile.active = true;
        gs.controller.open(4);
    }

    /** Shows the seconds left in the turn on the game's bar and as pips on the card's clock (one a 5 seconds). */
    public static void setTimer(int seconds, SettingsScreen settings)
    {
        MainMenu menu = menuAt(Game.currentIndex());
        menu.actionBar.seconds = seconds;
        SliderView clock = menu.screen.infoPanel;
        clock.markerMode = seconds > 5 ? (seconds + 4) / 5 : 1;
        Util.invalidate(clock);
    }

    /** Puts the tint away: it shows again when Game.paint places it. */
    public static void dispose(Button tint)
    {
        Util.setVisible(false, tint);
    }

    /** The card screen is held up over the board (true; the bar under the board goes) or put down. */
    public static void setPressed(boolean up, Element part)
    {
        Util.setVisible(up, part);
        Util.setVisible(!up, menuAt(Game.currentIndex()).actionBar);
    }

    /** The side panel goes. */
    public static void hide(Node panel)
    {
        Util.setVisible(false, panel);
    }
}
