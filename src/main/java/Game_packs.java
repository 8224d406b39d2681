// Working part of Game for the area "packs"; merged into Game.java when the areas are done.
public class Game_packs extends Game_screens
{
    /** The pack library. */
    public static Track track;
    public static boolean trackReady;

    /** Cache of the packs read, by the low 13 bits of the pack id modulo its size (a pack read into a taken slot takes it over). */
    public static Config[] configs;

    public static Config[] primaryConfigs;
    public static Config[] secondaryConfigs;
    public static Config[] extraConfigs;

    /** Animation slots: the timelines bound with bindKeys, run by play, watched by the Cleaner. */
    public static SlotEntry[] slots = new SlotEntry[34];

    /** Told (apply 108, values[4] the slot) when the timeline of a slot has run to its end. */
    public static MainMenu mainMenu;

    /** Folder of the library name (with suffix) among the application's resources. */
    public static TextBuffer resolvePath(TextBuffer name, TextBuffer suffix)
    {
        return Util.toText("/" + Game.substring(name, 0, Game.textLength(name.chars))
                + Game.substring(suffix, 0, Game.textLength(suffix.chars)) + "/");
    }

    /** Whether the holder has its pack (read, and not unloaded). */
    public static boolean isLoaded(Loadable loadable)
    {
        return loadable.data != null;
    }

    /** One holder less; the pack leaves the cache when it has none. */
    public static void releaseConfig(Config config)
    {
        int slot = (config.id & 0x1FFF) % Game.configs.length;
        if (--config.refs == 0 && Game.configs[slot] == config)
        {
            Game.configs[slot] = null;
        }
    }

    /** Pack of the saved frame state (as StateLoader reads it). */
    public static int stateStreamId()
    {
        return Util.resourceId(((FrameState) Game.source.state).kind);
    }

    public static byte readByte(DataStream ds)
    {
        return (byte) ds.readInt();
    }

    /** Reads the fields of Element: x, y, width, height, visible. */
    public static void loadElement(DataStream ds, Element element)
    {
        element.x = Util.readShort(ds);
        element.y = Util.readShort(ds);
        element.width = Util.readShort(ds);
        element.height = Util.readShort(ds);
        element.visible2 = readByte(ds) != 0;
    }

    /** Entry index of the pack. */
    public static Object getObject(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static ActorView getActor(DataStream ds, int index)
    {
        return (ActorView) ds.entry(index);
    }

    public static MenuItem getMenuItem(DataStream ds, int index)
    {
        return (MenuItem) ds.entry(index);
    }

    public static EntityGroup getGroup(DataStream ds, int index)
    {
        return (EntityGroup) ds.entry(index);
    }

    public static Context getContext(DataStream ds, int index)
    {
        return (Context) ds.entry(index);
    }

    public static TypedHolder getHolder(DataStream ds, int index)
    {
        return (TypedHolder) ds.entry(index);
    }

    /** A new copy of a pack entry, built again from its pack's tokens (the pack must be in the cache). */
    public static Object copy(Effect entry)
    {
        for (int i = 0; i < Game.configs.length; i++)
        {
            Config config = Game.configs[i];
            if (config != null)
            {
                Object[] entries = config.data.entries;
                for (int j = 0; j < entries.length; j++)
                {
                    if (entries[j] == entry)
                    {
                        return config.data.copy(j);
                    }
                }
            }
        }
        return null;
    }

    /** An int entry. */
    public static int getValue(DataStream ds, int index)
    {
        return ((Integer) ds.entry(index)).intValue();
    }

    /** The track's x value (value 0), with the target's own added in relative mode. */
    public static short getArgX(Context ctx)
    {
        return (short) (ctx.mode != 0 ? ctx.values[0] + ctx.values[4] : ctx.values[0]);
    }

    /** The track's four values, with the target's own added in relative mode. */
    public static short[] getArgs(Context ctx)
    {
        int[] values = ctx.values;
        short[] args = new short[4];
        for (int i = 0; i < 4; i++)
        {
            args[i] = (short) (ctx.mode != 0 ? values[i] + values[4 + i] : values[i]);
        }
        return args;
    }

    public static void writeFlag(boolean flag, Context ctx)
    {
        ctx.values[4] = flag ? 1 : 0;
    }

    /** Property 109 of ScalableNode: its scroll position. */
    public static void applyScaling(boolean set, Context ctx, ScalableNode node)
    {
        if (set)
        {
            node.scrollX = getArgX(ctx);
            node.scrollY = Util.getArgY(ctx);
            Util.invalidate(node);
        }
        else
        {
            ctx.values[4] = node.scrollX;
            ctx.values[5] = node.scrollY;
        }
    }

    /** Writes keyframe index of a track's keys: its time, then the point's values. */
    public static void storePoint(int index, int time, int[] point, short[] keys)
    {
        int key = index * (point.length + 1);
        keys[key] = (short) time;
        for (int i = 0; i < point.length; i++)
        {
            keys[key + 1 + i] = (short) point[i];
        }
    }

    public static boolean contains(Effect effect, EntityGroup group)
    {
        return group.children.indexOf(effect) >= 0;
    }

    /** Time at which a track or timeline has run all its keys. */
    public static int duration(Effect effect)
    {
        if (effect instanceof Context)
        {
            Context ctx = (Context) effect;
            return ctx.keys[ctx.keys.length - ctx.size - 1];
        }
        if (!(effect instanceof EntityGroup))
        {
            return 0;
        }
        EntityGroup group = (EntityGroup) effect;
        short[] bounds = group instanceof TriggerList ? ((TriggerList) group).bounds : null;
        int end = 0;
        for (int i = 0; i < group.children.size(); i++)
        {
            Effect child = (Effect) group.children.elementAt(i);
            if (child == null)
            {
                continue;
            }
            int time = duration(child);
            if (bounds != null && bounds.length > 0)
            {
                time = bounds[i * 2] + (bounds[i * 2 + 1] != Short.MAX_VALUE ? bounds[i * 2 + 1] : time);
            }
            if (time > end)
            {
                end = time;
            }
        }
        return end;
    }

    /** Whether the timeline still runs: not stopped and not yet at its end in the direction it plays. */
    public static boolean isActive(EntityGroup group)
    {
        group.threshold = duration(group);
        if (group.clipped || group.speed == 0)
        {
            return false;
        }
        return group.speed > 0 ? group.position < group.threshold : group.position > 0;
    }

    /** Binds the timelines of entries index.. of the pack to the slots first.., count of them. */
    public static void bindKeys(DataStream ds, int first, int index, int count, Cleaner cleaner)
    {
        stopAnimation(first, count, cleaner);
        for (int i = 0; i < count; i++)
        {
            SlotEntry entry = new SlotEntry();
            entry.target = getGroup(ds, index + i);
            entry.slot = first + i;
            Game.slots[first + i] = entry;
        }
    }

    /** Unbinds the slots first.., count of them, stopping their timelines. */
    public static void stopAnimation(int first, int count, Cleaner cleaner)
    {
        for (int i = first; i < first + count; i++)
        {
            SlotEntry entry = Game.slots[i];
            if (entry != null)
            {
                Game.director.scene.cache.remove(entry.target);
                Game.slots[i] = null;
            }
        }
    }

    /**
     * Runs the timeline of a slot at speed (16.16, negative backwards) from offset; fromStart measures the offset
     * from the start of the run (the end of the timeline when playing backwards).
     */
    public static void play(int slot, int speed, int offset, boolean fromStart, Cleaner cleaner)
    {
        SlotEntry entry = Game.slots[slot];
        EntityGroup group = entry.target;
        group.speed = speed;
        group.fraction = 0;
        group.position = fromStart && speed < 0 ? duration(group) - offset : offset;
        group.clipped = false;
        entry.active = true;
        entry.finished = false;
        Game.director.scene.cache.add(group);
        Util.setActive(true, cleaner);
    }

    /**
     * The slot if its timeline was last run forwards (what it animates is coming or standing in), else -1.
     */
    public static int keyState(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        return entry != null && entry.target.speed > 0 ? slot : -1;
    }

    /** Whether the timeline of the slot has run to its end (the event stays until clearEvent). */
    public static boolean hasFinished(int slot, Cleaner cleaner)
    {
        SlotEntry entry = Game.slots[slot];
        return entry != null && entry.finished;
    }

    public static void clearEvent(int slot)
    {
        Game.slots[slot].finished = false;
    }

    /** Whether the timeline of a running slot has reached its end. */
    public static boolean tryRelease(int slot, Cleaner cleaner)
    {
        return !isActive(Game.slots[slot].target);
    }

    /** Stops the timeline of the slot at its end and raises its finished event. */
    public static void freeSlot(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        Game.director.scene.cache.remove(entry.target);
        entry.active = false;
        entry.finished = true;
    }

    /** Stops the timeline of the slot where it is, without a finished event. */
    public static void stop(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        Game.director.scene.cache.remove(entry.target);
        entry.active = false;
        entry.finished = false;
    }

    public static void startAnimation(int axis, int direction, int time, int period, int step, Animation animation)
    {
        animation.axis = axis;
        animation.direction = direction;
        animation.time = time;
        animation.period = period;
        animation.step = step;
    }

    // The same reads, lookups and slot operations under the other names the callers use.

    public static byte nextByte(DataStream ds)
    {
        return readByte(ds);
    }

    public static void readElement(DataStream ds, MenuItem item)
    {
        loadElement(ds, item);
    }

    public static Object entryAt(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Object query(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Object getProperty(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static Object loadEntry(int index, DataStream ds)
    {
        return ds.entry(index);
    }

    public static ActorView findActor(DataStream ds, int index)
    {
        return getActor(ds, index);
    }

    public static ActorView getView(DataStream ds, int index)
    {
        return getActor(ds, index);
    }

    public static TypedHolder loadHolder(DataStream ds, int index)
    {
        return getHolder(ds, index);
    }

    public static Model loadModel(DataStream ds, int index)
    {
        return (Model) ds.entry(index);
    }

    public static boolean isReady(Config config)
    {
        return isLoaded(config);
    }

    public static boolean isLoading(Loadable loadable)
    {
        return !isLoaded(loadable);
    }

    public static void unload(Loadable loadable)
    {
        Util.unload(loadable);
    }

    public static void startAnimation(DataStream ds, int first, int index, int count, Cleaner cleaner)
    {
        bindKeys(ds, first, index, count, cleaner);
    }

    public static void bindCleaner(DataStream ds, int first, int index, int count, Cleaner cleaner)
    {
        bindKeys(ds, first, index, count, cleaner);
    }

    public static void queue(int first, int count, Cleaner cleaner)
    {
        stopAnimation(first, count, cleaner);
    }

    public static void releaseCleaner(int slot)
    {
        stopAnimation(slot, 1, Game.state.cleaner);
    }

    public static void playAnimation(int slot, int speed, int offset, boolean fromStart, Cleaner cleaner)
    {
        play(slot, speed, offset, fromStart, cleaner);
    }

    public static void scroll(int slot, int speed, int offset, boolean fromStart, Cleaner cleaner)
    {
        play(slot, speed, offset, fromStart, cleaner);
    }

    public static void configureCleaner(int slot, int speed, int offset, boolean fromStart, Cleaner cleaner)
    {
        play(slot, speed, offset, fromStart, cleaner);
    }

    /** Runs the slot's timeline from its start with the game's cleaner. */
    public static void trigger(int slot, int speed, boolean fromStart)
    {
        play(slot, speed, 0, fromStart, Game.state.cleaner);
    }

    public static boolean isFinished(int slot, Cleaner cleaner)
    {
        return hasFinished(slot, cleaner);
    }
}
