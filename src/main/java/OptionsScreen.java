/**
 * Edits the active unit through two lists of the menu. commit copies the unit's choice and enabled
 * count into lists 4 and 5, and key -16 writes the lists back into the unit.
 */
final public class OptionsScreen extends Screen {

    public final boolean processKey(int k) {
        Unit unit = Toolkit.getActiveUnit();
        if(k == -16) {
            unit.choice = Toolkit.getList(menuId, 4).selectedIndex;
            // List 5's index plus 2 is the number of enabled slots out of four: index 1 sets slots
            // 0 to 2 to 1 and slot 3 to 0.
            int enabled = Toolkit.getList(menuId, 5).selectedIndex + 2;
            for(int i = 0; i < 4; i++)
                if(i < enabled)
                    Engine.setUnitSlot(i, 1, 3, unit);
                else
                    Engine.setUnitSlot(i, 0, 3, unit);
        }
        return super.processKey(k);
    }

    public OptionsScreen(int m, int k) {
        // The third argument comes from the options slot at -20: slot 0 gives -0 - 1 - 32 = -33.
        super(m, k, -Util.slotOf(-20, Game.state.options) - 1 - 32, true);
    }

    public final void commit() {
        Unit unit = Toolkit.getActiveUnit();
        Util.select(Toolkit.getList(menuId, 4), unit.choice, (byte)0);
        SelectableList list = Toolkit.getList(menuId, 5);
        int value;
        // The reverse of processKey: a unit value of 3 selects index 1, and values below 2 are
        // floored to index 0.
        if((value = Toolkit.getUnitValue(1, unit) - 2) < 0)
            value = 0;
        Util.select(list, value, (byte)0);
        SelectableList current = this.selectableList;
        Util.refresh(current);
        Game.layoutItems(current, 0, savedFrame, true, false);
        super.commit();
    }

    /** Left and right change the value of the selected entry (its own list, child 1 of an item of kind -10); up and down move in the list. */
    public final boolean canMoveTo(int key) {
        SelectableList values = (SelectableList) Util.childAt(1, Util.itemAt(selectableList.selectedIndex, selectableList));
        int index = values.selectedIndex + values.direction(key);
        // An unchanged or out-of-range value index falls through to the superclass.
        if(index == values.selectedIndex || index < 0 || index >= values.count)
            return super.canMoveTo(key);
        Game.setSelection(index, true, false, true, values);
        return true;
    }

}
