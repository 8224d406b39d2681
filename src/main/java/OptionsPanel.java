/**
 * Options list over the game screen: while it is shown it takes the keys, up and down move in the list, fire
 * runs the selected option (its command, which goes on to the screen) and the right soft key closes it.
 */
public final class OptionsPanel extends Node
{
    public SelectableList items;

    public OptionsPanel()
    {
        Util.setBounds((short) 0, (short) 0, (short) 176, (short) 191, this);
        items = (SelectableList) Util.getElement(Util.openStream(172053), 21);
        Game.attach(this, items);
        // Starts on the first option, so fire has something to run at once.
        Game.setSelection(0, true, false, true, items);
    }

    public final boolean handleEvent(Element source, int id, int param)
    {
        // -125 is what an option sends on. Letting it pass means the screen acts on it, not this
        // panel.
        if (!visible2 || id == -125)
            return false;
        if (id == -119)
        {
            // back to the game
            Util.setVisible(false, this);
            Util.setVisible(false, Game.mainMenu.background);
            // Undoes the clipping that Util.setTarget turns on while the menu is up.
            Game.world.root.entities.clipped = false;
        }
        else if (!items.processInput(source, id, param) && id == -120 && param == 7 && items.selectedIndex >= 0)
            Util.sendMessage(Util.itemAt(items.selectedIndex, items), -125, 0, Util.itemAt(items.selectedIndex, items));
        return true;
    }
}
