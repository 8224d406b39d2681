/**
 * Resets the global track, builds a new one from the resolved "gamelib" path, and allocates 70
 * config slots.
 */
public final class ResourceLoader
{
  public ResourceLoader()
  {
	  Game.track = null;
	  Game.trackReady = false;
	  Track track = new Track(Game.resolvePath(new TextBuffer(Util.toText("gamelib"), 0), new TextBuffer(0)));
	  Game.track = track;

	  Game.configs = new Config[70];
  }
}
