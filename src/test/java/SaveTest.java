/*
 * Each test clears both record stores, save0 and save1, and rereads as a new start through fresh.
 * It then changes state, writes through destroyApp or onPause, and rereads with load. load resets
 * settings, profile and offset to defaults before running GameScene's step 4 under Game.lock, so
 * any value seen afterwards came from the record store. RmsStore's valid flag shows whether a
 * store's record passes its check.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The save in the phone's record store: written when the game is closed, read back by the start's step 4;
 * a record whose checksum fails is refused and the other slot is used.
 */
public class SaveTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameRun.start();
    }

    @Test
    public void closingSavesAndTheNextStartFindsIt() throws Exception
    {
        fresh();
        synchronized (Game.lock)
        {
            LevelState level = Game.state.levelState;
            level.difficulty = 3;
            level.soundMode = 2;
            level.vibrationMode = 1;
            Unit unit = Game.state.unit;
            unit.choice = 1;
            unit.players[2] = 1;
            unit.head.values[2] = 4;
            unit.head.values[3] = 3;
            unit.entry.totals[0] = 7;
            Game.state.offset.offset = 12;
        }
        Game.instance.destroyApp(true);
        // After fresh, closing writes the save to save1.
        assertTrue(new RmsStore(Util.toText("save1"), (byte) 0, 0).valid);

        load();
        LevelState level = Game.state.levelState;
        assertEquals(3, level.difficulty);
        assertEquals(2, level.soundMode);
        assertEquals(1, level.vibrationMode);
        Unit unit = Game.state.unit;
        assertEquals(1, unit.choice);
        assertEquals(1, unit.players[2]);
        assertEquals(4, unit.head.values[2]);
        assertEquals(3, unit.head.values[3]);
        assertEquals(7, unit.entry.totals[0]);
        assertEquals(12, Game.state.offset.offset);
        // A version of 0 after the reread is what this fresh-start sequence produces, as the check
        // below expects.
        assertEquals(0, Game.state.stack.current.version);
    }

    @Test
    public void damagedRecordIsRefusedAndTheBackupUsed() throws Exception
    {
        fresh();
        // Two saves with different sound modes go to different slots, so the newer slot holds 2
        // and the other holds 1.
        Game.state.levelState.soundMode = 1;
        Game.mainScene.onPause();
        Game.state.levelState.soundMode = 2;
        Game.mainScene.onPause();
        String newer = "save" + Game.state.stack.current.slot;

        RecordStore store = RecordStore.openRecordStore(newer, false);
        byte[] record = store.getRecord(1);
        // Flipping the lowest bit of the last byte breaks the record's check without changing its
        // length.
        record[record.length - 1] ^= 1;
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();
        assertFalse(new RmsStore(Util.toText(newer), (byte) 0, 0).valid);

        load();
        // The newer record is refused, so the older slot's value 1 is read and that slot becomes
        // current.
        assertEquals(1, Game.state.levelState.soundMode);
        assertFalse(newer.equals("save" + Game.state.stack.current.slot));
        // The next save goes to the slot that is not current, the damaged one, and rewrites it
        // with a record that passes.
        Game.mainScene.onPause();
        assertTrue(new RmsStore(Util.toText(newer), (byte) 0, 0).valid);
    }

    /** No save yet (the phone's record stores are in memory while the test runs): read as the start does. */
    private static void fresh()
    {
        // Removes both save slots. A store that does not exist yet is ignored by delete.
        delete("save0");
        delete("save1");
        load();
    }

    /** The start's reading of the save: settings and profile as new, then GameScene's step 4. */
    private static void load()
    {
        synchronized (Game.lock)
        {
            GameState state = Game.state;
            state.stack = new Util(8);
            // The chained assignment zeroes all three settings at once.
            state.levelState.difficulty = state.levelState.soundMode = state.levelState.vibrationMode = 0;
            state.unit = new Unit(1);
            state.offset.offset = 0;
            int[] steps = new int[13];
            // Slot 12 is set to -1 and step 4 is added, as the start prepares its steps. The flags
            // are cleared after the update so later updates do not repeat the read.
            steps[12] = -1;
            Util.addStep(4, steps);
            state.flags = steps;
            ((GameScene) Game.mainScene).update(0, 0);
            state.flags = null;
        }
    }

    private static void delete(String name)
    {
        try
        {
            // Deleting a store that does not exist throws, and the empty catch turns that into a
            // no-op.
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception e)
        {
        }
    }
}
