/**
 * Builds a popup from resource pack 213018. Node 63 becomes the content: it is attached to the
 * dialog and fitted to its parent, and the dialog is then linked to and opened on the unit at the
 * game state's cursor. A soft-key image and two counters are then attached and frozen. setPressed
 * starts animation 33 forward or in reverse when it is idle, or only changes its speed when it is
 * already playing. dispose detaches the content before the base disposal.
 */
public final class HelpScreen extends PopupDialog
{
	public Node content;
	
	public HelpScreen() {
		super(Util.pack((short) 118, (short) 23));
		DataStream resPack = Util.loadStream(213018);
		
		Node area = Util.getNode(resPack, 63);
		this.content = area;
		
		Game.attachChild((Node)this, area);
		Game.fitToParent(area, area.owner);
		Util.invalidate(area);
		{
			GameState gameState = Game.state;
			Unit unit = gameState.cells[gameState.cursor];
			Game.linkDialog(unit, this);
			Game.openDialog(unit, this);
		}
		
			Node softKeyImage = Util.getNode(resPack, 72);
			Game.attachChild((Node)this, softKeyImage);
			Util.freeze((Element)softKeyImage);
		
			CounterItem leftArrow = Util.loadCounter(resPack, 91);
			Game.attachChild(this, leftArrow);
			Util.freeze((Element)leftArrow);
		
			CounterItem rightArrow = Util.loadCounter(resPack, 92);
			Game.attachChild(this, rightArrow);
			Util.freeze((Element)rightArrow);
	}

	public final void setPressed(boolean pop) {
		int speed = (pop ? 0x10000 : -65536);
		Cleaner j = Game.session.cleaner;

		int animationId = 33;
		
		int rate = speed;
		if (!Util.isPlaying(animationId, j)) {
			Game.playAnimation(animationId, rate, 0, true, j);
		} else {
			Util.setAnimationSpeed(animationId, rate);
		}
	}

	public final void dispose() {
		Game.attachChild((Node)null, content);
		
		super.dispose();
	}
}
