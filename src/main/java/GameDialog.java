/**
 * Full-screen dialog, 176 by 191, that hosts one item list styled at construction and offers input
 * to it first. Any focus change makes it inactive, and gaining focus also shows it; activation
 * makes it active, deactivation hides it. handleEvent returns true if either the list or the base
 * listener handled the event.
 */
public final class GameDialog extends ButtonListener
{
  public ItemWidget items;
  public ButtonBase button;
  public int rowHeight;
  /** The box (items), the action offered, the step of the game the dialog belongs to, whether it holds the keys. */
  public ItemWidget bundle;
  public MenuItem item;
  public int phase;
  public boolean modal;

  public GameDialog()
  {
    button = null;
    rowHeight = 21;
    items = new ItemWidget(0);
    bundle = items;
    Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, this);
    ItemWidget mob = items;
    Game.attachList((short) 0, (short) 0, (short) 0, (short) 0, 0, this, mob);
    Game.addChild(this, mob);
    Game.setItemStyle(0, (short) 9, mob);
    Game.setItemStyle(1, (short) 9, mob);
    Game.setItemStyle(2, (short) 2, mob);
    Game.setItemStyle(3, (short) 8, mob);
  }

  public final void onFocused(boolean value, LayoutWidget widget)
  {
    Game.setActive(false, this);
    if (value)
      Util.setVisible(value, this);
  }

  public final void onActivated(boolean value, LayoutWidget widget)
  {
    if (value)
      Game.setActive(true, this);
    else
      Util.setVisible(false, this);
  }

  public final boolean handleEvent(Element source, int i, int j)
  {
    boolean flag = false;
    // A disabled dialog skips the list but still offers the event to the base listener.
    if (enabled)
      flag = items.handleEvent(source, i, j);
    if (!flag)
      if (!super.handleEvent(source, i, j))
        return false;
    return true;
  }

}
