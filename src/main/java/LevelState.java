public final class LevelState
{
  public TextBuffer hint;
  public boolean visible;
  public TextBuffer title;
  /** MG_Impl of the descriptor (Util.setImplementation). */
  public int index;
  public TextBuffer hint2;
  public boolean enabled;
  public int score = 0;
  public int count;
  /** As the session's current level (Game.session.current): its timers (the scene's cache timeline). */
  public EntityGroup timers;
  /** Settings: 0..3; sound and vibration 0 = off. */
  public int difficulty;
  public int soundMode;
  public int vibrationMode;
  /** Colour level of the page on screen (Screen.start). */
  public int level;

  public LevelState()
  {
	// The text fields start empty, never null. score starts at 0 and every other field at its Java
	// default.
	hint = new TextBuffer(0);
	title = new TextBuffer(0);
    hint2 = new TextBuffer(0);
  }
}
