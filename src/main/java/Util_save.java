// Working part of Util for the area "save"; merged into Util.java when the areas are done.
import java.util.Hashtable;
import javax.microedition.rms.RecordStore;

public class Util_save extends Util_core
{
    /** Save stack (kind 8): the slot in use and the other one while they are compared. */
    public StreamReader current;
    public StreamReader backup;
    /** Kind 5: the flag kept first in the saved settings. */
    public boolean enabled;
    public Controller controller;
    public Hashtable registry;

    /** The last record of a record store (copied into `into` at offset when given), null when it has none. */
    public static byte[] readRecord(TextBuffer name, byte[] into, int offset, boolean create)
    {
        RecordStore store = null;
        byte[] record = null;
        try
        {
            store = RecordStore.openRecordStore(Game.substring(name, 0, Game.textLength(name.chars)), create);
            record = store.getRecord(store.getNextRecordID() - 1);
            if (into != null)
            {
                System.arraycopy(record, 0, into, offset, record.length);
                record = into;
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        return record;
    }

    /** Writes data as the last record of a record store, creating the store or the record as needed. */
    public static void writeRecord(TextBuffer name, byte[] data)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(Game.substring(name, 0, Game.textLength(name.chars)), true);
            if (store.getNumRecords() > 0)
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
        }
        try
        {
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    /** The next byte of a section, 0 past its end. */
    public static byte readByte(Result result)
    {
        return result.position < result.data.length ? result.data[result.position++] : 0;
    }

    public static short readShort(Result result)
    {
        return (short) (readByte(result) << 8 | readByte(result) & 0xFF);
    }

    public static void copyData(byte[][] to, byte[][] from)
    {
        System.arraycopy(from, 0, to, 0, from.length);
    }

    /** Steps: [0..10] a stack of step numbers (the last added runs first), [11] the current step started, [12] the top. */
    public static void addStep(int step, int[] steps)
    {
        steps[++steps[12]] = step;
    }

    public static int currentStep(int[] steps)
    {
        return steps[12] < 0 ? -1 : steps[steps[12]];
    }

    public static void setStarted(boolean started, int[] steps)
    {
        steps[11] = started ? 1 : 0;
    }

    public static void setEnabled(boolean enabled, Util util)
    {
        util.enabled = enabled;
    }

    public static void setOffset(short selection, Offset offset)
    {
        offset.offset = selection;
    }

    /** MG_Impl of the descriptor: 0 static, 1 wap, 2 wapstatic, 3 NULL. */
    public static void setImplementation(byte impl, LevelState level)
    {
        level.index = impl;
    }
}
