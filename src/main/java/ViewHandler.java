/**
 * Class ViewHandler - base behavior for all menu actors.
 */
public class ViewHandler extends BaseHandler
{
    public int screenId;
    public ViewHandler owner;
    public BaseView model;
    public Node view;
    public int kind;
    public DataStream assetRef;
    public Config animation;
    public int flags;

    public Util primaryBuffer;
    public Util secondaryBuffer;
    public int state;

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

    public void createModel()
    {
        model = new BaseView();
    }

    public void releaseModel()
    {
        model = null;
    }

    public boolean canSelect()
    {
        Config animation = this.animation;

        if (animation != null && Game.isReady(animation))
        {
            return true;
        }

        return false;
    }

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

    public void release()
    {
        if (model != null)
        {
            Game.director.scene.cache.remove(model);
        }

        primaryBuffer.target = null;
        secondaryBuffer.target = null;

        if (view != null)
        {
            Game.attach(null, view);
            view = null;
        }

        if (assetRef != null)
        {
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

    public boolean handleKey(int key)
    {
        return Game.processKey(key, Game.state.overlayLayer);
    }

    public boolean handleMessage(Element source, int id, int param)
    {
        boolean handled = false;

        if (id == -127 || id == -126 || id == -128
        		|| id == -125 || id == -122)
        {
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
            		if (actorType != -1 && actorType != -2 && actorType != -11 && actorType != -12)
            		{
            			if (actorType < -17 && actorType > -31)
            			{
            				MenuScreen menu = (MenuScreen)this;

            				if (menu.state == 6)
            				{
            					Game.pressMenuItem(actor, param, menu);
            				}
            			}
            		}
            		else
            		{
            			Sprite sprite = (Sprite)Util.getComponent(0, actor);

            			if (actor.enabled)
            			{
            				Util.setImage(actor.visible
            						? Util.createImage(((GameScene)Game.director.scene).tickCount)
            						: ((ActorSprite)this).createFrame(), sprite);
            			}
            		}

            		if (actorType == -10 || actorType == -12)
            		{
            			SelectableList list = (SelectableList)Util.getComponent(1, actor);
            			ActorView item = Util.getItem(list.selectedIndex, list);

            			boolean selected = param == 1;

            			Util.setSelected(selected, false, true, item);
            		}
            	}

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
            	boolean release = (id == -121);
                boolean result = false;
                
                if (id != -119)
                {
                	ScoreTimer input = Game.state.inputState;
                	boolean consumed = false;
                    
                	if (!release)
	                {
	                    if (input.paused)
	                    {
	                        input.timer = 0;
	                        boolean reset = true;

	                        matching:
	                        {
		                        if (param >= 17 && param <= 26)
		                        {
		                        	input.slots[input.count++] = param;
		                            
		                            KeyHandler[] cheats = Game.state.spriteSets;
		                            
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
		                                int base = cheat.prefixLength;
		                                int probe = cheat.digitCount;
		                                int limit = base < count ? base : count;
		                                
		                                int index = 0;
		                                // 0 - mismatch, 1 - partial match, 2 - complete match
		                                int match;
		                                
		                                while (true)
		                                {
		                                	if (index >= limit)
		                                	{
		                                		match = count == base + probe ? 2 : 1;
		                                		break;
		                                	}

		                                	if (buffer[index] != sequence[index])
		                                	{
		                                		match = 0;
		                                		break;
		                                	}

		                                	index++;
		                                }
		                                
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
	
	                        consumed = true;
	                    }
	                    else if (input.buffer != null
	                    		&& param == input.buffer[input.count++])
	                    {
	                        input.timer = 0;
	                        
	                        Game.director.scene.cache.add(input.model);
	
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
	                    	input.count = 0;
	                    	
	                        Game.director.scene.cache.remove(input.model);
	                    }
	                }

                	result = consumed;
                }
                
                if (!result)
                {
                    result = release ? handleKeyRelease(param)
                    	: (id == -119 ? handleBack() : canMoveTo(param));
                }

                if (!result)
                {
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
    
    public ViewHandler(int screenId, int kind)
    {
        this.kind = kind;
        flags = 0;
        this.screenId = screenId;
        state = 1;
        
        this.primaryBuffer = new Util(10);
        this.secondaryBuffer = new Util(10);
    }
}
