// Working part of Util for the area "packs"; merged into Util.java when the areas are done.
public class Util_packs extends Util_screens
{
    /** The pack a load task (new Util(id), a kind above 0x1FFF: a pack id) holds. */
    public Config config;

    /**
     * Id of the n-th pack of the library (packs are numbered from 1). An id carries the pack's file number above
     * bit 13 and its slot of the cache (Game.configs) in the low 13 bits; for pack p both are p.
     */
    public static int resourceId(int n)
    {
        return (n + 1) << 13 | (n + 1);
    }

    /** The holder of pack id, read on first use and kept in the cache; one holder more. */
    public static Config loadConfig(int id)
    {
        int slot = (id & 0x1FFF) % Game.configs.length;
        Config config = Game.configs[slot];
        if (config == null || config.id != id)
        {
            config = new Config(id, 0);
            Game.configs[slot] = config;
        }
        config.refs++;
        return config;
    }

    /** Ends a load task: its pack stays in the cache for good (keep), or the task's hold on it is released. */
    public static void finish(boolean keep, Util task)
    {
        if (!keep)
        {
            Game.releaseConfig(task.config);
        }
        task.config = null;
    }

    /** The entries of pack id. */
    public static DataStream openStream(int id)
    {
        return loadConfig(id).data;
    }

    public static short readShort(DataStream ds)
    {
        return (short) ds.readInt();
    }

    public static int readInt(DataStream ds)
    {
        return ds.readInt();
    }

    public static short[] readShorts(short count, DataStream ds)
    {
        short[] values = new short[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = (short) ds.readInt();
        }
        return values;
    }

    /**
     * Reads a nested object (see DataStream.read). kind and the flags are the binary format's expected type
     * and its options; a text pack names the type of each object.
     */
    public static Object readObject(byte kind, boolean create, boolean shared, DataStream ds)
    {
        return ds.read(-1);
    }

    public static Element getElement(DataStream ds, int index)
    {
        return (Element) ds.entry(index);
    }

    public static Node getNode(DataStream ds, int index)
    {
        return (Node) ds.entry(index);
    }

    public static SelectableList getList(DataStream ds, int index)
    {
        return (SelectableList) ds.entry(index);
    }

    public static TextBuffer getText(DataStream ds, int index)
    {
        return (TextBuffer) ds.entry(index);
    }

    public static Sprite findSprite(DataStream ds, int index)
    {
        return (Sprite) ds.entry(index);
    }

    public static Slider findSlider(DataStream ds, int index)
    {
        return (Slider) ds.entry(index);
    }

    public static CounterItem loadCounter(DataStream ds, int index)
    {
        return (CounterItem) ds.entry(index);
    }

    /** Counter index of the menu pack. */
    public static CounterItem findCounter(int index)
    {
        return loadCounter(openStream(155667), index);
    }

    public static AnimFrame getFrame(DataStream ds, int index)
    {
        return (AnimFrame) ds.entry(index);
    }

    /** The track's y value (value 1), with the target's own added in relative mode. */
    public static short getArgY(Context ctx)
    {
        return (short) (ctx.mode != 0 ? ctx.values[1] + ctx.values[5] : ctx.values[1]);
    }

    /** Gives a track the target's own bounds. */
    public static void writeBounds(short x, short y, short width, short height, Context ctx)
    {
        int[] values = ctx.values;
        values[4] = x;
        values[5] = y;
        values[6] = width;
        values[7] = height;
    }

    /** Whether the timeline of the slot is running. */
    public static boolean isPending(int slot)
    {
        SlotEntry entry = Game.slots[slot];
        return entry != null && entry.active;
    }

    /** Whether the slot is in use: its timeline runs, or ran to its end and was not stopped since. */
    public static boolean isSet(int slot)
    {
        SlotEntry entry = slot < 0 ? null : Game.slots[slot];
        return entry != null && (entry.active || entry.finished);
    }

    /** Whether the slot's timeline runs (what it animates is not to be touched meanwhile). */
    public static boolean isLocked(int slot)
    {
        return isPending(slot);
    }

    public static void setAnimationSpeed(int slot, int speed)
    {
        Game.slots[slot].target.speed = speed;
    }

    /** Puts the cleaner among the scene's timelines (it watches the running slots), or takes it out. */
    public static void setActive(boolean active, Cleaner cleaner)
    {
        if (active)
        {
            Game.director.scene.cache.add(cleaner);
        }
        else
        {
            Game.director.scene.cache.remove(cleaner);
        }
    }

    /** Drops the holder's pack. */
    public static void unload(Loadable loadable)
    {
        loadable.data = null;
    }

    /** Moves the animation to another timeline list (null: it stops). */
    public static void bindAnimation(EntityGroup parent, Animation animation)
    {
        if (animation.parent != null)
        {
            animation.parent.remove(animation);
        }
        animation.parent = parent;
        if (parent != null)
        {
            parent.add(animation);
        }
    }

    // The same reads and lookups under the other names the callers use.

    public static Object createElement(byte kind, boolean create, boolean shared, DataStream ds)
    {
        return ds.read(-1);
    }

    public static Object findChild(byte kind, boolean create, boolean shared, DataStream ds)
    {
        return ds.read(-1);
    }

    public static short nextShort(DataStream ds)
    {
        return readShort(ds);
    }

    public static DataStream loadStream(int id)
    {
        return openStream(id);
    }

    public static DataStream getStream(int id)
    {
        return openStream(id);
    }

    public static DataStream stream(int id)
    {
        return openStream(id);
    }

    public static Config createConfig(int id)
    {
        return loadConfig(id);
    }

    public static Sequencer loadSequencer(int id)
    {
        return new Sequencer(id);
    }

    public static TextBuffer readValue(DataStream ds, int index)
    {
        return getText(ds, index);
    }

    public static Sprite getLabel(DataStream ds, int index)
    {
        return findSprite(ds, index);
    }

    public static Node findNode(DataStream ds, int index)
    {
        return getNode(ds, index);
    }

    public static SelectableList findList(DataStream ds, int index)
    {
        return getList(ds, index);
    }

    public static AnimFrame findAnimFrame(DataStream ds, int index)
    {
        return getFrame(ds, index);
    }

    public static Slider loadSlider(DataStream ds, int index)
    {
        return findSlider(ds, index);
    }

    public static CounterItem counterAt(DataStream ds, int index)
    {
        return loadCounter(ds, index);
    }

    /** The track's first value (LayoutWidget's scale, in 1/10000). */
    public static int progress(Context ctx)
    {
        return Game.getArgX(ctx);
    }

    /** The track's first value as flags (bit 0: visible). */
    public static int getFlags(Context ctx)
    {
        return Game.getArgX(ctx);
    }

    public static boolean isPlaying(int slot, Cleaner cleaner)
    {
        return isPending(slot);
    }

    public static void setParent(EntityGroup parent, Animation animation)
    {
        bindAnimation(parent, animation);
    }

    public static void bindAnimation(TypedHolder font, Sprite sprite)
    {
        Util.setStyle(font, sprite);
    }
}
