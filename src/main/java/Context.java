/**
 * Animation track. On each tick it works out its values at the track's time from its keyframes and sets the
 * property `type` of its target through target.apply(type, true, this). When the track is at time 0 (a target
 * was just bound, or the track ran back to its start) the target's own value is read through
 * target.apply(type, false, this) into values[4..7]; with a mode other than 0 the track's values are added to
 * that base. Context steps from key to key, Interpolator
 * moves linearly between keys.
 */
public class Context extends Effect
{
    public Effect target;

    /** 0: the values are set as they are; otherwise they are added to the target's own value. */
    public int mode;

    /** Time of the last update; callers bind a target by setting it and resetting this to 0. */
    public int progress;

    /** [0..3] the track's current value, [4..7] the target's own value. */
    public int[] values = new int[8];

    /** Property id handed to the target's apply. */
    public int type;

    /** Values per keyframe. */
    public int size;

    /** Keyframes: a time, then size values, repeated; times ascending. */
    public short[] keys;

    public void load(DataStream ds)
    {
        // The stream order is type (short), mode (byte), size (byte), then the keys.
        type = Util.readShort(ds);
        mode = Game.readByte(ds);
        size = Game.readByte(ds);
        keys = (short[]) Util.readObject((byte) 0, true, false, ds);
    }

    public void update(int time, int delta)
    {
        Effect target = this.target;
        // With no target nothing runs and progress stays as it is, so the base is still read once
        // a target is bound.
        if (target == null)
            return;
        // At progress 0 the target's own value is read into values[4..7] before the first apply.
        if (progress == 0)
            target.apply(type, false, this);
        // an update at time 0 counts as started too, so the base is read once
        progress = time > 0 ? time : 1;
        // Each keyframe is a time followed by size values. For example, with size 2 and keys {0,
        // 10, 20, 500, 30, 40}, time 300 uses 10 and 20, and time 500 uses 30 and 40.
        int stride = size + 1;
        int key = 0;
        // The search moves on while the next keyframe starts at or before time, so times must
        // ascend. Before the first key's time, the first key still applies.
        while (key + stride < keys.length && keys[key + stride] <= time)
            key += stride;
        // size must be at most 4, because values past [3] hold the target's base.
        for (int i = 0; i < size; i++)
            values[i] = valueAt(key, i, time);
        target.apply(type, true, this);
    }

    /** Value i at the given time, from the last keyframe at or before it (key is its offset in keys). */
    public int valueAt(int key, int i, int time)
    {
        // The track steps: it takes the key's value as it is, with no blending between keys.
        return keys[key + 1 + i];
    }

    /*
     * The "more games" catalogue (MoreGamesScreen, Util.readCatalog): the entries (a game's index, -1 for the
     * publisher, 0x80000000 | n for catalogue n), each entry's links, the games' codes, text ids and language
     * overlay offsets, the default texts, the catalogues; then the texts of the entry being looked at.
     */
    public int[] entries;
    public String[] infoLinks;
    public String[] buyLinks;
    public String[] gameCodes;
    public short[] titleIds;
    public short[] detailIds;
    public short[] extraIds;
    public short[][] overlayXs;
    public short[][] overlayYs;
    public CharString[] defaultTexts;
    public short[] catalogNameIds;
    public String[][] catalogCodes;
    public short[][] catalogTitleIds;
    public int platform;
    public int gameIndex;
    public String iconFile;
    public String overlayFile;
    public short overlayX;
    public short overlayY;
    public CharString titleText;
    public CharString detailText;
    public CharString extraText;
    public int catalogIndex;
    public int catalogSize;
    public CharString catalogName;
    public CharString[] catalogTitles;
    public String[] catalogImages;
    public String[] catalogLinks;
}
