public class ActorSprite extends ButtonBase {

    public final void updateSprite() {
        super.updateSprite();
        // The item view is built and attached only when the list has entries; savedFrame, the
        // index saveState kept, becomes the selection.
        if(selectableList.count > 0) {
            ActorView view = Toolkit.createItemView(savedFrame, selectableList);
            Game.setSelection(savedFrame, true, false, true, selectableList);
            Engine.attachTo(view, Engine.hud.root);
        }
    }

    public void saveState() {
        // The null check keeps the first saved index if saveState runs twice, since the list is
        // already dropped by then.
        if(selectableList != null) {
            savedFrame = selectableList.selectedIndex;
            selectableList = null;
            list = pendingSprite = null;
        }
        super.saveState();
    }

    public final void onHide() {
        super.onHide();
        selectableList = Toolkit.getList(menuId, -1);
        list = pendingSprite = selectableList;
    }

    /** The middle key (game key 7) gives the selected entry's command, as the entry's actor does (-125). */
    public boolean canMoveTo(int key) {
        // A negative selectedIndex means nothing is selected, so no message is sent.
        if(key != 7 || selectableList.selectedIndex < 0)
            return false;
        ActorView item = Util.itemAt(selectableList.selectedIndex, selectableList);
        return Util.sendMessage(item, -125, 0, item);
    }

    public TypedHolder createFrame() {
        return Engine.loadFrame(Toolkit.loadResource(106509), 1);
    }

    public SelectableList selectableList;
    /** The same list, under the names the pages and menus use. */
    public SelectableList list;
    public SelectableList pendingSprite;
    public int savedFrame;
    /** The screen's pack (kind), under the name the menus use. */
    public int menuId;

    public ActorSprite(int screenId, int kind) {
        super(screenId, kind);
        flags |= 0x20;
        menuId = kind;
    }
}
