/*
 * Copies the shipped descriptor line by line into a temporary file, replacing the MG_Impl line,
 * and starts the game on it. It then walks every entry of the more games page. For each entry it
 * checks that link entries hold no link, that other entries have no buttons, that the action
 * button is hidden, and that no link is requested. The walk ends still on page 188.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

/**
 * With MG_Impl: NULL in the descriptor the "more games" page still lists its entries, but none has a link: no
 * buttons, no select key, nothing opened.
 */
public class MoreGamesNullTest
{
    @Test
    public void withNoImplementationThePageOffersNoLinks() throws Exception
    {
        File jad = File.createTempFile("null", ".jad");
        jad.deleteOnExit();
        BufferedReader in = new BufferedReader(new FileReader("src/main/jad/Program.jad"));
        FileWriter out = new FileWriter(jad);
        for (String line; (line = in.readLine()) != null; )
        {
            // readLine strips line ends, so each line is written back with a newline.
            out.write((line.startsWith("MG_Impl:") ? "MG_Impl: NULL" : line) + "\n");
        }
        in.close();
        out.close();

        GameRun.start(jad.getPath());
        assertEquals(3, Game.state.levelState.index);
        MoreGamesScreen page = MoreGamesTest.open();
        SelectableList list = page.list;
        assertEquals(4, list.count);
        // Object 4 of the page's stream is the button selector checked for entries that are not
        // kind 1.
        Selector buttons = (Selector) Game.getObject(4, page.stream);
        for (int i = 0; i < list.count; i++)
        {
            if (page.layout.kinds[i] == 1)
            {
                for (int j = 0; j < page.layout.itemCounts[i]; j++)
                {
                    assertEquals(null, page.layout.itemLinks[i][j]);
                }
            }
            else
            {
                assertEquals(0, buttons.count);
            }
            assertFalse(page.controls.actionButton.visible2);
            // select clears the recorded requests and waits up to a second, returning null when no
            // link was asked for.
            assertEquals(null, MoreGamesTest.select(GameRun.LEFT_SOFT));
            GameRun.press(GameRun.DOWN);
        }
        assertEquals(188, GameRun.top().screenId);
    }
}
