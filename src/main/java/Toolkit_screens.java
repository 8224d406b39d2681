// Working part of Toolkit for the area "screens"; merged into Toolkit.java when the areas are done.
public class Toolkit_screens extends Toolkit_lists
{
    /** List index of the screen's pack (packId); -1 is the screen's own list, entry 3. */
    public static SelectableList getList(int packId, int index)
    {
        return Util.getList(Util.openStream(packId), index < 0 ? 3 : index);
    }

    /** The player's profile, whose options OptionsScreen shows. */
    public static Unit getActiveUnit()
    {
        return Game.state.unit;
    }

    /** How many of the unit's four player places hold the value (1 = taking part). */
    public static int getUnitValue(int value, Unit unit)
    {
        int count = 0;

        for (int i = 0; i < 4; i++)
        {
            if ((unit.players[i] & 3) == value)
            {
                count++;
            }
        }

        return count;
    }

    /** Redraws the list after its entries changed. */
    public static void refreshList(SelectableList list)
    {
        Util.refresh(list);
    }

    /** A copy of the list's item, to be shown over the screens. */
    public static ActorView createItemView(int index, SelectableList list)
    {
        return (ActorView) Game.copy(Util.itemAt(index, list));
    }

    /** Lays out a plain box (pack 147474, style level) with no header. */
    public static void setItemBounds(short x, short y, short width, short height, int level, ItemWidget title)
    {
        title.init(x, y, width, height, level, null, false);
    }

    /** The phone's screen is too short for the full menus. */
    public static boolean isShortLayout(GameState state)
    {
        return Game.director.getHeight() < 208;
    }

    /** The colour slot of the menu item with the key (the same as Util.slotOf). */
    public static int getOptionOffset(int key, Util slots)
    {
        return Util.slotOf(key, slots);
    }
}
