import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A campaign game (level 2, chosen from the levels) played through CombatController, the rolls chosen (event 21): two players take turns,
 * capture cells for their cost, a capture that costs more than the player has is refused, and the first player
 * wins the six locks: the statistics take the game in and show.
 */
public class PlayTest
{
    private static CombatController game;

    private static void waitStep(int step) throws Exception
    {
        // Waits at most 400 × 50 ms = 20 s.
        for (int i = 0; i < 400; i++)
        {
            StateHolder holder = game.states;
            // The holder can be null between steps. A step counts only while it is current and not
            // yet done.
            if (holder != null && holder.stepIndex == step && !holder.done)
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("step " + step + " not reached; at " + game.states.stepIndex);
    }

    private static void roll(int n) throws Exception
    {
        waitStep(4);
        // Event 21 fixes the roll to n. The lock keeps it from racing the game thread.
        synchronized (Game.lock)
        {
            game.onEvent(21, n);
        }
    }

    /** Answers the card shown at the step with the key of the right answer or of a wrong one. */
    private static void answer(int step, boolean right) throws Exception
    {
        waitStep(step);
        int slot = Game.state.card.depth;
        // Keys '1' to '3' answer slots 0 to 2. (slot + 1) % 3 always picks another slot, e.g. slot
        // 2 gives '1'.
        GameRun.press('1' + (right ? slot : (slot + 1) % 3));
    }

    private static Unit piece(int i)
    {
        return Game.state.cells[i];
    }

    @Test
    public void aGamePlaysFromItsFirstRollToItsEnd() throws Exception
    {
        GameRun.start();
        // Play, then the level the chooser offers first: level 2, the campaign
        GameRun.press(GameRun.FIRE);
        GameRun.waitForScreen(6);
        GameRun.press(GameRun.FIRE);
        game = (CombatController) GameRun.waitForScreen(4);
        synchronized (Game.lock)
        {
            game.onEvent(25, 4);
        }
        GameState gs = Game.state;
        Board board = gs.board;
        assertEquals(9, gs.budget);

        answer(19, false);
        roll(2);
        answer(9, false);
        assertEquals(2, game.menu.panel.list.markerMode);
        assertEquals(2, piece(0).position);
        assertEquals(0, board.owners[2]);
        // Cell 2 cost 4: 9 - 4 = 5.
        assertEquals(5, piece(0).budget);

        // the turn passes: the second player has one more to spend
        assertEquals(1, gs.cursor);
        assertEquals(10, gs.budget);
        answer(19, false);
        roll(4);
        answer(9, false);
        assertEquals(4, piece(1).position);
        assertEquals(1, board.owners[4]);
        // Cell 4 cost 2: 10 - 2 = 8.
        assertEquals(8, piece(1).budget);

        // round 2: a right answer keeps the turn, captures cost 4 and 2, then cell 14 costs 4: more than the 0 left
        assertEquals(0, gs.cursor);
        assertEquals(1, gs.turn);
        assertEquals(6, gs.budget);
        answer(19, false);
        roll(4);
        answer(9, true);
        roll(6);
        answer(9, true);
        assertEquals(12, piece(0).position);
        // Two right answers keep the turn, going from 2 to 6 to 12. Costs 4 and 2 leave 6 - 4 - 2
        // = 0.
        assertEquals(0, gs.budget);
        roll(2);
        answer(9, true);
        assertEquals(14, piece(0).position);
        // Cell 14 stays unowned (-1) and the budget is untouched.
        assertEquals(-1, board.owners[14]);
        assertEquals(0, gs.budget);

        // the lock cells 18, 3, 8, 13, 18, 3 and a right answer on each: the six locks win the game
        int[] rolls = {4, 5, 5, 5, 5, 5};
        for (int i = 0; i < rolls.length; i++)
        {
            roll(rolls[i]);
            answer(19, true);
            Thread.sleep(200);
            // Each lock won lowers count by one, from 5 down to 0.
            assertEquals(5 - i, piece(0).count);
        }
        assertEquals(3, piece(0).position);
        GameRun.waitForScreen(7);
        // The end state is 1. Waits up to 5 s for it.
        for (int i = 0; i < 100 && game.state != 1; i++)
            Thread.sleep(50);
        assertEquals(1, game.state);
        assertEquals(1, gs.unit.entry.totals[0]);
        assertEquals(1, gs.unit.entry.totals[1]);
    }
}
