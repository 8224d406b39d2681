import java.io.IOException;

/**
 * A pack read from the library (Game.track) for its holder.
 */
public class Loader extends Loadable
{
    public int id;

    public Loader(int id)
    {
        this.id = id;
        try
        {
            data = new DataStream(id, Game.track.open(id));
        }
        catch (IOException e)
        {
            // An unreadable pack becomes an unchecked exception naming its id. The IOException
            // itself is not kept.
            throw new RuntimeException("pack " + id);
        }
    }
}
