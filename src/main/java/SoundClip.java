/*
 * Holds a sound's name, its raw bytes and a MIDP media Player.
 */
import javax.microedition.media.Player;

public final class SoundClip
{
  public String name = new String();
  public Player player;
  public byte[] data = null;
}
