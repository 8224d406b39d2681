/*
 * Checks the board and turn rules on a hand-built GameState placed in the static Game.state, where
 * the static Game methods under test read it. Each test changes a few fields, calls one rule and
 * asserts the result. Later steps within a test build on the fields that earlier steps left
 * behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the game's steps rest on: the board, captures, moves, who plays after a card, the card's category, the keys.
 */
public class BoardRulesTest
{
    private GameState gs;

    /** Two players on a campaign board of level 0, the first to play, each with 8 to spend. */
    @Before
    public void board()
    {
        // Game.state is static and shared, so it is replaced before each test; without this, one
        // test's changes would leak into the next.
        gs = Game.state = new GameState();
        gs.board = new Board(0, 7, 5, 0);
        gs.cells = new Unit[] {new Unit(0), new Unit(0)};
        gs.cells[1].index = 1;
        gs.count = 2;
        gs.budget = gs.cells[0].budget = gs.cells[1].budget = 8;
    }

    @Test
    public void theBoardIsARingOfZonesWithCostsByLevel()
    {
        Board board = gs.board;
        assertEquals(20, Game.cellCount(board));
        assertEquals(6, board.codes[6]);
        // This codes entry packs two values, one in the low byte and one in the byte above it,
        // here 6 and 4.
        assertEquals(6 | 4 << 8, board.codes[10]);
        assertEquals(1 << 8, board.codes[19]);
        assertEquals(1, board.zones[0]);
        assertEquals(0, board.zones[1]);
        assertEquals(3, board.zones[2]);
        assertEquals(2, board.zones[3]);
        assertEquals(3, Game.cellAt((short) 2, gs));
        assertEquals(4, new Board(0, 7, 5, 1).costs[2]);
        Board battle = new Board(1, 7, 5, 0);
        assertEquals(4, battle.zones[1]);
        assertEquals(6, battle.zones[7]);
        assertEquals(9, battle.zones[9]);
    }

    @Test
    public void onlyAnotherPlayersCaptureCellCanBeTaken()
    {
        Unit me = gs.cells[0];
        assertTrue(Game.canCapture(gs, 2, me));
        assertFalse(Game.canCapture(gs, 0, me));
        gs.board.owners[2] = 0;
        assertFalse(Game.canCapture(gs, 2, me));
        Util.setCost((short) 2, (short) 2, 3, me);
        // With cell 2 now owned by player 0, the owner pays nothing while player 1 is charged the
        // 3.
        assertEquals(0, Util.costOf(gs, me));
        Util.setCost((short) 2, (short) 2, 3, gs.cells[1]);
        assertEquals(3, Util.costOf(gs, gs.cells[1]));
    }

    @Test
    public void movesGoRoundTheRingAndALockedPieceNeedsASix()
    {
        Unit me = gs.cells[0];
        me.position = 18;
        me.progress = 18;
        me.roll = 5;
        // Worked: on the 20-cell ring 18 + 5 = 23, so progress runs on to 23 while the position
        // wraps to 23 - 20 = 3.
        Game.endMove(gs);
        assertEquals(3, me.targetPosition);
        assertEquals(23, me.targetProgress);
        assertEquals(4, me.cost);

        me.locked = true;
        me.roll = 4;
        // A roll of 4 leaves a locked piece where it is; a 6 frees it and moves it to 18 + 6 - 20
        // = 4.
        Game.endMove(gs);
        assertEquals(18, me.targetPosition);
        assertTrue(me.locked);
        me.roll = 6;
        Game.endMove(gs);
        assertEquals(4, me.targetPosition);
        assertFalse(me.locked);
    }

    @Test
    public void aCardDecidesWhoPlaysNextAndWhatItAsks()
    {
        StateHolder steps = new StateHolder(1);
        Layer card = gs.card;
        card.depth = 1;
        card.x = 1;
        assertEquals(4, Game.pickNext(steps));
        assertEquals(0, gs.cursor);
        assertEquals(1, gs.score);
        assertTrue(card.locked);

        // The shared budget is set before the call because the call hands it to the player leaving
        // the turn, here the first player, whose budget becomes 5.
        gs.budget = 5;
        card.x = 0;
        assertEquals(3, Game.pickNext(steps));
        assertEquals(1, gs.cursor);
        assertEquals(5, gs.cells[0].budget);
        assertEquals(9, gs.budget);
        assertEquals(3, Game.pickNext(steps));
        assertEquals(1, gs.turn);

        gs.turn = 29;
        gs.cursor = 1;
        assertEquals(-1, Game.pickNext(steps));
        gs.turn = 0;
        gs.cells[gs.cursor].count = 0;
        assertEquals(-1, Game.pickNext(steps));

        Unit me = gs.cells[gs.cursor];
        me.position = 8;
        me.locks[0] = me.locks[1] = true;
        assertEquals(2, Game.activeIndex(gs));
        me.position = 7;
        assertEquals(1, Game.activeIndex(gs));

        // Several key codes can map to the same slot, and an unmapped key gives -1.
        assertEquals(5, Game.keyToSlot(7));
        assertEquals(5, Game.keyToSlot(22));
        assertEquals(6, Game.keyToSlot(18));
        assertEquals(8, Game.keyToSlot(20));
        assertEquals(-1, Game.keyToSlot(17));
    }
}
