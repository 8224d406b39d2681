/**
 * Layout widget with inner margins, an optional header strip and a body sprite, shaped by the mode
 * byte set in the constructor. init loads the widget frame and, when asked, builds a header with a
 * model and an overlay sprite. refresh then places the anchor inside the margins, sizes the header
 * and stretches the body over the anchor. In mode 0, input goes first to a slider loaded from the
 * resource pack. Focusing hides the widget and activating shows it.
 */
public class ItemWidget extends LayoutWidget
{
	public DataStream resourcePack;
	public byte mode;
	public short minWidth;
	public Slider ownerList;
	public Node anchor;
	public Sprite overlay;
	public short[] margins;
	public LayoutWidget child;
	public Sprite panel;

	public final void setSelected(boolean pop) {
		super.setActive(pop);
		Util.setVisible(true, this);
	}

	public final void refresh() {
		super.refresh();

		// margins: left, right, top, bottom
		int right = this.width - this.margins[1];
		short left = this.margins[0];
		short innerWidth = (short) (right - left);
		int bottom = this.height - this.margins[3];
		short top = this.margins[2];
		
		Util.setBounds(left, top, innerWidth, (short) (bottom - top), this.anchor);
		
		if (child != null) {
			LayoutWidget header = child;
			short w = this.width;
			short h = this.height;
			
			// The header height is the larger of its current height and minWidth, capped by this
			// widget's height: with a child height of 10, minWidth 14 and height 12, the header
			// becomes 12 tall.
			short minWidth = child.height;
			if (minWidth <= this.minWidth) {
				minWidth = this.minWidth;
			}
			if (h < minWidth) {
				minWidth = h;
			}
			
			Game.setSize(w, minWidth, header);
			// Mode 2 asks for a full relayout; every other mode only updates state.
			if (mode != 2) {
				Util.updateState(this);
			} else {
				Game.relayout(this);
			}
		}
		if (panel != null) {
			// the body text fills the content
			if (panel.owner != anchor) {
				Game.attach(anchor, panel);
			}
			Util.setBounds((short) 0, (short) 0, anchor.width, anchor.height, panel);
		}
	}

	public final void init(short x, short y, short w, short h, int flag, Object owner, boolean withChild) {
		DataStream stream = Util.loadStream(147474);
		// Frame 5 + flag styles the widget and frame 11 + flag styles the header, so flag picks a
		// matching pair.
		Game.setFrame(Util.getFrame(stream, 5 + flag), this);
		
		Util.setBounds(x, y, w, h, this);
		
		this.listener = owner;
		if (withChild) {
			LayoutWidget header = new LayoutWidget(0);
			AnimFrame frame = Util.getFrame(stream, 11 + flag);
			// minWidth is the height of the header frame's first piece, and refresh later uses it
			// as the header's least height.
			minWidth = Util.pieceHeight(0, frame);
			
			Game.setFrame(frame, header);
			Util.setBounds((short) 0, (short) 0, w, minWidth, header);
			
			Game.attachChild((Node) this, header);
			child = header;
			DataStream imageStream = Util.loadStream(106509);
			TypedHolder holder = Game.getHolder(imageStream, 5);
			Model model = Game.loadModel(imageStream, 20 + flag);
			Game.attach(header, model);

			Sprite sprite = new Sprite();
			Util.bindAnimation(holder, sprite);
			Game.attachChild(this, sprite);
			overlay = sprite;

			if (mode != 2) {
				Util.updateState(this);
			} else {
				Game.relayout(this);
			}
		}
	}
	
	/**
	 * Mode 0 gets a hidden body sprite and the slider that checkHit uses; mode 1 gets a body
	 * sprite only; mode 2 and any other value get neither, so refresh skips the body.
	 */
	public ItemWidget(int i) {
		super(3);
		mode = (byte)i;
		
		switch (i) {
		case 0:
			Game.initWidget(this);
			
			panel = new Sprite();
			Game.setEnabled(true, panel);
			
			resourcePack = Util.loadStream(147474);
			ownerList = Util.findSlider(resourcePack, 18);
			Util.setVisible(false, panel);
			break;
			
		default:
		case 2:
			Game.initWidget(this);
			break;
			
		case 1:
			Game.initWidget(this);
			panel = new Sprite();
			Game.setEnabled(true, panel);
			break;
		}
	}

	public final void updateLayout() {
		refresh();
	}

	public final boolean handleEvent(Element target, int x, int y) {
		if (mode != 0) {
			return super.handleEvent(target, x, y);
		}
		// Only mode 0 loads ownerList, so only mode 0 routes input through checkHit.
		return checkHit(target, x, y);
	}

	public final boolean checkHit(Element target, int x, int y) {
		boolean handled = false;
		if(enabled) {
			// The slider sees the input first, and only while enabled; the base handler runs only
			// when the slider did not take it.
			handled = ownerList.processInput(target, x, y);
		}
		if(!handled && !super.handleEvent(target, x, y)) {
			return false;
		}
		return true;
	}

	public final void setFocused(boolean pop) {
		// Focus goes through applyPressed, which hides the widget after the base focus handling,
		// while setActive goes through setSelected, which shows it after the base activation
		// handling.
		applyPressed(pop);
	}

	public final void applyPressed(boolean pop) {
		super.setFocused(pop);
		
		Util.setVisible(false, this);
	}
	
	public final void setActive(boolean pop) {
		setSelected(pop);
	}
}
