/**
 * Class ViewHandler - base behavior for all menu actors.
 */
public class ViewHandler extends BaseHandler
{
    public int screenId;
    /** The view (node 0 of the pack) under the names the screens use, while it is loaded. */
    public Node owner;
    /**
     * Set to the view together with owner when the view loads, and cleared again when the screen
     * is taken down.
     */
    public Node container;
    /** The left soft key (primaryBuffer) under the name MoreGamesScreen uses. */
    public Util controls;
    public BaseView model;
    public Node view;
    public int kind;
    /**
     * The data of the loaded config, set in onShow. release clears it only after the config has
     * been released.
     */
    public DataStream assetRef;
    public Config animation;
    /**
     * Starts at 0 in the constructor; TurretHandler sets 2048.
     */
    public int flags;

    /**
     * The two soft keys. tick points their targets at actors 1 and 2 of the pack, handleMessage
     * presses them for key params 5 and 6, and release clears their targets.
     */
    public Util primaryBuffer;
    public Util secondaryBuffer;
    /**
     * Lifecycle value read by advance and isActive. The constructor sets 1, open sets 2 and leave
     * sets 7. handleMessage presses menu items only while it is 6.
     */
    public int state;

    /**
     * Refuses any move by default. handleMessage calls it for -120 keys that the input state did
     * not consume.
     */
    public boolean canMoveTo(int index)
    {
        return false;
    }

    public void onEnter()
    {
    }

    public void onPointer(int x, int y)
    {
    }

    public void onKey(int keyCode)
    {
    }

    public boolean acceptsKey(int keyCode)
    {
        return true;
    }

    public boolean canExit()
    {
        return true;
    }

    public boolean canStart()
    {
        return true;
    }

    /**
     * Called from open before load, so the state 2 check in canSelect waits on the config loaded
     * here.
     */
    public void onShow()
    {
        animation = Util.loadConfig(kind);
        assetRef = animation.data;
    }

    public void loadView()
    {
        DataStream stream = this.assetRef;
        view = Util.getNode(stream, 0);
        stream.mode = 3;
    }

    public void onHide()
    {
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    /**
     * A new model is made on each load, and advance sets its handler to this handler right after.
     */
    public void createModel()
    {
        model = new BaseView();
    }

    public void releaseModel()
    {
        model = null;
    }

    /**
     * Returns false before onShow and after release, because animation is null then. It also
     * returns false while the config is still loading.
     */
    public boolean canSelect()
    {
        Config animation = this.animation;

        if (animation != null && Game.isLoaded(animation))
        {
            return true;
        }

        return false;
    }

    /**
     * Does something only while a view is loaded. It re-binds the soft-key targets to actors 1 and
     * 2 and attaches the view under the model. advance calls it before it copies
     * primaryBuffer.target into actionButton.
     */
    public void tick()
    {
        if (view != null)
        {
            ActorView first = Game.getActor(assetRef, 1);
            primaryBuffer.target = first;
            ActorView second = Game.getActor(assetRef, 2);
            secondaryBuffer.target = second;
            Game.attach(model, view);
        }
    }

    /**
     * Takes things down in order: model out of the cache, soft-key targets cleared, view detached,
     * then the config. advance calls it after all the take-down hooks.
     */
    public void release()
    {
        if (model != null)
        {
            Game.director.scene.cache.remove(model);
        }

        // The targets are cleared in every case, so the soft keys keep no actors of a pack that is
        // being released.
        primaryBuffer.target = null;
        secondaryBuffer.target = null;

        if (view != null)
        {
            Game.attach(null, view);
            view = null;
        }

        if (assetRef != null)
        {
            // animation and assetRef are both cleared, so canSelect stays false until onShow loads
            // the config again.
            Game.releaseConfig(animation);
            animation = null;
            assetRef = null;
        }
    }

    public void attachToScreen()
    {
        // attach the model
        Game.setFocus(model, Game.director.scene);
    }

    public void update(int x, int y)
    {
    }

    /**
     * Subclasses call this first and act only when it returns false, or on keys of their own.
     */
    public boolean handleKey(int key)
    {
        return Game.processKey(key, Game.state.overlayLayer);
    }

    public boolean handleMessage(Element source, int id, int param)
    {
        boolean handled = false;

        // Only these five ids run the actor-specific checks. The ids -121, -120 and -119 go
        // straight to the switch below.
        if (id == -127 || id == -126 || id == -128
        		|| id == -125 || id == -122)
        {
            // Type -16 actors are dispatched, and the checks below still run for them.
            if (source instanceof ActorView && ((ActorView)source).type == -16)
            {
            	Util.dispatch(this, source, id, param);
            }
            
            if (source instanceof ActorView)
            {
            	ActorView actor = (ActorView)source;
            	byte actorType = actor.type;
            	
            	if (id == -127)
            	{
            		// On -127, types -1, -2, -11 and -12 restyle their first child sprite while
            		// enabled. A selected actor gets an image built from the scene's tick count;
            		// any other actor gets this handler's frame.
            		if (actorType != -1 && actorType != -2 && actorType != -11 && actorType != -12)
            		{
            			// This range covers types -18 through -30. These press their menu item
            			// only while the state is 6.
            			if (actorType < -17 && actorType > -31)
            			{
            				MenuScreen menu = (MenuScreen)this;

            				if (state == 6)
            				{
            					Game.pressMenuItem(actor, param, menu);
            				}
            			}
            		}
            		else
            		{
            			Sprite sprite = (Sprite)Util.childAt(0, actor);

            			if (actor.enabled)
            			{
            				Util.setStyle(actor.selected
            						? Util.createImage(((GameScene)Game.director.scene).tickCount)
            						: ((ActorSprite)this).createFrame(), sprite);
            			}
            		}

            		// Types -10 and -12 copy the message into the item selected in their child
            		// list at index 1: param 1 selects it and any other value deselects it.
            		if (actorType == -10 || actorType == -12)
            		{
            			SelectableList list = (SelectableList)Util.childAt(1, actor);
            			ActorView item = Util.getItem(list.selectedIndex, list);

            			boolean selected = param == 1;

            			Util.setSelected(selected, false, true, item);
            		}
            	}

            	// Types -5 and -6 always toggle the press with true. Types -7 and -8 toggle it
            	// with false, and only when the state is not 0.
            	if (actorType != -6 && actorType != -5)
            	{
            		if ((actorType == -7 || actorType == -8) && this.state != 0)
            		{
            			Util.togglePress(actor, id, false);
            		}
            	}
            	else
            	{
            		Util.togglePress(actor, id, true);
            	}
            }

	        // A handler of kind 2 binds the source to its button slot when -127 arrives with param
	        // 1.
	        if (Util.isKind(2, this) && id == -127 && param == 1)
	        {
	            Slot button = ((ButtonBase)this).button;
	
	            if (button != null)
	            {
	                Util.bindSlot(source, button);
	            }
	        }
        }

        switch (id)
        {
            // With param 0, the actor's timer is run through handleKey as a key code. Any other
            // param leaves handled false.
            case -125:
            {
            	ActorView actor = (ActorView)source;
            	boolean result = false;

            	if (param == 0)
            	{
            		result = handleKey(actor.timer);
            	}

            	handled = result;
            	break;
            }
            case -121:
            case -120:
            case -119:
            {
            	// -121 counts as a release and -119 as back. Only -120 passes through the
            	// input-state logic below.
            	boolean release = (id == -121);
                boolean result = false;
                
                if (id != -119)
                {
                	ScoreTimer input = Game.state.inputState;
                	boolean consumed = false;
                    
                	if (!release)
	                {
	                    // While paused, keys 17 to 26 are appended to slots and compared with each
	                    // of the 29 KeyHandler entries; null entries are skipped.
	                    if (input.paused)
	                    {
	                        input.timer = 0;
	                        boolean reset = true;

	                        matching:
	                        {
		                        if (param >= 17 && param <= 26)
		                        {
		                        	input.slots[input.count++] = param;
		                            
		                            KeyHandler[] cheats = Game.state.keys;
		                            
		                            for (int i = 0; i < 29; i++)
		                            {
		                                KeyHandler cheat = cheats[i];
		
		                                if (cheat == null)
		                                {
		                                    continue;
		                                }
		
		                                int[] buffer = input.slots;
		                                int count = input.count;
		                                int[] sequence = cheat.sequence;
		                                int prefixLength = cheat.prefixLength;
		                                int digitCount = cheat.digitCount;
		                                // Only typed keys that fall inside the prefix are
		                                // compared. Example: prefix 3 and 2 digits with 4 matching
		                                // keys gives limit 3, and 4 is not 5, so the match is
		                                // partial; the fifth key completes it.
		                                int limit = prefixLength < count ? prefixLength : count;
		                                
		                                int index = 0;
		                                // 0 - mismatch, 1 - partial match, 2 - complete match
		                                int match;
		                                
		                                while (true)
		                                {
		                                	if (index >= limit)
		                                	{
		                                		// The trailing digit keys are counted but never
		                                		// compared, so any digits complete the match.
		                                		match = count == prefixLength + digitCount ? 2 : 1;
		                                		break;
		                                	}

		                                	if (buffer[index] != sequence[index])
		                                	{
		                                		match = 0;
		                                		break;
		                                	}

		                                	index++;
		                                }
		                                
		                                // On a complete match, an immediate entry fires at once.
		                                // Any other entry decodes the last digitCount keys as a
		                                // decimal number.
		                                if (match == 2)
		                                {
		                                    if (cheat.immediate)
		                                    {
		                                    	cheat.activate();
		                                    }
		                                    else
		                                    {
		                                        int[] mapped = input.slots;
		                                        int total = input.count;
		                                        int digits = cheat.digitCount;
		                                        int value = 0;
		
		                                        // decode the trailing digit keys
		                                        for (int k = digits - 1; k >= 0; k--)
		                                        {
		                                            value *= 10;
		
		                                            // The loop runs k downwards, so the earliest digit
		                                            // is taken first. Example: 2 digits with last keys
		                                            // 19 and 22 give 0*10+2 = 2, then 2*10+5 = 25.
		                                            int code = mapped[total - 1 - k];
		                                            int digit = -1;
		
		                                            if (code >= 17 && code <= 26)
		                                            {
		                                                digit = code - 17;
		                                            }
		
		                                            value += digit;
		                                        }
		
		                                        cheat.activateWith(value);
		                                    }
		
		                                    Util.reset(input);
		                                    break matching;
		                                }

		                                // Any partial match keeps the typed keys for the next
		                                // press. If no entry matches even partly, or the key is
		                                // outside 17 to 26, the input is reset.
		                                if (match == 1)
		                                {
		                                	reset = false;
		                                }
		                            }
		                        }
		
		                        if (reset)
		                        {
		                            Util.reset(input);
		                        }
	                        }
	
	                        // While paused, every press is consumed whether it matched or not, so
	                        // none of them reach canMoveTo.
	                        consumed = true;
	                    }
	                    else if (input.buffer != null
	                    		&& param == input.buffer[input.count++])
	                    {
	                        // Not paused: the key is compared with the next element of buffer, and
	                        // count advances even when it does not match.
	                        input.timer = 0;
	                        
	                        Game.director.scene.cache.add(input.model);
	
	                        // Once the full sequence has been typed, the score is read and paused
	                        // is set, which turns on the matching above. This press itself is not
	                        // consumed.
	                        if (input.count == input.elapsed)
	                        {
	                        	input.score = Util.getValue(0, Game.state.secondaryLayer);
	                            input.paused = true;
	                            input.count = 0;
	                            input.timer = 0;
	                            input.count = 0;
	                        }
	                    }
	                    else
	                    {
	                    	// On a mismatch, or when there is no buffer, the sequence starts over
	                    	// and the model leaves the cache.
	                    	input.count = 0;
	                    	
	                        Game.director.scene.cache.remove(input.model);
	                    }
	                }

                	result = consumed;
                }
                
                // A key that was not consumed goes to handleKeyRelease for -121, to handleBack for
                // -119, and to canMoveTo for -120.
                if (!result)
                {
                    result = release ? handleKeyRelease(param)
                    	: (id == -119 ? handleBack() : canMoveTo(param));
                }

                if (!result)
                {
                	// If still unhandled, param 6 sets the right soft key's pressed state and
                	// param 5 the left one's: pressed on -120 or -119, released on -121. Both
                	// count as handled.
                	if (param == 6)
                	{
                		Game.setPressed(!release, secondaryBuffer);
                		handled = true;
                		break;
                	}

                	if (param == 5)
                	{
                		Game.setPressed(!release, primaryBuffer);
                		handled = true;
                		break;
                	}
                }

                handled = result;
                break;
            }
            default:
            	break;
        }

        return handled;
    }

    public boolean handleKeyRelease(int keyCode)
    {
        return false;
    }

    public boolean handleBack()
    {
        return false;
    }
    
    /** The pack's data under the names the pages use (the same as assetRef while the screen is open). */
    public DataStream stream;
    public DataStream resources;

    /** Called when the screen is opened, before its pack loads. */
    public void init()
    {
    }

    /** Starts loading what the screen needs besides its pack (MoreGamesScreen). */
    public void load()
    {
    }

    /** Whether what the screen loads itself is ready. */
    public boolean isUnlocked()
    {
        // advance in state 2 waits on this as well as on canSelect, so a subclass can hold the
        // view back until its own loads finish.
        return true;
    }

    /** Builds the screen's content once its view is in place (Screen.onInit, MenuScreen.onEnter). */
    public void build()
    {
    }

    /** Sets up the screen's parts once its view is attached. */
    public void start()
    {
    }

    /** Shows the current values in the screen's widgets. */
    public void commit()
    {
    }

    /** Called once the screen has the focus. */
    public void activate()
    {
    }

    /** The transition in starts: show (pages) and beginTransition (menus). */
    public void show()
    {
    }

    public void beginTransition()
    {
    }

    public boolean canShow()
    {
        return true;
    }

    public boolean canConfirm()
    {
        return true;
    }

    /** The transition in is done: hide (pages) and onFocus (menus). */
    public void hide()
    {
    }

    public void onFocus()
    {
    }

    /** The transition out starts: close (pages) and onBlur (menus). */
    public void close()
    {
    }

    public void onBlur()
    {
    }

    public boolean canClose()
    {
        return true;
    }

    public boolean canCancel()
    {
        return true;
    }

    /** The transition out is done: reload (pages) and resetTransition (menus). */
    public void reload()
    {
    }

    public void resetTransition()
    {
    }

    public void onExit()
    {
    }

    /** Takes down what start set up. */
    public void finish()
    {
    }

    public void stop()
    {
    }

    /** Takes down what build made. */
    public void dispose()
    {
    }

    /** Keeps what the screen needs when it opens again (its selection). */
    public void saveState()
    {
    }

    public void updateSprite()
    {
    }

    /** Whether the screen is in the given state of its lifecycle. */
    public boolean isActive(int phase)
    {
        return state == phase;
    }

    /** Opens the screen: its pack starts loading (state 2). */
    public void open()
    {
        // onShow runs before the aliases are set, so stream and resources hold the loaded pack's
        // data.
        init();
        onShow();
        load();
        stream = resources = assetRef;
        state = 2;
    }

    /**
     * Moves the screen on, called every frame by the screen stack: loads the view once the packs are
     * ready (state 2 to 3), attaches, enters and shows it once it is in front (3 to 4), makes it
     * active when the transition in is done (4 to 6) and takes it down when its close is done (7 to 1).
     */
    public void advance(boolean front)
    {
        switch (state)
        {
            case 2:
                // This check repeats on every call until both the pack and the screen's own loads
                // are ready. Then the view is loaded, and the new model's handler is this handler.
                if (canSelect() && isUnlocked())
                {
                    loadView();
                    owner = container = view;
                    onHide();
                    createModel();
                    model.handler = this;
                    state = 3;
                }
                break;
            case 3:
                // The screen waits until it is in front. tick must run before actionButton is
                // copied, so actionButton gets actor 1 of the pack.
                if (front)
                {
                    Game.attach(Game.director.scene, model);
                    tick();
                    primaryBuffer.actionButton = primaryBuffer.target;

                    // A handler of kind 1 is never added to the scene cache.
                    if (!Util.isKind(1, this))
                    {
                        Game.director.scene.cache.add(model);
                    }

                    onEnter();
                    start();
                    commit();
                    attachToScreen();
                    activate();
                    show();
                    beginTransition();
                    state = 4;
                }
                break;
            case 4:
                // The state becomes 6 before hide, onFocus and onStart run, so isActive(6) already
                // holds inside them. The screen stack's handler is set last.
                if (canShow() && canConfirm())
                {
                    state = 6;
                    hide();
                    onFocus();
                    onStart();
                    Game.screens.handler = this;
                }
                break;
            case 7:
                if (canClose() && canCancel())
                {
                    // the keys go to the scene until the next screen takes them: none reach a screen taken down
                    Game.setFocus(Game.director.scene, Game.director.scene);
                    // The hooks run before release, so they can still use the pack. After release
                    // the aliases are cleared, the model is detached and dropped, and state 1 lets
                    // open start again.
                    reload();
                    resetTransition();
                    onExit();
                    finish();
                    stop();
                    dispose();
                    saveState();
                    release();
                    stream = resources = null;
                    owner = container = null;
                    Game.attach(null, model);
                    releaseModel();
                    state = 1;
                }
                break;
            // States 1 and 6 wait here: open or leave must move the state on.
            default:
                break;
        }
    }

    /** Starts closing the screen (state 7); advance takes it down when it can close. */
    public void leave()
    {
        // The state becomes 7 before the hooks run, so isActive(7) holds inside them. advance
        // takes the screen down only once canClose and canCancel both pass.
        state = 7;
        onStop();
        close();
        onBlur();
    }

    public ViewHandler(int screenId, int kind)
    {
        this.kind = kind;
        flags = 0;
        this.screenId = screenId;
        state = 1;
        
        // controls is set to the same Util object as primaryBuffer, so a change through either
        // name shows through the other.
        this.primaryBuffer = new Util(10);
        this.secondaryBuffer = new Util(10);
        controls = primaryBuffer;
    }
}
