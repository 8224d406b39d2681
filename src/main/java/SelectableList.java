/**
 * List with one selected item; the up and down keys move the selection.
 */
public class SelectableList extends ListBase
{
    public int selectedIndex = -1;

    /** The keys scroll the content instead of moving the selection. */
    public boolean scrollOnly;

    /**
     * Moves the selection with the keys and gives the focus to the newly selected item.
     *
     * @return TRUE when the key was used.
     */
    public boolean processInput(Element source, int id, int param)
    {
        if (scrollOnly)
            return super.processInput(source, id, param);
        // Only presses (-120) move the selection. A key along the other axis gives 0 and is not
        // used.
        int move = id == -120 ? direction(param) : 0;
        int index = selectedIndex + move;
        // At either end the key is refused, so it goes on to the owners.
        if (move == 0 || index < 0 || index >= count)
            return false;
        Game.setSelection(index, true, false, true, this);
        Game.setFocus(items[index], Game.director.scene);
        return true;
    }

    public void updateArrows()
    {
        if (scrollOnly)
            super.updateArrows();
        else
            showArrows(selectedIndex > 0, selectedIndex < count - 1);
    }

    public boolean handleMessage(Element source, int id, int param)
    {
        // Keys the list does not use fall through to the base handling.
        return processInput(source, id, param) || super.handleMessage(source, id, param);
    }
}
