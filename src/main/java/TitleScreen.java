/**
 * Builds a hidden item widget at (2, 36), 172 wide and 98 or 120 tall depending on the layout,
 * holding element 144 of the loaded stream set to that height.
 */
public final class TitleScreen extends ItemWidget {

    public DataStream ds;

    public TitleScreen() {
        super(2);
        DataStream stream = ds = Toolkit.loadResource(172053);
        hidden = true;
        int itemHeight = Toolkit.isShortLayout(Game.state) ? 98 : 120;
        Toolkit.setItemBounds((short)2, (short)36, (short)172, (short)itemHeight, 3, this);
        Element widget = Util.getElement(stream, 144);
        Game.setSize(widget.width, (short)itemHeight, widget);
        Game.attach(this, widget);
    }
}
