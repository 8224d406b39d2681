/**
 * Builds the game's shared state at construction, then runs a stepwise startup from update. The
 * constructor creates the global GameState, its helpers, a step list, a score timer and fifteen
 * key handlers, each mapping an action id to a combo, then registers the scene for updates. Update
 * calls load resources, restore the save from two slots, pick a selection offset, read the MG_Impl
 * app property and send a final event. When the last step ends, the scene leaves the update list
 * and clears state.flags, which handleEvent reads as startup being over.
 */
public final class GameScene extends BaseScene
{
  public int tickCount;
  /** The font of the pages (pack 106509) MenuPage's buttons take (Util.nameOf). */
  public int index;


  public GameScene()
  {
    // Made first because every following line, and every later update step, reaches the state
    // through Game.state.
    Game.state = new GameState();
    GameState gamestate = Game.state;
    gamestate.layout = new Layout();
    gamestate.util = new Util(5);
    gamestate.offset = new Offset();
    gamestate.loader = new ResourceLoader();
    gamestate.stack = new Util(8);
    // update handles steps 2, 4, 5, 7, 9 and 10, the same set added here; step 2 reads steps[11]
    // to know whether its load task exists.
    int steps[] = new int[13];
    Util.setStarted(false, steps);
    steps[12] = -1;
    Util.addStep(10, steps);
    Util.addStep(9, steps);
    Util.addStep(7, steps);
    Util.addStep(5, steps);
    Util.addStep(4, steps);
    Util.addStep(2, steps);
    gamestate.flags = steps;
    gamestate.controller = new Controller();
    // The holder needs the controller created on the line before; it later receives the startup
    // and resume events.
    Util holder = gamestate.registryHolder;
    holder.registry = gamestate.registry;
    holder.controller = gamestate.controller;
    // 29 slots, each handler being stored at its own index after setupKey has configured it.
    gamestate.keys = new KeyHandler[29];
    gamestate.inputState = new ScoreTimer();
    int timerValues[] = new int[4];
    timerValues[0] = 17;
    timerValues[1] = 24;
    timerValues[2] = 25;
    timerValues[3] = 26;
    ScoreTimer scoreTimer = gamestate.inputState;
    scoreTimer.buffer = null;
    // The timer keeps its own four-entry copy of 17, 24, 25 and 26, with elapsed set to 4 to
    // match.
    scoreTimer.buffer = new int[4];
    scoreTimer.elapsed = 4;
    for(int j1 = 0; j1 < 4; j1++)
      scoreTimer.buffer[j1] = timerValues[j1];

    int combo19[] = new int[4];
    combo19[0] = 22;
    combo19[1] = 21;
    combo19[2] = 22;
    combo19[3] = 22;
    KeyHandler keyhandler = new KeyHandler(4);
    // In every setupKey call the third argument equals the combo length; combos 0 and 14 to 17
    // share the prefix 25, 24, 25 and differ only in the last entry.
    Game.setupKey(19, combo19, 4, 0, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo20[] = {
      17
    };
    keyhandler = new KeyHandler(4);
    Game.setupKey(20, combo20, 1, 0, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo21[] = {
      21
    };
    keyhandler = new KeyHandler(4);
    Game.setupKey(21, combo21, 1, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo22[] = {
      23
    };
    keyhandler = new KeyHandler(4);
    Game.setupKey(22, combo22, 1, 4, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo23[] = {
      24
    };
    keyhandler = new KeyHandler(4);
    Game.setupKey(23, combo23, 1, 0, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo24[] = {
      26
    };
    keyhandler = new KeyHandler(4);
    Game.setupKey(24, combo24, 1, 0, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo25[] = new int[2];
    combo25[0] = 18;
    combo25[1] = 19;
    keyhandler = new KeyHandler(4);
    Game.setupKey(25, combo25, 2, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo26[] = new int[2];
    combo26[0] = 18;
    combo26[1] = 20;
    keyhandler = new KeyHandler(4);
    Game.setupKey(26, combo26, 2, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo27[] = new int[3];
    combo27[0] = 25;
    combo27[1] = 23;
    combo27[2] = 22;
    keyhandler = new KeyHandler(1);
    Game.setupKey(27, combo27, 3, 0, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo0[] = new int[4];
    combo0[0] = 25;
    combo0[1] = 24;
    combo0[2] = 25;
    combo0[3] = 26;
    keyhandler = new KeyHandler(2);
    Game.setupKey(0, combo0, 4, 2, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo14[] = new int[4];
    combo14[0] = 25;
    combo14[1] = 24;
    combo14[2] = 25;
    combo14[3] = 21;
    keyhandler = new SettingsControl();
    Game.setupKey(14, combo14, 4, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo15[] = new int[4];
    combo15[0] = 25;
    combo15[1] = 24;
    combo15[2] = 25;
    combo15[3] = 22;
    keyhandler = new SettingsControl();
    Game.setupKey(15, combo15, 4, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo16[] = new int[4];
    combo16[0] = 25;
    combo16[1] = 24;
    combo16[2] = 25;
    combo16[3] = 23;
    keyhandler = new SettingsControl();
    Game.setupKey(16, combo16, 4, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo17[] = new int[4];
    combo17[0] = 25;
    combo17[1] = 24;
    combo17[2] = 25;
    combo17[3] = 24;
    keyhandler = new SettingsControl();
    Game.setupKey(17, combo17, 4, 1, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    int combo18[] = new int[4];
    combo18[0] = 25;
    combo18[1] = 24;
    combo18[2] = 26;
    combo18[3] = 19;
    keyhandler = new SettingsControl();
    Game.setupKey(18, combo18, 4, 0, keyhandler);
    gamestate.keys[keyhandler.index] = keyhandler;
    new ConfigKeys();
    gamestate.levelState = new LevelState();
    gamestate.auxData = new Util(9);
    gamestate.cleaner = new Cleaner();
    gamestate.unit = new Unit(1);
    gamestate.extraData = new Util(12);
    // Registering for updates starts the stepwise startup; step 10 removes the scene again.
    Game.app.scene.updateList.add(this);
  }

  // пошаговая инициализация: каждый вызов выполняет текущий шаг из списка
  public final void update(int i, int j)
  {
      
    // Step 2 keeps k unchanged, so it never falls into the next check in the same call; steps 4,
    // 5, 7 and 9 assign nextStep's result to k and fall through to the following checks in the
    // same call.
    int steps[] = Game.state.flags;
    int k = Util.currentStep(steps);
    if(k == 2)
    {
      int l;
      // A zero steps[11] leads to creating the load task and calling setStarted(true); later calls
      // only poll its config until Game.isLoaded reports it ready.
      if(steps[11] != 0)
        l = 1;
      else
        l = 0;
      if(l == 0)
      {
        Game.state.loadTask = new Util(Util.resourceId(0));
        Util.setStarted(true, steps);
      }
      Util task = Game.state.loadTask;
      Config config = task.config;
      if(config != null && Game.isLoaded(config))
      {
        Util.finish(true, task);
        Game.nextStep(steps);
      }
    } else
    if(k == 4)
    {
      Util stack = Game.state.stack;
      // Both slots are synced with mode 0; the higher version becomes current, ties keeping
      // current, and backup is dropped either way, so only current is read below.
      Game.syncSlot(0, stack.current);
      Game.syncSlot(0, stack.backup);
      if(stack.backup.version > stack.current.version)
      {
        Util.copyData(stack.current.data, stack.backup.data);
        stack.current = null;
        stack.current = stack.backup;
        stack.backup = null;
      } else
      {
        Util.copyData(stack.backup.data, stack.current.data);
        stack.backup = null;
      }
      for(int i1 = 0; i1 < 4; i1++)
      {
        StreamReader streamreader = stack.current;
        switch(i1)
        {
        case 0:
          Offset offset = Game.state.offset;
          Result result = Game.readSection(0, streamreader);
          // An invalid section leaves the settings as they were; a valid one is read field by
          // field in a fixed order, so the skipped reads are needed to reach the two ints at the
          // end.
          if(result.valid)
          {
            boolean flag;
            // A first byte of exactly 1 enables util; any other value disables it.
            if(Util.readByte(result) == 1)
              flag = true;
            else
              flag = false;
            Util.readShort(result);
            Util.readByte(result);
            Util.readByte(result);
            Util.readShort(result);
            Util.readShort(result);
            Util.readByte(result);
            // The first int becomes the offset and the second goes to applySetting, both cut to
            // short.
            int j1 = Game.readInt(result);
            int l1 = Game.readInt(result);
            Game.readInt(result);
            Util.setEnabled(flag, Game.state.util);
            Util.setOffset((short)j1, offset);
            Game.applySetting((short)l1);
          }
          break;

        case 1:
          Unit unit = Game.state.unit;
          Result unitResult = Game.readSection(1, streamreader);
          // Unit mode 2 restores the unit from the section; every other mode loads it.
          if(unit.mode != 2)
            Game.loadUnit(unitResult, unit);
          else
            Game.restoreUnit(unitResult, unit);
          break;
        }
      }

      k = Game.nextStep(steps);
    }
    if(k == 5)
    {
      short selection = Game.state.layout.selection;
      // Selection 2 is replaced by the default; a result of 1 or 2, or one equal to the current
      // selection, leaves the offset untouched.
      if(selection == 2)
        selection = Game.defaultSelection();
      Offset offset = Game.state.offset;
      if(selection != 2 && selection != 1 && selection != Game.currentSelection())
        Util.setOffset(selection, offset);
      k = Game.nextStep(steps);
    }
    if(k == 7)
    {
      LevelState levelstate = Game.state.levelState;
      ConfigKeys configkeys = new ConfigKeys();
      TextBuffer textbuffer = new TextBuffer(Game.getAppProperty(Util.toText("MG_Impl")), 0);
      new TextBuffer(Game.getAppProperty(Util.toText("MG_Impl")), 0);
      int i2 = Game.textLength(textbuffer.chars);
      int j2 = 0;
      int k2 = i2 - 1;
      short chars[] = textbuffer.chars;
      // Trims spaces, tabs, LF and CR from both ends. Example: a 6-char text with one leading
      // space and a trailing newline gives j2 = 1 and k2 = 4, so substring(1, 4) keeps the middle
      // four. An empty text gives j2 = 0 and k2 = -1 and is left as it is.
      do
      {
        if(j2 >= i2)
          break;
        short ch = chars[j2];
        if(ch != 32 && ch != 9 && ch != 10 && ch != 13)
          break;
        j2++;
      } while(true);
      do
      {
        if(k2 <= j2)
          break;
        short ch = chars[k2];
        if(ch != 32 && ch != 9 && ch != 10 && ch != 13)
          break;
        k2--;
      } while(true);
      if(j2 > 0 || k2 < i2 - 1)
      {
        Util.assignChars(Game.substring(j2, (k2 - j2) + 1, textbuffer), textbuffer);
      }
      Game.normalize(textbuffer);
      byte impl;
      // The trimmed, normalized name picks implementation 0 to 3; unmatched text falls back to 0,
      // the same as the static page.
      if(Util.textEquals(configkeys.staticPage, textbuffer))
        impl = 0;
      else
      if(Util.textEquals(configkeys.wapPage, textbuffer))
        impl = 1;
      else
      if(Util.textEquals(configkeys.wapStaticPage, textbuffer))
        impl = 2;
      else
      if(Util.textEquals(configkeys.nullPage, textbuffer))
        impl = 3;
      else
        impl = 0;
      Util.setImplementation(impl, levelstate);
      k = Game.nextStep(steps);
    }
    if(k == 9)
    {
      Game.sendEvent(-93, Game.state.registryHolder);
      k = Game.nextStep(steps);
    }
    if(k == 10)
    {
      // Final step: null flags tell handleEvent that startup is over.
      Game.app.scene.updateList.remove(this);
      Game.state.flags = null;
    }
  }

  public final void onPause()
  {
    // A locked unit skips saving; otherwise the save is prepared and the current slot is synced
    // with mode 1.
    if(!Game.state.unit.locked)
    {
      Game.prepareSave(Game.state.stack);
      Game.syncSlot(1, Game.state.stack.current);
    }
  }

  public final void onResume()
  {
    Game.sendEvent(-85, Game.state.registryHolder);
  }

  public final boolean handleEvent(Element element, int i, int j)
  {
    boolean flag = false;

    // -56 activates the scene; -121 with param 6 is handled only while startup runs or the active
    // widget has state 8; every other case returns false.
    if(i == -56) {
      Game.activate(this);
      flag = true;
    } else
    if(i == -121 && j == 6)
    {
      Node widget = Game.activeWidget(Game.state.controller);
      boolean initializing;
      if(Game.state.flags != null)
        initializing = true;
      else
        initializing = false;
      if(initializing || widget != null && Util.hasState(8, widget))
      {
        BaseScene scene = Game.app.scene;
        // closing is set only once, so the message handler gets -115 on the first such event only,
        // while backTarget is shown every time.
        if(!scene.closing)
        {
          MessageHandler handler = scene.messageHandler;
          if(handler != null)
            Util.dispatch(handler, -115, -1, handler);
          scene.closing = true;
        }
        Util.show(Game.backTarget);
        flag = true;
      }
    }
    return flag;
  }

}
