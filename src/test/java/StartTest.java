/*
 * Starts the game, then checks that the top screen is a menu whose list holds seven entries, and
 * that the scene's shown text lists those entries in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startShowsTheMainMenuFromItsPack() throws Exception
    {
        GameRun.start();
        MenuScreen menu = (MenuScreen) GameRun.top();
        SelectableList list = menu.pendingSprite;
        assertEquals(7, list.count);
        String shown = GameRun.texts(Game.mainScene);
        // Passing the shown text as the message prints the whole screen text when the check fails.
        assertTrue(shown, shown.indexOf("Play\nOptions\nHelp\nAbout\nMore games\nStatistics\nExit\n") >= 0);
    }
}
