// Working part of Util for the area "core"; merged into Util.java when the areas are done.
public class Util_core
{
    /** Soft key buffer (kind 10): the actor showing the soft key. */
    public ActorView target;

    /**
     * Takes an event of the canvas: 1 key pressed, 2 key released (the phone's key code in high and low),
     * 7 shown again. Keys go as game keys to the focused element: -120 pressed (-119 for the right soft key, back),
     * -121 released.
     */
    public static void sendEvent(short type, short high, short low, short extra, BaseScene scene)
    {
        synchronized (Game.lock)
        {
            if (type == 7)
            {
                if (scene.hidden)
                {
                    sendMessage(scene, -56, 0, scene);
                }
                return;
            }
            int code = high << 16 | low & 0xFFFF;
            int key = 0;
            if (code >= 48 && code <= 57)
            {
                key = code - 48 + 17;
            }
            else if (code == 42)
            {
                key = 27;
            }
            else if (code == 35)
            {
                key = 28;
            }
            else if (code >= -7 && code <= -1)
            {
                // up, down, left, right, select, left soft key, right soft key
                key = new byte[] {1, 2, 3, 4, 7, 5, 6}[-code - 1];
            }
            if (key == 0)
            {
                return;
            }
            int id = type == 2 ? -121 : key == 6 ? -119 : -120;
            Element focus = scene.root;
            sendMessage(focus, id, key, focus);
        }
    }

    /**
     * Sends a message to the target and up through its owners until one of them handles it.
     */
    public static boolean sendMessage(Element source, int id, int param, Element target)
    {
        for (Element e = target; e != null; e = e.owner)
        {
            if (e.handleEvent(source, id, param) || e.handleMessage(source, id, param))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The same as sendMessage (Node.propagateState's name for it).
     */
    public static boolean sendEvent(Element source, int id, int param, Element target)
    {
        return sendMessage(source, id, param, target);
    }

    /**
     * Hands a chain message to the scene's message handler.
     */
    public static void dispatch(MessageHandler source, int id, int param, MessageHandler target)
    {
        sendMessage(source, id, param, target);
    }

    /**
     * Pauses the scene when the canvas gets hidden.
     */
    public static void hideScene(BaseScene scene)
    {
        synchronized (Game.lock)
        {
            if (!scene.hidden)
            {
                scene.onPause();
            }
        }
    }

    /**
     * Lets the screen handle the message for the element.
     */
    public static void dispatch(ViewHandler handler, Element element, int id, int param)
    {
        handler.handleEvent(element, id, param);
    }

    /**
     * Hands a cheat (its id) and its value to the running battle.
     */
    public static void dispatchKey(int value, KeyHandler key)
    {
        BaseController game = Game.session.controller;
        if (game != null)
        {
            game.onEvent(key.index, value);
        }
    }

    /**
     * Nothing typed for 3 seconds: back to waiting for the unlock keys.
     */
    public static void expire(ScoreTimer input)
    {
        input.paused = false;
        reset(input);
        Game.director.scene.cache.remove(input.model);
    }

    /**
     * Forgets the keys typed so far.
     */
    public static void reset(ScoreTimer input)
    {
        input.count = 0;
        input.timer = 0;
    }

    /**
     * A selected (-128) check actor toggles its pressed state, a radio actor gets pressed.
     */
    public static void togglePress(ActorView actor, int id, boolean toggle)
    {
        if (id == -128)
        {
            actor.pressed = toggle ? !actor.pressed : true;
            Util.invalidate(actor);
        }
    }

    /**
     * Leaves the game for the phone (the back key where nothing is left to go back to): saves, then ends the MIDlet.
     */
    public static void show(javax.microedition.midlet.MIDlet midlet)
    {
        hideScene(Game.mainScene);
        Game.mainScene.hidden = true;
        midlet.notifyDestroyed();
    }

    /**
     * Value index of the holder's list of values (0 when it holds none).
     */
    public static int getValue(int index, Util holder)
    {
        return holder.commands != null && index < holder.queued ? holder.commands[index] : 0;
    }
}
