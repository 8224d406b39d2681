import java.io.InputStream;

/**
 * The library the packs are read from: a folder of the application's resources, one text file per pack.
 */
public final class Track
{
    public String path;

    public Track(TextBuffer path)
    {
        // Only the characters before the text's end are kept.
        this.path = Game.substring(path, 0, Game.textLength(path.chars));
    }

    public InputStream open(int id)
    {
        // Pack 5 under path "p/" is the resource "p/5.txt". A missing resource gives null.
        return getClass().getResourceAsStream(path + id + ".txt");
    }
}
