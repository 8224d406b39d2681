// Working part of Game for the area "board"; merged into Game.java when the areas are done.
public class Game_board extends Game_save
{
    /** A step of the game (StateHolder.handlers): its type, a counter, a flag. */
    public int type;
    public int counter;
    public boolean flagged;
    /** The cell the step captured (-1: none), the step it asks for next, whether the player picked it. */
    public int target = -1;
    public int action;
    public boolean selected;

    /** The move of the current step is over. */
    public static boolean busy;
    /** The slot the cursor of a choice step is on (10: confirmed). */
    public static int choice;
    /** The result step has ended the turn of a locked piece. */
    public static boolean halted;
    /** Lowest piece that has started to walk in. */
    public static int minIndex;
    /** The card step has dealt its card. */
    public static boolean moved;
    /** A result waits to be shown. */
    public static boolean pending;
    /** The screen the game hands over to when it is left (cleared by CombatController.exit). */
    public static Screen pendingScreen;
    /** How long a resolve step waits for the dialog. */
    public static int threshold;
    /** Timeline time at which the current step began. */
    public static int stepStart;

    public static int elapsed()
    {
        return Game.world.root.entities.position - stepStart;
    }

    public static void setElapsed(int time)
    {
        stepStart = Game.world.root.entities.position - time;
    }

    public static Game currentStep(StateHolder holder)
    {
        return holder.handlers[holder.timeout];
    }

    /**
     * Goes to step next: if it is the current step, ends it (the table then leads on); below 0 the game is over:
     * the statistics take it in and their page opens in place of the game, which waits at its end step (12) as it closes.
     */
    public static void goTo(int next, StateHolder holder)
    {
        if (next == holder.timeout && next >= 0)
        {
            holder.active = true;
            return;
        }
        GameState gs = Game.state;
        if (next < 0)
        {
            next = 12;
            Unit winner = gs.cells[gs.cursor];
            boolean levelWon = winner.count == 0 && Util.isCampaign(gs);
            Game.addGame(winner.count == 0, gs.turn, gs.score, levelWon ? gs.levelIndex : -1, gs.unit.entry);
            short[] levels = gs.unit.head.values;
            if (levelWon && gs.levelIndex > levels[2])
                levels[2] = (short) gs.levelIndex;
            // the level last won: the levels page selects the one after it (never past progress + 1)
            if (levelWon)
                levels[3] = (short) gs.levelIndex;
            gs.unit.active = false;
            gs.controller.swap(7);
        }
        else if (next == 4 && gs.cells[gs.cursor].count == 0)
        {
            goTo(-1, holder);
            return;
        }
        holder.timeout = next;
        holder.active = false;
        Game step = holder.handlers[next];
        step.flagged = false;
        step.selected = false;
        step.target = -1;
        if (step.type == 2)
            step.counter = 20;
        else if (step.type == 3)
            step.counter = 1000;
        else if (step.type == 18)
            step.counter = 1500;
        else
            step.counter = -1;
        busy = false;
        moved = false;
        halted = false;
        choice = 0;
        threshold = 2000;
        minIndex = gs.count - 1;
        pending = step.type == 8;
        if (step.type == 4)
            Game.play(32, 0x10000, 0, false, Game.session.cleaner);
        if (step.type == 16)
        {
            // waits for the cues 11 and 12 only while they run
            Game.clearEvent(11);
            Game.clearEvent(12);
        }
        // the card screen stays up for the intro and a card's steps only
        if (step.type != 28 && step.type != 29 && step.type != 10 && step.type != 18)
            Util.setPressed(false, mainScreen());
        Util.showState(gs);
        if (step.type == 0)
            Util.showMessage(225, 0, 0);
        if (step.type == 29)
        {
            TreeNode2 node = Util.getTree().children[activeIndex(gs)];
            if (node.tile == null)
                Util.setSlot(node.weight, node);
        }
        setElapsed(0);
    }

    /** Zone of a cell of the board in play. */
    public static int zoneOf(short cell)
    {
        return Game.state.board.zones[cell];
    }

    public static int cellCount(Board board)
    {
        return board.zones.length;
    }

    /** Capture cost of a cell. */
    public static int cellAt(short cell, GameState gs)
    {
        return gs.board.costs[cell];
    }

    /** A capture cell that is not the piece's own and does not cost more than the level allows. */
    public static boolean canCapture(GameState gs, int target, Unit unit)
    {
        Board board = gs.board;
        return target >= 0 && board.zones[target] == 3 && board.owners[target] != unit.index && board.costs[target] <= gs.level;
    }

    /** The cell the current piece stands on. */
    public static int findTarget(Game step)
    {
        GameState gs = Game.state;
        return gs.cells[gs.cursor].position;
    }

    /** Captures the cell for the current player and pays its cost. */
    public static void assignTarget(int target, Game step)
    {
        GameState gs = Game.state;
        step.target = target;
        gs.board.owners[target] = (byte) gs.cells[gs.cursor].index;
        gs.level -= gs.board.costs[target];
        gs.score += gs.board.costs[target];
        Util.showMessage(224, target, gs.board.costs[target]);
        Util.showState(gs);
        Util.invalidate(Util.menuAt(currentIndex()).layout);
    }

    /**
     * Works out where the current piece's roll takes it: a locked piece gets out on a six and stays otherwise.
     */
    public static void endMove(GameState gs)
    {
        Unit unit = gs.cells[gs.cursor];
        int roll = unit.roll;
        if (unit.locked && roll != 6)
            roll = 0;
        else
            unit.locked = false;
        unit.roll = roll;
        unit.targetProgress = unit.progress + roll;
        unit.targetPosition = (short) ((unit.position + roll) % gs.board.zones.length);
        unit.cost = gs.board.costs[unit.targetPosition];
    }

    /**
     * Moves piece index cell by cell from its place to its target in duration ms; true when it has arrived.
     */
    public static boolean moveUnit(Unit unit, int index, int time, int layer, int duration, AnimatedPanel panel)
    {
        if (time < 0)
            time = 0;
        if (time > duration)
            time = duration;
        short[] codes = Game.state.board.codes;
        int steps = unit.targetProgress - unit.progress;
        int at = unit.position;
        int fraction = 0;
        if (steps > 0)
        {
            int done = (int) (((long) time * steps << 16) / duration);
            at = (at + (done >> 16)) % codes.length;
            fraction = done & 0xFFFF;
            if (panel.curved)
                layer += (int) ((long) fraction * (0x10000 - fraction) >> 29);
        }
        // the pieces on a cell stand side by side
        panel.frames[index] = panel.computeFrame(codes[at], codes[(at + 1) % codes.length], fraction, layer) + ((index * 4 - 6) << 16) + ((index * 3 - 4) << 4);
        Util.invalidate(panel);
        return time >= duration;
    }

    /** Puts piece index on its target at once (the move of duration ms is over). */
    public static void placeUnit(Unit unit, int index, int layer, int duration, AnimatedPanel panel)
    {
        moveUnit(unit, index, duration, layer, duration, panel);
    }

    /** Seconds left in the turn. */
    public static int turnLimit(GameState gs)
    {
        int left = 30000 - gs.rightBound;
        if (left < 0)
            left = 0;
        return (left + 999) / 1000;
    }

    /** The category of the cell the current piece stands on: on a lock cell, the first lock the player still lacks. */
    public static int activeIndex(GameState gs)
    {
        Unit unit = gs.cells[gs.cursor];
        if (gs.board.zones[unit.position] == 2)
        {
            for (int i = 0; i < unit.locks.length; i++)
            {
                if (!unit.locks[i])
                    return i;
            }
        }
        return unit.position % 6;
    }

    /**
     * After a card: a right answer rolls again (4), otherwise the next player's turn begins (3) with one more to
     * spend; -1 when the game is over (the player holds every lock, or the turns ran out). The next card is a new one.
     */
    public static int pickNext(StateHolder holder)
    {
        GameState gs = Game.state;
        Layer card = gs.timer;
        boolean right = card.x >= 0 && card.x == card.depth;
        card.x = -1;
        card.locked = true;
        gs.rightBound = 0;
        gs.dirty = false;
        if (gs.cells[gs.cursor].count == 0)
            return -1;
        if (right)
        {
            gs.score++;
            return 4;
        }
        gs.cells[gs.cursor].budget = gs.level;
        gs.cursor = gs.selectedUnit = (gs.cursor + 1) % gs.count;
        if (gs.cursor == 0 && ++gs.turn >= 30)
            return -1;
        // a turn brings the player one more to spend
        gs.level = ++gs.cells[gs.cursor].budget;
        return 3;
    }

    /** After a lock was resolved: a locked piece ends the turn; otherwise the result (campaign) or the cell (battle). */
    public static int resolveNext(StateHolder holder)
    {
        GameState gs = Game.state;
        if (gs.cells[gs.cursor].locked)
            return pickNext(holder);
        if (holder.mode != 0)
            return 8;
        return 17;
    }

    /** The current piece may go on: it is not locked and the turn's time is not up. */
    public static boolean canContinue(GameState gs)
    {
        return !gs.cells[gs.cursor].locked && !Util.isFull(gs);
    }

    /** Battle cells that act on the piece. */
    public static boolean isActivePhase(int phase)
    {
        return phase == 6 || phase == 9;
    }

    /** A timed step: done when its time (counter, ms) has passed. */
    public static int runStep(Game step)
    {
        if (elapsed() >= step.counter)
            return 1;
        return 0;
    }

    /** Shows the right answer of the card: the other slots go. */
    public static void reveal(Game step)
    {
        Layer card = Game.state.timer;
        MainScreen2 screen = mainScreen();
        for (int i = 0; i < 3; i++)
            Util.setVisible(i == card.depth, screen.slots[i]);
    }

    /** Applies a lock asked for (event 19) to the current piece. */
    public static int resolveStep(Game step)
    {
        GameState gs = Game.state;
        if (gs.locked)
        {
            gs.cells[gs.cursor].locked = true;
            gs.locked = false;
        }
        return 1;
    }

    /** Ends the turn of a locked piece at the result step. */
    public static int checkStep(Game step)
    {
        halted = true;
        return 1;
    }

    public static void complete(Game step)
    {
        step.flagged = true;
    }

    public static void markStep(boolean flag, Game step)
    {
        step.flagged = flag;
    }

    public static void setAction(int action, Game step)
    {
        step.action = action;
    }

    /** Cue n of the game (sound and animation track n), when the game has one bound. */
    public static void signal(int n)
    {
        if (Game.slots[n] != null)
            Game.play(n, 0x10000, 0, false, Game.session.cleaner);
    }

    /** Game key to what it picks (Util.setTarget): fire or digit 5 rolls (5), digits 1 to 3 answer (6 to 8); -1 else. */
    public static int keyToSlot(int key)
    {
        if (key == 7 || key == 22)
            return 5;
        if (key >= 18 && key <= 20)
            return key - 12;
        return -1;
    }

    /** Grid cell of board cell index. */
    public static short cellOf(short index)
    {
        return Game.state.board.codes[index];
    }

    /** Row of a cell code. */
    public static int decodeY(short code)
    {
        return code >> 8 & 0xFF;
    }

    /** Pixel row of a grid cell's centre, moved down for the n-th piece on it. */
    public static int cellY(short code, int n)
    {
        return highPart(decodeY(code), Util.decodeX(code)) + n * 3;
    }

    /** Pixel row of the centre of a grid cell. */
    public static int highPart(int row, int column)
    {
        return row * 20 + 10;
    }

    /** Whether category slot has a bank of cards open and loaded. */
    public static boolean isUnlocked(int slot, TreeNode2 tree)
    {
        TreeNode2 node = tree.children[slot];
        return node.open && node.tile != null && Game.isLoaded(node.tile);
    }

    /** Marks a category's bank changed: it is loaded again. */
    public static void markDirty(boolean changed, TreeNode2 node)
    {
        if (changed)
            node.tile = node.source = null;
    }

    /**
     * Reads a text of the bank: a length byte and that many chars (ISO 8859-1); returns the place after it.
     */
    public static int readText(byte[] data, int at, TextBuffer text, TreeNode2 node)
    {
        int n = data[at++] & 0xFF;
        short[] chars = new short[n];
        for (int i = 0; i < n; i++)
            chars[i] = (short) (data[at++] & 0xFF);
        Util.copyChars(chars, 0, n, text);
        return at;
    }

    public static void loadUnit(Result r, Unit unit)
    {
        if (!r.valid)
            return;
        unit.choice = Util.readByte(r);
        for (int i = 0; i < 4; i++)
            unit.players[i] = Util.readByte(r);
        unit.count = Util.readByte(r);
        unit.index = Game.readInt(r);
        short[] values = unit.head.values;
        for (int i = 0; i < 6; i++)
            values[i] = Util.readShort(r);
        for (ScoreEntry e = unit.entry; e != null; e = e.parent)
        {
            for (int i = 0; i < 6; i++)
            {
                e.currentValues[i] = Util.readShort(r);
                e.maxValues[i] = Util.readShort(r);
            }
            for (int i = 0; i < 4; i++)
                e.totals[i] = Game.readInt(r);
            for (int i = 0; i < 3; i++)
                e.progress[i] = Game.readInt(r);
        }
    }

    /** Reads the profile back over one already set up (mode 2): its progress and statistics, keeping its choices. */
    public static void restoreUnit(Result r, Unit unit)
    {
        int choice = unit.choice;
        int count = unit.count;
        byte[] players = new byte[4];
        System.arraycopy(unit.players, 0, players, 0, 4);
        loadUnit(r, unit);
        unit.choice = choice;
        unit.count = count;
        unit.players = players;
    }

    public static void writeUnit(Unit unit, java.io.DataOutputStream out) throws java.io.IOException
    {
        out.writeByte(unit.choice);
        for (int i = 0; i < 4; i++)
            out.writeByte(unit.players[i]);
        out.writeByte(unit.count);
        out.writeInt(unit.index);
        for (int i = 0; i < 6; i++)
            out.writeShort(unit.head.values[i]);
        for (ScoreEntry e = unit.entry; e != null; e = e.parent)
        {
            for (int i = 0; i < 6; i++)
            {
                out.writeShort(e.currentValues[i]);
                out.writeShort(e.maxValues[i]);
            }
            for (int i = 0; i < 4; i++)
                out.writeInt(e.totals[i]);
            for (int i = 0; i < 3; i++)
                out.writeInt(e.progress[i]);
        }
    }

    /** The show tracks of the card screen (8 and 9 of the game's cleaner) are running. */
    public static boolean isBusy(MainScreen2 screen)
    {
        Cleaner cleaner = Game.state.cleaner;
        return Util.isPending(8) || Util.isPending(9);
    }

    public static boolean isFinished(MainScreen2 screen)
    {
        Cleaner cleaner = Game.state.cleaner;
        return Game.hasFinished(8, cleaner) && Game.hasFinished(9, cleaner);
    }

    /** Row index of the bar shows the locks the player holds. */
    public static void placeMarker(Unit unit, int index, Marker bar)
    {
        int mask = 0;
        for (int i = 0; i < unit.locks.length; i++)
        {
            if (unit.locks[i])
                mask |= 1 << i;
        }
        bar.marks[index] = mask;
        Util.invalidate(bar);
    }

    /** Shows the result of the turn on the card screen. */
    public static void showResult(Board board, TextBuffer line, GameState gs, MainScreen2 screen)
    {
        Game.setText(line, screen.board.panel);
        Util.setVisible(true, screen.board);
    }

    /** Whether a point (scaled) lies on the screen or within margin of it. */
    public static boolean isInside(short x, short y, Loader loader, int scale, int margin, Game step)
    {
        int px = x * scale;
        int py = y * scale;
        return px >= -margin && px <= 176 + margin && py >= -margin && py <= 191 + margin;
    }

    public static void setFrame(int frame, CounterItem counter)
    {
        counter.valueIndex = frame;
        Util.invalidate(counter);
    }

    /** Id of the screen of the game that runs. */
    public static int currentIndex()
    {
        return Game.session.controller.screenId;
    }

    public static MainScreen2 mainScreen()
    {
        return Util.menuAt(currentIndex()).screen;
    }

    public static MainMenu2 currentDialog()
    {
        return Util.menuAt(currentIndex()).dialog;
    }

    public static Cleaner currentCleaner()
    {
        return Game.session.cleaner;
    }

    /** The board's shadow (the overlay of the game's menu). */
    public static Node shadow()
    {
        return Util.menuAt(currentIndex()).overlay;
    }

    public static int panelCount(MainMenu menu)
    {
        return menu.childCount;
    }

    /** Menu item n of a pack (Game.getMenuItem). */
    public static MenuItem itemAt(DataStream table, int n)
    {
        return Game.getMenuItem(table, n);
    }

    /** Style of part n of the widget (Game.setItemStyle). */
    public static void setStyle(int n, short style, ItemWidget widget)
    {
        Game.setItemStyle(n, style, widget);
    }

    public static void resize(short width, short height, ItemWidget widget)
    {
        Game.setSize(width, height, widget);
    }

    public static void moveItem(short x, short y, MenuItem item)
    {
        Game.setPosition(x, y, item);
    }

    /** Forgets the session's helper when the game is left. */
    public static void unregister(Util helper)
    {
        if (Game.session.helper == helper)
            Game.session.helper = null;
    }

    /** Runs the timeline at speed (16.16; the cheat 25 speeds the game up). */
    public static void advance(int speed, CellGroup timeline)
    {
        timeline.speed = speed;
    }

    /** Id of the pack the battle's sequencer plays: one an arena. */
    public static int currentTrack()
    {
        return Util.resourceId(20 + Game.state.areaIndex);
    }

    /** Puts the marker (tint) on the cell of the piece. */
    public static void paint(Unit unit, Button tint)
    {
        short code = Game.state.board.codes[unit.position];
        int row = decodeY(code);
        int column = Util.decodeX(code);
        Game.setPosition((short) (Util.lowPart(row, column) + tint.offsetX), (short) (highPart(row, column) + tint.offsetY), tint);
        Util.setVisible(true, tint);
    }

    /** Puts part n of the board's pack (196632) on the scene, drawn on the given layer. */
    public static void spawn(int n, int layer, BaseScene scene)
    {
        Node part = Util.getNode(Util.openStream(196632), n);
        part.layer = (byte) layer;
        Game.attach(scene, part);
    }
}
