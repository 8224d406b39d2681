/**
 * Runs a turn-based board screen as a step machine held in a StateHolder whose steps each have a
 * numeric type. enter builds the holder (constructed with 1 in campaign state, 0 in battle) and
 * attaches the menu tree that initState builds. While the base stage is 6, update repeatedly
 * evaluates the current step. When the step reports it is finished, update picks the next step
 * index from one of two tables, chosen by whether holder.mode is zero. onEvent, handleKey,
 * tryConsume and tryAccept jump steps or set targets from outside input. prepare loads assets that
 * isReady then waits for, and exit releases the steps, every menu widget, the helper and the
 * sequencer.
 */
public final class CombatController extends BaseController
{
    /**
     * Loaded by prepare only in battle state; isReady waits for it there, and exit unloads and
     * clears it.
     */
    public Sequencer sequencer;
    /**
     * Rebuilt from the base posX/posY on every enter and dropped in exit.
     */
    public Config config;
    /**
     * Created by enter and set to null by exit; tryConsume and tryAccept treat null as "nothing to
     * do" and return false.
     */
    public StateHolder states;

    @Override
    public final void enter()
    {
        // Registered as the session controller before the base enter runs; exit clears it only
        // after super.exit, so the two calls mirror each other.
        Game.session.controller = this;
        super.enter();
        this.config = new Config(posX, posY);
        GameState gs = Game.state;
        // Campaign is tested before battle, so a state that matches both gets the holder built
        // with 1.
        StateHolder holder = null;
        if (Util.isCampaign(gs))
        {
            holder = new StateHolder(1);
        }
        else if (Util.isBattle(gs))
        {
            holder = new StateHolder(0);
        }
        states = holder;
        byte mode = holder.mode;
        // Three start paths keyed on the holder's mode: 2 only runs initStates, 3 only runs
        // startStates, and any other mode runs startStates and then binds the game's unit to the
        // holder.
        if (mode != 2)
        {
            if (mode != 3)
            {
                Util.startStates(holder);
                Util.bindStates(Game.state.unit, holder);
            }
            else
            {
                Util.startStates(holder);
            }
        }
        else
        {
            Util.initStates(holder);
        }
        // Adds the MainMenu from initState to the world's root entity group; exit later detaches
        // it through menuAt(this).
        Game.world.root.entities.attach(menu);
    }

    @Override
    public final void exit()
    {
        // Step teardown runs only when enter created a holder, so a second exit with states
        // already null skips straight to the widget and asset cleanup.
        StateHolder holder = this.states;
        if (holder != null)
        {
            // The same flag setter that event 26 drives with its parameter.
            Util.setFlag(1);
            // A pending step is closed before the array is released; the flag passed is simply the
            // negation of holder.done.
            if (Util.hasPending(holder))
            {
                Game step = holder.steps[holder.stepIndex];
                boolean notActive;
                if (!holder.done)
                {
                    notActive = true;
                }
                else
                {
                    notActive = false;
                }
                Util.closeStep(notActive, step);
            }
            Game[] steps = holder.steps;
            if (steps != null)
            {
                // Only the first stepCount entries are nulled one by one; the whole array
                // reference is then dropped anyway.
                int count = Util.stepCount(holder);
                for (int i = 0; i < count; i++)
                {
                    if (steps[i] != null)
                    {
                        steps[i] = null;
                    }
                }
                holder.steps = null;
            }
            // stepIndex is parked at -999 once the steps array is gone.
            holder.stepIndex = -999;
            this.states = null;
            this.config = null;
        }
        // The session cleaner is read before pendingScreen is cleared and is then passed to
        // stopAnimation together with 0 and 34.
        Cleaner cleaner = Game.session.cleaner;
        Game.pendingScreen = null;
        Game.stopAnimation(0, 34, cleaner);
        // The widget tree built by initState is torn down only if menu is still set; after
        // clearState this whole block is skipped. Throughout, Game.attach(null, x) is the
        // parentless form of the attach(parent, child) calls that initState uses.
        if (this.menu != null)
        {
            MainMenu mainMenu = Util.menuAt(this);
            Game.world.root.entities.detach(mainMenu);
            Game.stopAnimation(28, 6, Game.session.cleaner);
            // Child index 0 is detached panelCount times, so each pass removes whatever child is
            // first at that moment.
            for (int n = Game.panelCount(mainMenu); n > 0; n--)
            {
                Game.attach(null, Util.childAt(0, mainMenu));
            }
            MenuLayout layout = mainMenu.layout;
            ((AnimatedPanel) Util.childAt(1, layout)).stop();
            Util.unload(layout.loader);
            // Layout children are detached in reverse order, index 1 before index 0.
            for (int i = 1; i >= 0; i--)
            {
                Game.attach(null, Util.childAt(i, layout));
            }
            mainMenu.layout = null;
            mainMenu.extra = null;
            mainMenu.overlay = null;

            Header header = mainMenu.header;
            // Header content is detached and then invalidated before the background is removed and
            // the header reference cleared.
            Game.attach(null, header.content);
            Util.invalidate(header.content);
            Game.attach(null, header.background);
            mainMenu.header = null;

            CardScreen screen = mainMenu.screen;
            Game.attach(null, screen.confirmButton);
            Game.attach(null, screen.playerPanel);
            if (screen.bonusPanel != null)
            {
                Game.attach(null, screen.menuPanel);
            }
            // Unbinding the screen resources from their animation comes before the board is
            // invalidated and detached.
            Util.bindAnimation(null, screen.resources);
            Util.invalidate(screen.board);
            Game.attach(null, screen.board);
            Game.attach(null, screen.infoPanel);
            Game.world.root.entities.detach(screen.timerLabel);
            // Exactly three item cells are released, so screen.slots must hold at least three
            // entries.
            for (int i = 0; i < 3; i++)
            {
                ItemCell slot = screen.slots[i];
                Game.attach(null, slot.sprite);
                if (slot.leftIcon != null)
                {
                    Game.attach(null, slot.leftIcon);
                }
                Game.attach(null, slot.layout);
                Game.attach(null, slot.grid);
                Game.attach(null, slot.secondaryCounter);
                CounterItem counter = slot.primaryCounter;
                Game.attach(null, counter);
                // The primary counter is detached from its parent and is also removed from the
                // root entity group.
                Game.world.root.entities.detach(counter);
                Util.bindAnimation(null, slot.animation);
                Game.attach(null, slot);
            }
            Game.attach(null, screen.statusPanel.label);
            Game.attach(null, screen.statusPanel);
            mainMenu.screen = null;

            // The dialog bundle is detached and invalidated before the dialog reference is
            // cleared.
            ItemWidget bundle = mainMenu.dialog.bundle;
            Game.attach(null, bundle);
            Util.invalidate(bundle);
            mainMenu.dialog = null;

            Util.invalidate(mainMenu.sidePanel);
            mainMenu.sidePanel = null;

            // Tooltip and action bar are optional. For the tooltip, its body and the body's anchor
            // are both detached before body is nulled.
            Tooltip tooltip = mainMenu.tooltip;
            if (tooltip != null)
            {
                Game.attach(null, tooltip);
                Game.attach(null, tooltip.body);
                Game.attach(null, tooltip.body.anchor);
                tooltip.body = null;
                Game.attach(null, tooltip.arrow);
                mainMenu.tooltip = null;
            }

            ActionBar bar = mainMenu.actionBar;
            if (bar != null)
            {
                Game.attach(null, bar);
                bar.dispose();
                mainMenu.actionBar = null;
            }
            // The MainMenu itself is detached last, after all the children it owns.
            Game.attach(null, mainMenu);
        }
        // Helper disposal and unregistering run whether or not a holder or menu existed.
        Util helper = Game.session.helper;
        Util.dispose(helper);
        Game.unregister(helper);
        Sequencer seq = sequencer;
        if (seq != null)
        {
            Util.unload(seq);
            sequencer = null;
        }
        // The base exit runs before the controller is cleared, which reverses the order used in
        // enter.
        super.exit();
        Game.session.controller = null;
        // the game is over once its screen is down (quit from its menu too): the levels may start another
        Util.getUnit().active = false;
    }

    /**
     * Ready only when three checks agree: the base controller is ready, the card tile is loaded
     * when needed, and the sequencer is loaded when needed.
     */
    @Override
    public final boolean isReady()
    {
        // Defaults to ready, so outside battle state the sequencer is never waited for.
        int sequencerReady = 1;
        GameState gs = Game.state;
        if (Util.isBattle(gs))
        {
            Sequencer seq = sequencer;
            if (seq != null && Game.isLoaded(seq))
            {
                sequencerReady = 1;
            }
            else
            {
                sequencerReady = 0;
            }
        }
        // Also defaults to ready; the tile is checked only for a card layer that is both visible
        // and dirty, the same condition prepare uses to request it.
        int tileReady = 1;
        Layer layer = gs.card;
        if (layer.visible && layer.dirty)
        {
            // The progress node is chosen by layer.height, so it is the same node whose tile
            // prepare asked for through setSlot.
            ProgressNode node = Util.getTree().children[layer.height];
            if (node.tile != null && Game.isLoaded(node.tile))
            {
                tileReady = 1;
            }
            else
            {
                tileReady = 0;
            }
        }
        // For example, in battle with the sequencer still loading, sequencerReady is 0 and the
        // result is false even if everything else is loaded.
        if (super.isReady() && tileReady != 0 && sequencerReady != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Key -19 sets target 4 on the holder and shows the MainMenu under the world root, and the key
     * counts as handled; every other key goes to the base controller.
     */
    @Override
    public final boolean handleKey(int key)
    {
        StateHolder holder = this.states;
        boolean handled;
        if (key == -19)
        {
            Util.setTarget(4, holder);
            Game.show(Util.menuAt(this), Game.world.root);
            handled = true;
        }
        else
        {
            handled = super.handleKey(key);
        }
        return handled;
    }

    /**
     * Starts the loads that isReady polls, then runs the base prepare last.
     */
    @Override
    public final void prepare()
    {
        GameState gs = Game.state;
        if (Util.isBattle(gs))
        {
            // The sequencer is loaded for whatever track is current at prepare time.
            sequencer = Util.loadSequencer(Game.currentTrack());
        }
        Layer layer = gs.card;
        // Syncs the progress node at layer.height with the layer count. For example, with weight 2
        // and count 5, previousWeight becomes 2, weight becomes 5 and the node is marked dirty;
        // with weight 5 and count 5 only previousWeight is updated.
        if (layer.visible && layer.dirty)
        {
            ProgressNode tree = Util.getTree();
            int count = layer.count;
            ProgressNode node = tree.children[layer.height];
            int weight = node.weight;
            node.previousWeight = weight;
            if (weight != count)
            {
                node.weight = count;
                Game.markDirty(true, node);
            }
            // A node without a tile gets one requested for the count; isReady then waits for that
            // tile to load.
            if (node.tile == null)
            {
                Util.setSlot(count, node);
            }
        }
        super.prepare();
    }

    /**
     * Always answers false.
     */
    public final boolean isLocked()
    {
        return false;
    }

    /**
     * Builds the MainMenu tree that enter attaches and exit tears down, so it must run before
     * enter.
     */
    public final void initState()
    {
        menu = new MainMenu();
        MainMenu parts = menu;
        parts.screen = new CardScreen();
        parts.dialog = new GameDialog();
        // The dialog starts hidden; later steps show it by building a cost message and hide it
        // again.
        Util.setVisible(false, parts.dialog);
        parts.header = new Header();
        parts.actionBar = new ActionBar();
        parts.sidePanel = new Node();
        parts.overlay = new Node();
        // Five children are attached to the menu in this order: overlay, screen, action bar, side
        // panel, dialog. The header is created but not attached here.
        Game.attach(parts, parts.overlay);
        Game.attach(parts, parts.screen);
        Game.attach(parts, parts.actionBar);
        Game.attach(parts, parts.sidePanel);
        Game.attach(parts, parts.dialog);
    }

    public final void clearState()
    {
        // Drops only the reference; exit's menu teardown is guarded by menu != null, so it is
        // skipped after this call.
        menu = null;
    }

    @Override
    public final void update(int phase, int param1)
    {
        // The base update always runs first, whatever the stage.
        super.update(phase, param1);

        // the state machine only runs in stage 6
        if (stage == 6)
        {
            // Each pass of the do-while evaluates one step. The loop repeats only after a
            // transition, so several steps can finish within one update and the loop stops at the
            // first step whose result is not 1.
            StateHolder holder = this.states;
            boolean keepGoing;
            do
            {
                boolean done;

                // If holder.done is already set, evaluation is skipped and the step is treated as
                // finished, which leads straight to a transition.
                if (!holder.done)
                {
                    Game step = holder.steps[holder.stepIndex];
                    int result;

                    // Each step type yields a result, and only a result of 1 means the step is
                    // finished.
                    switch (step.type)
                    {
                        // These types always give 0, so update never advances them on its own.
                        // Only an outside goTo, for example from onEvent, or holder.done being set
                        // can move them on.
                        case 0:
                        case 1:
                        case 7:
                        case 13:
                        case 14:
                        case 15:
                        case 19:
                        case 24:
                        case 25:
                        case 26:
                            result = 0;
                            break;
                        case 2:
                        {
                            result = 0;
                            // A countdown: the counter is decremented on every evaluation, and the
                            // step finishes once the counter drops below zero. Starting from 2, it
                            // goes 1, 0, -1, so the step finishes on the third evaluation.
                            int remaining = step.counter - 1;
                            step.counter = remaining;
                            if (remaining < 0)
                                result = 1;
                            break;
                        }
                        case 3:
                            result = Game.runStep(step);
                            break;
                        case 4:
                        {
                            result = 0;
                            Cleaner cl = Game.session.cleaner;
                            // When flag 32 is set and id 32 has finished, id 32 is stopped and id
                            // 31 is played. The step finishes only once id 31 has finished, so it
                            // also finishes if id 31 was already done.
                            if (Util.isSet(32) && Game.hasFinished(32, cl))
                            {
                                Game.stop(32);
                                Game.play(31, 0xFFFF0000, 1000, false, cl);
                            }
                            if (Game.hasFinished(31, cl))
                                result = 1;
                            break;
                        }
                        case 5:
                        {
                            MenuLayout layout = Util.menuAt(Game.currentIndex()).layout;
                            Loader loader = layout.loader;
                            int cursor = Game.choice;
                            // The choice must be a slot from 0 to 3; tryConsume sets it to 10 to
                            // deselect, and that value skips selection here.
                            if (cursor >= 0 && cursor <= 3)
                            {
                                int frame = Game.elapsed();
                                // Elapsed time is used up in whole steps of 50 and the remainder
                                // is kept. For example, 130 gives 2 ticks, elapsed is set back to
                                // 30, and select is called with 2.
                                int ticks = frame / 50;
                                if (ticks > 0)
                                {
                                    Game.setElapsed(frame - ticks * 50);
                                    Util.select(cursor, ticks, step);
                                }
                            }

                            for (int slot = 0; slot <= 3; slot++)
                            {
                                // x in the high 16 bits, y in the low 16 bits
                                int packed = Util.slotPosition(slot, layout, step);
                                short px = (short)(packed >> 16);
                                // Casting each half to short keeps its sign. For example, packed
                                // 0x0032FFF6 gives px 50 and py -10.
                                short py = (short)(packed & 0xFFFF);
                                // The frame variant is 2 when the slot is outside the tested area,
                                // 1 when it is inside and is the chosen slot, and 0 when it is
                                // inside but not chosen.
                                int testVal = 2;
                                if (Game.isInside(px, py, loader, 1, 70, step))
                                {
                                    if (slot == cursor)
                                        testVal = 1;
                                    else
                                        testVal = 0;
                                }

                                // The counter for each slot is the stream entry at 49 plus the
                                // slot index, so slots 0 to 3 use entries 49 to 52.
                                CounterItem counter = Util.loadCounter(Util.stream(172053), 49 + (slot - 0));
                                int oldV = counter.valueIndex;
                                // Frames come in groups of three. valueIndex % 3 is the current
                                // variant, and only that part is replaced. For example, valueIndex
                                // 7 has variant 1; with testVal 2 the new frame is 7 - 1 + 2 = 8.
                                int frameIndex = oldV % 3;
                                if (frameIndex != testVal)
                                    Game.setFrame(oldV - frameIndex + testVal, counter);
                            }
                            // The selection step never finishes from here; it is advanced from
                            // outside.
                            result = 0;
                            break;
                        }
                        case 6:
                        case 11:
                        {
                            int outcome = 0;
                            GameState gs = Game.state;
                            // The unit at the cursor moves toward its target over the animated
                            // panel at layout child 1.
                            Unit fighter = gs.cells[gs.cursor];
                            MainMenu mainMenu = Util.menuAt(Game.currentIndex());
                            MenuLayout layout = mainMenu.layout;
                            AnimatedPanel targetPanel = (AnimatedPanel) (Node) Util.childAt(1, layout);
                            int frame = Game.elapsed();
                            Loader loader = layout.loader;
                            int bannerTime = Game.elapsed();
                            int bannerShown = 0;
                            // The banner is applied only after 375 elapsed and only when the
                            // layout loader is idle. bannerShown records that for this evaluation
                            // only.
                            if (bannerTime > 375 && !Game.isLoading((Loadable) loader))
                            {
                                Banner label = (Banner) (Node) Util.childAt(0, layout);
                                Util.applyBanner(fighter.targetPosition, gs, label, true, loader);
                                bannerShown = 1;
                            }

                            // Game.moveDone makes the arrival handling run once. On arrival the
                            // unit takes its target position and progress, and its roll is reset
                            // to 0.
                            if (!Game.moveDone && Game.moveUnit(fighter, gs.cursor, frame, 2, 750, targetPanel))
                            {
                                Game.moveDone = true;
                                fighter.position = fighter.targetPosition;
                                fighter.progress = fighter.targetProgress;
                                fighter.roll = 0;

                                if (Util.isBattle(gs))
                                {
                                    int battlePhase = Util.phaseOf(Game.state);
                                    // In battle the curve and trigger 30 run only in an active
                                    // phase or phase 1, and only when the game is not multiplayer
                                    // or controlMode is 1.
                                    if ((Game.isActivePhase(battlePhase) || battlePhase == 1) && (!Util.isMultiplayer(gs) || gs.controlMode == 1))
                                    {
                                        Util.setCurve(targetPanel);
                                        Game.trigger(30, 0x10000, true);
                                    }
                                }

                                // Signal 3 is always sent outside battle; in battle it is sent
                                // only while isReady is false.
                                if (Util.isBattle(gs))
                                {
                                    if (!Util.isReady())
                                    {
                                        Game.signal(3);
                                    }
                                }
                                else
                                {
                                    Game.signal(3);
                                }
                            }
                            else if (frame >= 1200)
                            {
                                // This branch runs once elapsed reaches 1200 and no arrival was
                                // handled in this call, including later calls after moveDone is
                                // already set.
                                Game.endMove(gs);
                                int target = Game.findTarget(step);
                                // When a capture is possible and the dialog is not modal, action 8
                                // and the capture target are set on the step. The result stays 0,
                                // so the step keeps running.
                                if (Game.canCapture(gs, target, Util.currentPiece()))
                                {
                                    if (!mainMenu.dialog.modal)
                                    {
                                        Util.setSelected(true, step);
                                        Game.setAction(8, step);
                                        Game.assignTarget(target, step);
                                    }
                                }
                                else if (bannerShown != 0)
                                {
                                    // Without a capture, the step finishes only on a pass that
                                    // also showed the banner. On board kind 0 with a destination
                                    // in zone 2, the screen is invalidated as well.
                                    Board board = gs.board;
                                    short destination = fighter.targetPosition;
                                    int ok;
                                    if (board.kind != 0)
                                        ok = 0;
                                    else if (Game.zoneOf(destination) == 2)
                                        ok = 1;
                                    else
                                        ok = 0;
                                    if (ok != 0)
                                    {
                                        Util.invalidate(mainMenu.screen);
                                    }
                                    outcome = 1;
                                }
                            }
                            result = outcome;
                            break;
                        }
                        case 8:
                        {
                            int outcome = 0;
                            GameState gs = Game.state;
                            CardScreen screen = Util.menuAt(Game.currentIndex()).screen;

                            // A one-shot result display: once Game.pending is set and the screen
                            // is locked, the last entry of the texts table is shown, the screen is
                            // pressed, the step is completed and pending is cleared.
                            if (Game.pending && Util.isLocked(screen))
                            {
                                CardScreen screen2 = Util.menuAt(Game.currentIndex()).screen;
                                GameState gs2 = Game.state;
                                Board board = gs2.board;
                                TextBuffer[] table = gs2.texts;
                                Game.showResult(board,
                                        table[table.length - 1],
                                        gs2, screen2);
                                Util.setPressed(true, (Element) screen2);
                                Game.complete(step);
                                Game.pending = false;
                            }

                            // The step finishes only through checkStep, and checkStep is consulted
                            // only when nothing is halted, the unit at the cursor is locked and
                            // more than 1000 has elapsed.
                            if (!Game.halted && Util.isLockedUnit(gs.cells[gs.cursor]) && Game.elapsed() > 1000)
                                outcome = Game.checkStep(step);
                            result = outcome;
                            break;
                        }
                        case 9:
                            result = 0;
                            // Finishes as soon as the current dialog is no longer modal.
                            if (!Game.currentDialog().modal)
                                result = 1;
                            break;
                        case 10:
                        {
                            int outcome = 0;
                            Util.tick();

                            GameState gs = Game.state;
                            Cleaner cleaner = Game.currentCleaner();

                            // A full state finishes the step at once: the step is marked false and
                            // signal 11 is sent.
                            if (Util.isFull(gs))
                            {
                                Game.markStep(false, step);
                                Game.signal(11);
                                outcome = 1;
                            }
                            else
                            {
                                SettingsScreen settings = Util.settings();
                                int turnTime = gs.turnTime;
                                boolean warning = gs.timeWarning;

                                // The turn limit is recomputed and stored as secondsLeft on every
                                // pass. step.counter caches the last limit, so playback restarts
                                // only when the limit changes; this branch never finishes the
                                // step.
                                int limit = Game.turnLimit(Game.state);
                                gs.secondsLeft = limit;
                                if (step.counter != limit)
                                {
                                    step.counter = limit;
                                    // Playback resumes partway into the track. For example, with
                                    // turnTime 3500 the normal track 28 starts at offset 1500,
                                    // while in the warning state track 29 starts at offset 3500.
                                    int offset = turnTime % 2000;
                                    int track = 28;
                                    if (warning)
                                    {
                                        offset = turnTime % 4000;
                                        track = 29;
                                    }
                                    Game.play(track, 0x10000, offset, false, cleaner);
                                    // Id 22 is restarted from 0 with the last argument true,
                                    // alongside the offset track, which is started with false.
                                    Game.play(22, 0x10000, 0, true, cleaner);
                                    Util.setTimer(limit, settings);
                                }
                            }
                            result = outcome;
                            break;
                        }
                        case 12:
                        {
                            int outcome = 0;
                            MainMenu mainMenu = Util.menuAt(Game.currentIndex());
                            AnimatedPanel targetPanel = (AnimatedPanel) (Node) Util.childAt(1, mainMenu.layout);
                            GameState gs = Game.state;
                            boolean arrived = false;

                            int frame = Game.elapsed();
                            // Units are moved from the last index down to minIndex, and each lower
                            // index starts 150 later. For example, with frame 1000 and last 3,
                            // unit 3 gets 1000, unit 2 gets 850 and unit 1 gets 700.
                            int last = gs.count - 1;
                            int elapsed = 0;
                            int min = Game.minIndex;
                            for (int i = last; i >= min; i--)
                            {
                                Unit f = gs.cells[i];
                                elapsed = frame - (last - i) * 150;
                                arrived = Game.moveUnit(f, i, elapsed, 5, 1000, targetPanel);
                                if (arrived)
                                {
                                    f.position = f.targetPosition;
                                    f.progress = f.targetProgress;
                                    f.roll = 0;
                                }
                            }

                            // After the loop, elapsed and arrived belong to the lowest index
                            // moved. Once that unit is past 650, Game.minIndex is decremented, so
                            // the next unit joins on the following pass.
                            if (min > 0 && elapsed > 650)
                                min = --Game.minIndex;

                            // The step finishes only when index 0 is in the loop and has arrived;
                            // the action bar is then checked and shown.
                            if (min == 0 && arrived)
                            {
                                ActionBar bar = mainMenu.actionBar;
                                bar.setChecked(true);
                                Util.setVisible(true, bar);
                                outcome = 1;
                            }
                            result = outcome;
                            break;
                        }
                        case 16:
                        {
                            result = 0;
                            Object placeholder = null;
                            // Finishes when neither flag 11 nor flag 12 is set.
                            if (!Util.isSet(11) && !Util.isSet(12))
                                result = 1;
                            break;
                        }
                        case 17:
                        {
                            int outcome = 0;
                            GameState gs = Game.state;
                            MainMenu mainMenu = Util.menuAt(Game.currentIndex());
                            Blender targetPanel = (Blender) (AnimatedPanel) (Node) Util.childAt(1, mainMenu.layout);

                            // A flagged step waits until id 26 stops playing and then applies the
                            // lock exactly once, because the flag is cleared first.
                            if (step.flagged)
                            {
                                if (!Util.isPlaying(26, Game.session.cleaner))
                                {
                                    step.flagged = false;

                                    Unit fighter = gs.cells[gs.cursor];
                                    int cursor = gs.cursor;
                                    int costVal = Game.activeIndex(gs);
                                    Unit m = gs.cells[gs.cursor];
                                    // The unit's count is decremented only when the lock at the
                                    // active index was not already set, so repeating this cannot
                                    // decrement twice for the same index.
                                    if (!m.locks[costVal])
                                        m.count--;

                                    m.locks[costVal] = true;

                                    // The action bar is passed in as the Marker for placement; the
                                    // panel's tint is then painted and its border disabled.
                                    Game.placeMarker(fighter, cursor, (Marker) mainMenu.actionBar);
                                    Game.paint(fighter, targetPanel.tint);
                                    Util.setEnabled(false, targetPanel.border);
                                }
                            }
                            else if (Util.isLockedUnit(gs.cells[gs.cursor]))
                            {
                                // With the unit at the cursor locked, the step finishes after 1500
                                // elapsed; this is the only way case 17 finishes.
                                if (Game.elapsed() > 1500)
                                    outcome = 1;
                            }
                            else if (!Util.isOpen(mainMenu.dialog))
                            {
                                Util.setSelected(true, step);
                                Game.setAction(8, step);

                                GameState gs2 = Game.state;
                                GameDialog screen2 = Util.menuAt(Game.currentIndex()).dialog;
                                // The remaining budget is clamped at zero. For example, budget 10
                                // and cost 4 give 6; budget 3 and cost 5 give -2, which becomes 0
                                // and selects message entry 131 instead of 130.
                                int cost = gs2.budget - Util.costOf(gs2, gs2.cells[gs2.cursor]);
                                if (cost < 0) cost = 0;

                                int targetLevel = Game.activeIndex(gs2);
                                int field = 130;
                                if (cost == 0) field = 131;

                                DataStream table = Util.stream(196632);
                                TextBuffer actName = (TextBuffer) Game.entryAt(129, table);
                                TextBuffer costMsg = (TextBuffer) Game.entryAt(field, table);
                                TextBuffer nameText = new TextBuffer(cost, 0);
                                TextBuffer formatted = new TextBuffer(costMsg, 0);

                                // The number is inserted into the message only when it is nonzero.
                                if (cost != 0)
                                    Util.replace(formatted, 0, nameText);

                                ItemWidget list = screen2.bundle;
                                Game.setItemStyle(1, (short) 68, list);
                                Util.setValue(targetLevel, list);
                                Util.setDimmed(true, screen2);

                                Game.setTitle(actName, list);
                                Game.setText(formatted, list);

                                Sprite info = list.panel;
                                if (info.depth != 1)
                                {
                                    info.depth = 1;
                                    Util.refresh((Element) info);
                                }

                                Util.clearMenu(screen2);
                                // The menu item is entry 132 plus the active index, so it varies
                                // with the level.
                                MenuItem action = Game.getMenuItem(table, 132 + targetLevel);
                                screen2.item = action;

                                Game.addItem(screen2.bundle, action);
                                short itemSize = action.width;
                                short spriteOffset = list.minWidth;
                                if (spriteOffset < 0) spriteOffset = 0;
                                // The height needed is the item width plus the clamped minWidth
                                // plus the top and bottom margins. For example, 40 + 0 + 6 + 6 =
                                // 52. The box only ever grows here.
                                short needed = (short) (itemSize + spriteOffset + list.margins[2] + list.margins[3]);
                                if (list.height < needed)
                                {
                                    Game.setSize(list.width, needed, list);
                                    Util.setBounds(list.offsetX, list.offsetY, list.width, needed, list);
                                    short contentX = list.margins[0];
                                    short topMargin = list.margins[2];
                                    short topInset = list.minWidth;
                                    if (topInset < 0) topInset = 0;
                                    short contentY = (short) (topMargin + topInset);
                                    short contentW = (short) (list.width - list.margins[0] - list.margins[1]);
                                    short boxHeight = list.height;
                                    short bottomInset = list.minWidth;
                                    if (bottomInset < 0) bottomInset = 0;
                                    // The text area starts at the left margin and below the top
                                    // inset. Its width excludes the left and right margins, and
                                    // its height excludes the inset and both vertical margins.
                                    Game.placeText(formatted, contentX, contentY, contentW,
                                            (short) (boxHeight - bottomInset - list.margins[2] - list.margins[3]), list);
                                }

                                short itemX = (short) (list.width - 65);
                                short boxHeight = list.height;
                                short inset = list.minWidth;
                                if (inset < 0) inset = 0;
                                // The item is centred vertically, using its width as its extent.
                                // For example, height 100, inset 0 and width 40 give a y of 30.
                                int textCenterY = (boxHeight - inset - action.width) / 2;
                                short insetY = list.minWidth;
                                if (insetY < 0) insetY = 0;
                                Game.setPosition(itemX, (short) (textCenterY + insetY), action);
                                Util.releaseWidget(screen2);
                                Util.setVisible(true, screen2);
                                // Phase 22 lies outside the 8 to 18 range that case 23 treats as
                                // blocked.
                                screen2.phase = 22;
                            }
                            result = outcome;
                            break;
                        }
                        case 18:
                            result = Game.runStep(step);
                            // runStep decides whether the step finishes; reveal runs once, after
                            // 750 elapsed, guarded by the step flag.
                            if (Game.elapsed() >= 750 && !step.flagged)
                            {
                                step.flagged = true;
                                Game.reveal(step);
                            }
                            break;
                        case 20:
                            result = 0;
                            // While elapsed is under Game.threshold and the dialog is open, the
                            // step waits; otherwise resolveStep decides.
                            if (Game.elapsed() < Game.threshold && Util.isOpen(Util.menuAt(Game.currentIndex()).dialog))
                                break;
                            result = Game.resolveStep(step);
                            break;
                        case 21:
                            result = 0;
                            // A fixed wait that finishes once elapsed passes 1375.
                            if (Game.elapsed() > 1375)
                                result = 1;
                            break;
                        case 22:
                            result = 0;
                            // Finishes once flag 13 is cleared.
                            if (!Util.isSet(13))
                                result = 1;
                            break;
                        case 23:
                        {
                            result = 0;
                            MainMenu mainMenu = Util.menuAt(Game.currentIndex());
                            // Waits for the layout loader to go idle and then, outside campaign,
                            // for 2200 elapsed.
                            if (!Game.isLoading((Loadable) mainMenu.layout.loader) && (Util.isCampaign(Game.state) || Game.elapsed() >= 2200))
                            {
                                GameDialog dialog = mainMenu.dialog;
                                GameState gs = Game.state;
                                int target = Game.findTarget(step);
                                if (Game.canCapture(gs, target, Util.currentPiece()))
                                {
                                    int blocked;
                                    // A dialog phase from 8 to 18 blocks both setting the capture
                                    // target and hiding the dialog.
                                    if (dialog.phase < 19 && dialog.phase >= 8)
                                        blocked = 1;
                                    else
                                        blocked = 0;
                                    if (blocked == 0)
                                    {
                                        Util.setSelected(true, step);
                                        Game.setAction(8, step);
                                        Game.assignTarget(target, step);
                                    }
                                }

                                int blocked;
                                if (dialog.phase < 19 && dialog.phase >= 8)
                                    blocked = 1;
                                else
                                    blocked = 0;
                                if (blocked == 0)
                                    Util.setVisible(false, dialog);

                                // The step finishes only once the dialog reports it is not open,
                                // which can take more passes after it has been hidden.
                                if (!Util.isOpen(dialog))
                                    result = 1;
                            }
                            break;
                        }
                        case 27:
                            // Hides the side panel once id 19 has finished; this step never
                            // finishes on its own.
                            if (Game.hasFinished(19, Game.session.cleaner))
                            {
                                Util.hide(Util.menuAt(Game.currentIndex()).sidePanel);
                            }
                            result = 0;
                            break;
                        case 28:
                        {
                            int outcome = 0;
                            Cleaner cl = Game.currentCleaner();
                            int play;
                            if (Game.state.controlMode == 1)
                                play = 1;
                            else
                                play = 0;
                            CardScreen screen = Game.mainScreen();

                            // Proceeds at once when controlMode is 1; otherwise it first waits for
                            // id 12 to finish.
                            if (play != 0 || Game.hasFinished(12, cl))
                            {
                                // Id 11 is started on the first pass; later passes wait for it to
                                // finish before the screen is checked.
                                if (!Util.isSet(11))
                                {
                                    Game.play(11, 0x10000, 0, false, cl);
                                }
                                else if (Game.hasFinished(11, cl))
                                {
                                    if (!Game.isBusy(screen) && !Game.isFinished(screen))
                                    {
                                        Cleaner cl2 = Game.session.cleaner;
                                        // Ids 8 and 9 are started only while the screen is
                                        // appearing and is neither busy nor finished.
                                        if (Util.isAppearing(screen))
                                        {
                                            Game.play(8, 0x10000, 0, true, Game.session.cleaner);
                                            Game.play(9, 0x10000, 0, true, cl2);
                                        }
                                    }

                                    // Once the screen is finished it is released, its confirm
                                    // button and player panel are detached, and the step finishes.
                                    if (Game.isFinished(screen))
                                    {
                                        Util.setPressed(false, (Element) screen);
                                        Game.attach((Node) null, (Element) screen.confirmButton);
                                        Game.attach((Node) null, (Element) screen.playerPanel);
                                        outcome = 1;
                                    }
                                }
                            }
                            result = outcome;
                            break;
                        }
                        case 29:
                        {
                            int outcome = 0;
                            ProgressNode tree = Util.getTree();
                            CardScreen screen = Game.mainScreen();
                            GameState gs = Game.state;
                            int slotIndex = Game.activeIndex(gs);
                            Layer layer = gs.card;

                            // Game.moved makes this one-shot. It runs when the layer is unlocked,
                            // or when the slot at the active index is unlocked in the progress
                            // tree.
                            if (!Game.moved && (!layer.locked || Game.isUnlocked(slotIndex, tree)))
                            {
                                Game.moved = true;
                                Util.setVisible(false, Game.shadow());
                                if (layer.locked)
                                {
                                    ProgressNode node = tree.children[slotIndex];
                                    // Four text points are read from the node tile's data in
                                    // sequence. node.score carries the read offset, starting at
                                    // node.size, and each readText returns the next offset.
                                    byte[] buf = (byte[]) Game.entryAt(0, node.tile.data);
                                    node.score = node.size;
                                    layer.count = node.weight;
                                    layer.width = node.size;
                                    TextBuffer tb = new TextBuffer(0);

                                    for (int i = 0; i < 4; i++)
                                    {
                                        node.score = Game.readText(buf, node.score, tb, node);
                                        Util.assignChars(tb, layer.points[i]);
                                    }
                                    layer.height = node.slot;
                                    layer.depth = 0;
                                    // data starts as 0, 1, 2, so after the shuffle below data[k]
                                    // records which original entry now sits at k.
                                    for (byte j = 0; j < 3; j++)
                                        layer.data[j] = j;
                                    layer.x = 0;
                                    layer.locked = false;
                                    layer.visible = false;

                                    int score = node.score;
                                    node.size = score;
                                    // When the read offset reaches capacity, the node is closed
                                    // and its weight advances, wrapping by the stream entry at
                                    // node.slot. For example, weight 4 with a modulus of 5 gives 5
                                    // % 5 = 0.
                                    if (score >= Util.capacityOf(node))
                                    {
                                        Util.setOpen(false, node);
                                        int weight = node.weight + 1;
                                        node.weight = weight;
                                        int wrapped = weight % ((Integer) Game.entryAt(0 + node.slot, Util.stream(-2146738119))).intValue();
                                        node.weight = wrapped;
                                        Util.setSlot(wrapped, node);
                                    }

                                    // Shuffle, keeping track of where the current entry ends up
                                    TextBuffer[] points = layer.points;
                                    byte[] data = layer.data;
                                    int n = layer.state;
                                    int cur = layer.depth;
                                    // Each index ii is swapped with a random index from ii to n -
                                    // 1, and cur follows the entry that started at depth 0. For
                                    // example, with n = 3: swapping 0 and 2 moves cur to 2; then
                                    // swapping 1 and 2 moves cur to 1.
                                    for (byte ii = 0; ii < n; ii++)
                                    {
                                        short j = Util.randomBetween((short) ii, (short) (n - 1));
                                        if (j != ii)
                                        {
                                            TextBuffer ptmp = points[ii];
                                            points[ii] = points[j];
                                            points[j] = ptmp;
                                            byte btmp = data[ii];
                                            data[ii] = data[j];
                                            data[j] = btmp;
                                            if (ii == cur)
                                                cur = j;
                                            else if (j == cur)
                                                cur = ii;
                                        }
                                    }
                                    layer.depth = cur;
                                    // Marking the layer dirty makes prepare and isReady handle the
                                    // card tile on the next round.
                                    layer.dirty = true;
                                }
                                Util.setTimerState(layer, screen);
                            }
                            else if (Game.moved && (Util.isLocked(screen) || Util.isAppearing(screen)))
                            {
                                // After the move, a screen that is neither busy nor appearing is
                                // reset: the status flag is cleared, the screen is undimmed and
                                // pressed, and it is made non-interactive.
                                if (!Game.isBusy(screen) && !Util.isAppearing(screen))
                                {
                                    Util.setSetFlag(false, screen.statusPanel);
                                    screen.setDimmed(false);
                                    Util.setPressed(true, (Element) screen);
                                    Util.setInteractive(false, screen);
                                }
                                else if (Util.isAppearing(screen) && (Util.isCampaign(Game.state) || Game.elapsed() >= 1250))
                                {
                                    // The step finishes while the screen is appearing, immediately
                                    // in campaign and otherwise once 1250 has elapsed.
                                    outcome = 1;
                                }
                            }
                            result = outcome;
                            break;
                        }
                        default:
                            result = 0;
                            // Unlisted types wait for id 31 to finish. A possible capture sets
                            // action 8 and the target only when the dialog is not modal, and the
                            // result stays 0; with no capture the step finishes.
                            if (Game.hasFinished(31, Game.currentCleaner()))
                            {
                                int attacked = Game.findTarget(step);
                                Unit unit = Util.currentPiece();
                                if (Game.canCapture(Game.state, attacked, unit))
                                {
                                    if (!Util.menuAt(Game.currentIndex()).dialog.modal)
                                    {
                                        Game.setAction(8, step);
                                        Game.assignTarget(attacked, step);
                                    }
                                    break;
                                }
                                result = 1;
                            }
                            break;
                    }

                    if (result != 1)
                        done = false;
                    else
                        done = true;
                }
                else
                {
                    done = true;
                }

                // The loop continues only after a finished step. holder.done records the outcome,
                // which tryConsume and the next pass read.
                keepGoing = done;
                holder.done = done;

                if (done)
                {
                    // Transition table for a nonzero mode. Step indices with no entry, including
                    // 12, leave next at -1, which is what goTo receives.
                    if (holder.mode != 0)
                    {
                        int next = -1;
                        switch (holder.stepIndex)
                        {
                            case 0: next = 1; break;
                            case 1: next = 2; break;
                            case 2: next = 3; break;
                            case 3:
                            {
                                // Defaults to 18, or 16 when the unit is locked. Being in zone 3
                                // with a cost at or above the budget overrides both: 14 without a
                                // bonus, 8 with one. For example, a locked unit in zone 3 that
                                // cannot afford the cost goes to 14 or 8, not 16.
                                next = 18;
                                GameState gs = Game.state;
                                if (Util.isLockedUnit(gs.cells[gs.cursor]))
                                    next = 16;
                                GameState gs1 = Game.state;
                                if (Game.zoneOf(gs1.cells[gs1.cursor].position) == 3 && Util.costOf(gs1, gs1.cells[gs1.cursor]) >= gs1.budget)
                                {
                                    if (!Util.hasBonus(gs1.cells[gs1.cursor]))
                                        next = 14;
                                    else
                                        next = 8;
                                }
                                break;
                            }
                            case 18: next = 19; break;
                            case 19: next = 4; break;
                            case 4: next = 5; break;
                            case 5:
                            {
                                GameState gs = Game.state;
                                short position = gs.cells[gs.cursor].position;
                                // Checked in order: a locked unit goes to 15, zone 2 goes to 18, a
                                // safe position goes to 7, and anything else goes to 8.
                                if (Util.isLockedUnit(gs.cells[gs.cursor]))
                                    next = 15;
                                else if (Game.zoneOf(position) == 2)
                                    next = 18;
                                else if (Util.isSafe(gs.cells[gs.cursor].position, gs))
                                    next = 7;
                                else
                                    next = 8;
                                break;
                            }
                            case 6: next = 4; break;
                            case 7: next = 8; break;
                            case 8: next = 9; break;
                            case 9: next = 10; break;
                            // Steps 10 and 14 defer to pickNext, and step 11 to resolveNext.
                            case 10: next = Game.pickNext(holder); break;
                            case 11: next = Game.resolveNext(holder); break;
                            case 12: break;
                            case 20: next = 11; break;
                            case 13: next = 14; break;
                            case 14: next = Game.pickNext(holder); break;
                            case 15:
                            {
                                GameState gs = Game.state;
                                // Zone 2 goes to 16, a safe position goes to 13, and anything else
                                // goes to 14.
                                if (Game.zoneOf(gs.cells[gs.cursor].position) == 2)
                                    next = 16;
                                else if (Util.isSafe(gs.cells[gs.cursor].position, gs))
                                    next = 13;
                                else
                                    next = 14;
                                break;
                            }
                            case 16: next = 17; break;
                            case 17: next = 4; break;
                            default:
                                break;
                        }
                        Game.goTo(next, holder);
                    }
                    else
                    {
                        // Transition table for mode 0. It has no entries for 12 or 20, so those
                        // indices also pass -1 to goTo.
                        int next = -1;
                        switch (holder.stepIndex)
                        {
                            case 0: next = 1; break;
                            case 1: next = 2; break;
                            case 2: next = 3; break;
                            case 3:
                            {
                                // Goes to 17 when isReady is true, otherwise to 8.
                                next = 8;
                                if (Util.isReady())
                                    next = 17;
                                break;
                            }
                            case 7: next = 8; break;
                            case 8: next = 9; break;
                            case 9: next = 10; break;
                            case 10: next = Game.pickNext(holder); break;
                            case 4: next = 5; break;
                            case 5: next = 11; break;
                            case 6: next = 4; break;
                            case 11: next = Game.resolveNext(holder); break;
                            case 15: next = 8; break;
                            case 13: next = 4; break;
                            case 14: next = 4; break;
                            case 17:
                            {
                                // Goes to 18 when play can continue, otherwise back to 8.
                                if (Game.canContinue(Game.state))
                                    next = 18;
                                else
                                    next = 8;
                                break;
                            }
                            case 19: next = 4; break;
                            case 18:
                            {
                                GameState gs = Game.state;
                                next = 8;
                                int battlePhase = Util.phaseOf(gs);

                                // When play cannot continue, the phase picks the next step: 4 goes
                                // to 14, 3 goes to 13, and any other phase goes to 4. When play
                                // can continue, a safe position goes to 7, phase 6 goes to 15,
                                // phase 9 goes to 16, and anything else goes to 8.
                                if (!Game.canContinue(gs))
                                {
                                    int bt = Util.phaseOf(Game.state);
                                    next = 4;
                                    if (bt == 4)
                                        next = 14;
                                    else if (bt == 3)
                                        next = 13;
                                }
                                else if (Util.isSafe(gs.cells[gs.cursor].position, gs))
                                {
                                    next = 7;
                                }
                                else if (battlePhase == 6)
                                {
                                    next = 15;
                                }
                                else if (battlePhase == 9)
                                {
                                    next = 16;
                                }
                                break;
                            }
                            case 16: next = 8; break;
                            default:
                                break;
                        }
                        Game.goTo(next, holder);
                    }
                }
                else if (!holder.locked)
                {
                    // Runs while an unfinished step is pending and the holder is not locked. The
                    // entity timeout is pushed forward in steps of 2000 for as long as the state
                    // has a pending interception.
                    CellGroup entities = Game.world.root.entities;
                    int timeout = entities.timeout;

                    while (Util.hasPending(holder))
                    {
                        boolean intercept;
                        // For a step of type 16, interception happens only when controlMode is 1;
                        // every other step type follows Game.state.pending directly.
                        if (holder.steps[holder.stepIndex].type != 16)
                        {
                            intercept = Game.state.pending;
                        }
                        else
                        {
                            int single;
                            if (Game.state.controlMode == 1)
                                single = 1;
                            else
                                single = 0;
                            if (single == 0)
                                intercept = false;
                            else
                                intercept = Game.state.pending;
                        }

                        if (!intercept)
                            break;

                        // Reschedule
                        timeout += 2000;
                        entities.timeout = timeout;
                        Util.setActive(true, holder);
                        // For example, timeout 5000 becomes 7000, then 9000 on the next pass. The
                        // holder is marked active only for the duration of the notify call.
                        entities.notify(timeout, 2000);
                        Util.setActive(false, holder);
                    }
                }
            }
            while (keepGoing);
        }
    }

    @Override
    public final boolean canHandle(int phase)
    {
        // Defers entirely to the base controller.
        return super.canHandle(phase);
    }

    @Override
    public final void onIdle(int phase)
    {
    }

    @Override
    public final void onEvent(int eventCode, int param)
    {
        // The base controller sees every event first; the codes below then act on the step
        // machine.
        super.onEvent(eventCode, param);
        StateHolder holder = states;
        if (eventCode == 19)
        {
            // Locks the game state and jumps straight to step 11.
            Game.state.locked = true;
            Game.goTo(11, holder);
            return;
        }
        if (eventCode == 22)
        {
            // param encodes the unit index in the thousands digit and the cell in the rest
            int unitIndex = param % 10000 / 1000 - 1;
            // For example, param 23045 gives 3045 / 1000 - 1 = 2 for the unit and 45 for the cell.
            // Param 45 gives unit -1, which the bounds check below rejects.
            short cell = (short)(param % 1000);

            GameState state = Game.state;
            Board board = state.board;

            if (unitIndex >= 0 && unitIndex < state.count && cell < Game.cellCount(board))
            {
                int targetIdx = state.cursor;
                Unit u = state.cells[unitIndex];
                int atW;
                if (unitIndex == targetIdx)
                    atW = 1;
                else
                    atW = 0;
                int atHit;
                if (holder.stepIndex == 4)
                    atHit = 1;
                else
                    atHit = 0;

                // Units other than the one at the cursor are always repositioned. The unit at the
                // cursor is repositioned only while the holder is at step 4, and then step 4 is
                // restarted after the move ends.
                if (atW == 0 || atHit != 0)
                {
                    Util.setCost(cell, cell, Game.cellAt(cell, state), u);
                    u.position = u.targetPosition;
                    u.progress = u.targetProgress;
                    u.roll = 0;
                    Game.placeUnit(u, unitIndex, 2, 750, (AnimatedPanel) Util.childAt(1, Util.menuAt(Game.currentIndex()).layout));

                    if (atW != 0 && atHit != 0)
                    {
                        Game.endMove(state);
                        Game.goTo(4, holder);
                        return;
                    }
                }
            }
        }
        else if (eventCode == 21)
        {
            GameState state = Game.state;
            // Only at step 4, and only for a value from 1 to 6: the roll of the unit at the cursor
            // is stored and step 4 is restarted.
            if (holder.stepIndex == 4 && param > 0 && param <= 6)
            {
                state.cells[state.cursor].roll = param;
                Game.endMove(state);
                Game.goTo(4, holder);
                return;
            }
        }
        else if (eventCode == 23)
        {
            GameState state = Game.state;
            if (holder.stepIndex == 9)
            {
                int expr = 6;
                // At step 9 the target follows card depth: 1 gives 7, 2 gives 8, and any other
                // value gives 6.
                int turn = state.card.depth;
                if (turn == 1) expr = 7;
                else if (turn == 2) expr = 8;
                Util.setTarget(expr, holder);
                return;
            }
        }
        else if (eventCode == 24)
        {
            GameState state = Game.state;
            if (holder.stepIndex == 9)
            {
                int expr = 6;
                // At step 9, depth 0 gives target 7 and any other depth gives 6.
                if (state.card.depth == 0) expr = 7;
                Util.setTarget(expr, holder);
                return;
            }
        }
        else if (eventCode == 25)
        {
            if (param > 0)
            {
                // The positive amount is scaled by 0x10000, the same as shifting it left by 16.
                // For example, 3 becomes 196608.
                Game.advance(param * 0x10000, Game.world.root.entities);
                return;
            }
        }
        else if (eventCode == 26)
        {
            // The same setter that exit calls with 1.
            Util.setFlag(param);
        }
    }

    @Override
    public final boolean tryConsume(int x)
    {
        boolean consumed = false;
        StateHolder holder = states;
        if (holder != null)
        {
            // Input is mapped to a slot index, and only a pending step can consume it.
            int hitCode = Game.keyToSlot(x);
            boolean handled = false;

            if (Util.hasPending(holder))
            {
                int code;
                if (Game.currentStep(holder).type != 5)
                {
                    code = 2;
                }
                else
                {
                    // In a type 5 step, pressing the slot that is already chosen resets the choice
                    // to 10, which case 5 treats as no selection.
                    if (Game.choice == hitCode)
                    {
                        Game.choice = 10;
                    }
                    code = 0;
                }

                boolean active;
                // code is only 0 or 2 here, so holder.done keeps the value it already had.
                if (!holder.done && code != 1)
                    active = false;
                else
                    active = true;
                holder.done = active;

                boolean accepted;
                // The input counts as consumed only for type 5 steps (code 0); any other step type
                // gives code 2 and declines it.
                if (code != 2)
                    accepted = true;
                else
                    accepted = false;
                handled = accepted;
            }
            consumed = handled;
        }
        return consumed;
    }

    @Override
    public final boolean tryAccept(int x)
    {
        boolean accepted = false;
        StateHolder holder = states;
        if (holder != null)
        {
            // Returns whatever setTarget reports for the mapped slot, and false when there is no
            // holder.
            accepted = Util.setTarget(Game.keyToSlot(x), holder);
        }
        return accepted;
    }

    public CombatController(int baseWidth, int baseHeight)
    {
        super(baseWidth, baseHeight);
        // The base kind field is fixed at 4 for this controller.
        kind = 4;
    }
}
