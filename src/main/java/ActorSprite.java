public class ActorSprite extends ButtonBase {

    public final void updateSprite() {
        super.updateSprite();
        if(selectableList.itemCount > 0) {
            ActorView view = Toolkit.createItemView(savedFrame, selectableList);
            Engine.markItem(savedFrame, true, false, true, selectableList);
            Engine.attachTo((Element) view, Engine.hud.root);
        }
    }

    public void saveState() {
        if(selectableList != null) {
            savedFrame = selectableList.selectedIndex;
            selectableList = null;
        }
        super.saveState();
    }

    public final void onHide() {
        super.onHide();
        selectableList = Toolkit.getList(menuId, -1);
    }

    public TypedHolder createFrame() {
        return Engine.loadFrame(Toolkit.loadResource(106509), 1);
    }

    public SelectableList selectableList;
    public int savedFrame;

    public ActorSprite(int m, int k) {
        super(m, k);
        flags |= 0x20;
    }
}
