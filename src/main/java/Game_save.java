// Working part of Game for the area "save"; merged into Game.java when the areas are done.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Display;

public class Game_save extends Game_core
{
    /** The one game state; GameScene creates it. */
    public static GameState state;

    /** Sum that guards a record: the bytes buf[off .. off + len). */
    public static int checksum(byte[] buf, int off, int len)
    {
        int sum = 0;
        for (int i = off; i < off + len; i++)
            sum = sum * 31 + (buf[i] & 0xFF);
        return sum;
    }

    /** The big-endian int at the store's read offset. */
    public static int readInt(RmsStore store)
    {
        byte[] b = store.buffer;
        int i = store.readOffset;
        store.readOffset = i + 4;
        return b[i] << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
    }

    public static int readInt(Result result)
    {
        return Util.readShort(result) << 16 | (Util.readShort(result) & 0xFFFF);
    }

    /** The chars text[start .. start + count) as a String. */
    public static String substring(TextBuffer text, int start, int count)
    {
        return new String(Game.toChars(text, start, count));
    }

    /** The chars text[start .. start + count) as a new text. */
    public static TextBuffer substring(int start, int count, TextBuffer text)
    {
        return new TextBuffer(text, start, count, 0);
    }

    /** The value of a key of the MIDlet's descriptor, empty when it has none. */
    public static TextBuffer getAppProperty(TextBuffer key)
    {
        String value = Game.instance.getAppProperty(substring(key, 0, Game.textLength(key.chars)));
        return Util.toText(value == null ? "" : value);
    }

    /** Folds the text to lower case, as the MG_Impl keys are spelled (ConfigKeys). */
    public static void normalize(TextBuffer text)
    {
        short[] chars = text.chars;
        for (int i = Game.textLength(chars) - 1; i >= 0; i--)
            if (chars[i] >= 'A' && chars[i] <= 'Z')
                chars[i] += 32;
    }

    /** Drops the step just done and returns the next one, -1 when none is left. */
    public static int nextStep(int[] steps)
    {
        steps[12]--;
        Util.setStarted(false, steps);
        return Util.currentStep(steps);
    }

    /**
     * Reads (dir 0) or writes (dir 1) the record of a save slot: checksum, version, then each section's length
     * and bytes. A slot whose record is missing or fails its checksum keeps version -1 and empty sections.
     */
    public static void syncSlot(int dir, StreamReader slot)
    {
        TextBuffer name = Util.toText("save" + slot.slot);
        if (dir == 0)
        {
            RmsStore store = new RmsStore(name, (byte) 0, 0);
            if (store.valid)
            {
                slot.version = readInt(store);
                for (int i = 0; i < slot.data.length; i++)
                {
                    byte[] section = new byte[readInt(store)];
                    System.arraycopy(store.buffer, store.readOffset, section, 0, section.length);
                    store.readOffset += section.length;
                    slot.data[i] = section;
                }
            }
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeInt(0);
            out.writeInt(slot.version);
            for (int i = 0; i < slot.data.length; i++)
            {
                out.writeInt(slot.data[i].length);
                out.write(slot.data[i]);
            }
        }
        catch (IOException e)
        {
        }
        byte[] record = bytes.toByteArray();
        int sum = checksum(record, 4, record.length - 4);
        for (int i = 0; i < 4; i++)
            record[i] = (byte) (sum >> 24 - 8 * i);
        Util.writeRecord(name, record);
    }

    /**
     * Puts the settings (section 0, read back by GameScene) and the profile (section 1) into the current slot
     * as its next version; it goes to the other record, so the last save stays whole until this one is written.
     */
    public static void prepareSave(Util stack)
    {
        StreamReader slot = stack.current;
        GameState state = Game.state;
        LevelState level = state.levelState;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeByte(state.util.enabled ? 1 : 0);
            out.write(new byte[9]); // short, byte, byte, short, short, byte: unused by this version
            out.writeInt(state.offset.offset);
            out.writeInt(level.difficulty | level.soundMode << 2 | level.vibrationMode << 4);
            out.writeInt(0);
            slot.data[0] = bytes.toByteArray();
            bytes.reset();
            Game.writeUnit(state.unit, out);
            slot.data[1] = bytes.toByteArray();
        }
        catch (IOException e)
        {
        }
        slot.version++;
        slot.slot ^= 1;
    }

    public static Result readSection(int section, StreamReader slot)
    {
        Result result = new Result();
        result.data = slot.data[section];
        result.valid = result.data.length > 0;
        return result;
    }

    /** Restores the difficulty, sound and vibration modes prepareSave packed. */
    public static void applySetting(short settings)
    {
        LevelState level = Game.state.levelState;
        level.difficulty = settings & 3;
        level.soundMode = settings >> 2 & 3;
        level.vibrationMode = settings >> 4 & 3;
    }

    public static short currentSelection()
    {
        return Game.state.offset.offset;
    }

    /** The player's choice once made, before that the build's default (Layout.width). */
    public static short defaultSelection()
    {
        short chosen = Game.state.offset.offset;
        return chosen != 0 ? chosen : Game.state.layout.width;
    }

    /** Buzzes the phone for ms milliseconds unless vibration is off (LevelState.vibrationMode 0). */
    public static void vibrate(int ms)
    {
        if (Game.state.levelState.vibrationMode != 0)
            Display.getDisplay(Game.instance).vibrate(ms);
    }
}
