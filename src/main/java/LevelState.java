public final class LevelState
{
  public TextBuffer hint;
  public boolean visible;
  public TextBuffer title;
  public int index;
  public TextBuffer hint2;
  public boolean enabled;
  public int score = 0;
  public int count;

  public LevelState()
  {
	hint = new TextBuffer(0);
	title = new TextBuffer(0);
    hint2 = new TextBuffer(0);
  }
}
