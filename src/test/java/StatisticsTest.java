import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The statistics page (screen 7) shows what the games recorded: the answers (right / given) of each category as
 * bars and percents, the answers given against the limits, the totals and the campaign level; zeros before any game.
 */
public class StatisticsTest
{
    @Test
    public void pageShowsTheRecordedResults() throws Exception
    {
        GameRun.start();
        // Five DOWNs from Play reach Statistics, the sixth entry.
        for (int i = 0; i < 5; i++)
        {
            GameRun.press(GameRun.DOWN);
        }
        GameRun.press(GameRun.LEFT_SOFT);
        ResultPage page = (ResultPage) GameRun.waitForScreen(7);
        assertEquals("Right answers 0%", text(page, 9));
        for (int i = 0; i < 6; i++)
        {
            assertEquals("0%", text(page, 23 + i));
            assertEquals("0", text(page, 41 + i));
            // 28 is the width of an empty bar.
            assertEquals(28, page.statFills[i].width);
        }
        // Before any game: no games or scores, campaign level 1.
        assertEquals("0 0 0 0 1", totals(page));
        GameRun.press(GameRun.RIGHT_SOFT);
        GameRun.waitForScreen(1);

        // what a game records: its answers (category, right), then its end (won, turns, score, campaign level won)
        synchronized (Game.lock)
        {
            ScoreEntry entry = Game.state.unit.entry;
            // Pairs of (category, right). Category 0 gets 2 right of 3, category 1 gets 1 of 1 and
            // category 2 gets 1 of 4. That is 4 of 8, or 50%.
            int[] answers = {0, 1, 0, 1, 0, 0, 1, 1, 2, 1, 2, 0, 2, 0, 2, 0};
            for (int i = 0; i < answers.length; i += 2)
            {
                Game.addAnswer(answers[i], answers[i + 1] == 1, entry);
            }
            Game.addGame(true, 12, 340, 3, entry);
        }
        GameRun.press(GameRun.LEFT_SOFT);
        page = (ResultPage) GameRun.waitForScreen(7);
        assertEquals("Right answers 50%", text(page, 9));
        int[] right = {2, 1, 1, 0, 0, 0};
        int[] given = {3, 1, 4, 0, 0, 0};
        for (int i = 0; i < 6; i++)
        {
            // The span is the bar width above its 28 base. Integer division, so 2 of 3 shows 66%.
            int span = Util.getNode(page.stream, 17 + i).width - 28;
            assertEquals(given[i] == 0 ? 0 : right[i] * 100 / given[i], percent(text(page, 23 + i)));
            assertEquals(28 + (given[i] == 0 ? 0 : right[i] * span / given[i]), page.statFills[i].width);
            assertEquals(String.valueOf(given[i]), text(page, 41 + i));
            // The limit bar is full at 50 answers given.
            assertEquals(28 + given[i] * span / 50, page.limitFills[i].width);
        }
        assertEquals("1 1 340 340 5", totals(page));

        // kept with the save: written on closing, read back by the start's step 4
        Game.mainScene.onPause();
        synchronized (Game.lock)
        {
            GameState gs = Game.state;
            gs.stack = new Util(8);
            gs.unit = new Unit(1);
            gs.flags = new int[13];
            gs.flags[12] = -1;
            Util.addStep(4, gs.flags);
            ((GameScene) Game.mainScene).update(0, 0);
            gs.flags = null;
            ScoreEntry entry = gs.unit.entry;
            assertEquals(3, entry.maxValues[2] - entry.currentValues[2]);
            assertEquals(2, entry.parent.currentValues[0]);
            assertEquals(340, entry.parent.totals[3]);
            assertEquals(3, entry.progress[2]);
        }
    }

    private static String text(ResultPage page, int entry)
    {
        TextBuffer text = Util.findSprite(page.stream, entry).text;
        return new String(Game.toChars(text, 0, Game.textLength(text.chars)));
    }

    private static int percent(String shown)
    {
        // Drops the trailing '%'.
        return Integer.parseInt(shown.substring(0, shown.length() - 1));
    }

    /** Games played, games won, best score, last score, campaign level. */
    private static String totals(ResultPage page)
    {
        return text(page, 56) + " " + text(page, 57) + " " + text(page, 54) + " " + text(page, 55) + " " + text(page, 58);
    }
}
