/**
 * Abstract base owning one text buffer, created empty in mode 0.
 */
public abstract class DataHolder
{
  public TextBuffer data;

  public DataHolder()
  {
	data = new TextBuffer(0);

  }
}
