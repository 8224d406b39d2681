import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundClip
{
  public String name = new String();
  public Player player;
  public byte[] data = null;

  /** Reads the sound resource; a missing file leaves the clip silent. */
  public SoundClip(String resource)
  {
    name = resource;
    try
    {
      InputStream in = getClass().getResourceAsStream("/" + resource);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for(int b = in.read(); b >= 0; b = in.read())
        bytes.write(b);
      in.close();
      data = bytes.toByteArray();
    }
    catch(Exception e)
    {
    }
  }

  /** Plays the clip from its start unless the sound is off (LevelState.soundMode 0) or the file is missing. */
  public final void play(boolean loop)
  {
    stop();
    if(data == null || Game.state.levelState.soundMode == 0)
      return;
    try
    {
      player = Manager.createPlayer(new ByteArrayInputStream(data), name.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
      player.setLoopCount(loop ? -1 : 1);
      player.start();
    }
    catch(Exception e)
    {
      player = null;
    }
  }

  public final void stop()
  {
    if(player != null)
    {
      player.close();
      player = null;
    }
  }
}
