public final class TitleScreen extends ItemWidget {

    public DataStream ds;

    public TitleScreen() {
        super(2);
        DataStream stream = ds = Toolkit.loadResource(172053);
        hidden = true;
        int c = Toolkit.isShortLayout(Engine.gameState) ? 98 : 120;
        Toolkit.setItemBounds((short)2, (short)36, (short)172, (short)c, 3, this);
        MathRatios widget = Toolkit.loadWidget(stream, 144);
        Engine.setSize(widget.width, (short)c, widget);
        Engine.addChild(this, widget);
    }
}
