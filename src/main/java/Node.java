/**
 * Tree node that keeps its children as a linked list of elements, with a scroll offset, a layer
 * byte and a hidden flag that turns on clipping. load reads its fields and then its children from
 * a stream, and apply treats property 14 as its bounds. draw shifts the graphics origin by
 * position minus scroll before drawing the children.
 */
public class Node extends Element
{
	public short scrollX;
	public short scrollY;
	public boolean hidden;
	public byte layer;
	public Element firstChild;
	public Element lastChild;
	public short childCount;
	
	public Node() {
		// The layer defaults to -1 until load reads one.
		layer = (byte)-1;
	}

	public final void propagateState(boolean pop2) {
		// Children receive the state before this node does; the node then sends event -122 with 1
		// for true and 0 for false.
		for (Element g = firstChild; g != null; g = g.next) {
			g.propagateState(pop2);
		}
		super.propagateState(pop2);
		int i = (pop2 ? 1 : 0);
		
		Util.sendEvent(this, -122, i, this);
	}

	public void apply(int id, boolean set, Context ctx) {
		if (set) {
			switch (id) {
			case 14: {
				short[] args = Game.getArgs(ctx);
				
				short newX = args[0];
				short newY = args[1];
				short newWidth = args[2];
				short newHeight = args[3];
				
				short oldX = this.x;
				short oldY = this.y;
				Util.setBounds(newX, newY, newWidth, newHeight, this);
				// The scroll moves with the position, so the content keeps its place on screen:
				// moving x from 10 to 15 adds 5 to scrollX.
				scrollBy((short) (newX - oldX), (short) (newY - oldY));
				return;
			}
			default:
				break;
			}
		} else {
			switch (id) {
			case 14:
				// A get of property 14 writes the current bounds into the context.
				Util.writeBounds(this.x, this.y, this.width, this.height, ctx);
				return;
			default:
				break;
			}
		}
		super.apply(id, set, ctx);
	}

	public void load(DataStream b) {
		// Field order in the stream is element data, scrollX, scrollY, the hidden byte, the layer
		// byte, the child count, and then each child.
		Game.loadElement(b, this);
		scrollX = (short) Util.readShort(b);
		scrollY = (short) Util.readShort(b);
		hidden = Game.readByte(b) != 0;
		layer = (byte) Game.readByte(b);
		short nChildren = (short) Util.readShort(b);
		for (int i = 0; i < nChildren; i++) {
			Element childElement = (Element) Util.createElement((byte) 67, true, false, b);
			Game.attachChild(this, childElement);
		}
	}

	public void scrollBy(short dx, short dy) {
		scrollX += dx;
		scrollY += dy;
		
		Util.invalidate(this);
	}

	public void draw(ShapeBase graphics) {
		// Children draw with the origin at x - scrollX and y - scrollY, and both shifts are undone
		// at the end.
		short l = (short) (this.x - scrollX);
		short n = (short) (this.y - scrollY);
		graphics.offsetX += l;
		graphics.offsetY += n;
		if (hidden) {
			// Clip drawing of the children to the visible part of this node.
			short clipX = Game.clipX(graphics);
			short clipY = Util.clipY(graphics);
			short clipWidth = graphics.clipWidth;
			short clipHeight = graphics.clipHeight;
			short clipX2 = scrollX;
			short clipY2 = scrollY;
			short clipWidth2 = width;
			short clipHeight2 = height;
			int right = clipX + clipWidth;
			int right2 = clipX2 + clipWidth2;
			int bottom = clipY + clipHeight;
			int bottom2 = clipY2 + clipHeight2;
			// The clip becomes the intersection of the current clip with the rectangle at the
			// scroll offset with this node's size, in the shifted coordinates.
			if (clipX > clipX2) {
				clipX2 = clipX;
			}
			if (clipY > clipY2) {
				clipY2 = clipY;
			}
			if (right < right2) {
				right2 = right;
			}
			if (bottom < bottom2) {
				bottom2 = bottom;
			}
			short visibleWidth = (short) (right2 - clipX2);
			short visibleHeight = (short) (bottom2 - clipY2);

			// An empty intersection draws no children at all; otherwise the old clip is restored
			// afterwards.
			if (visibleWidth > 0 && visibleHeight > 0) {
				Util.setClip(clipX2, clipY2, visibleWidth, visibleHeight, graphics);
				Game.drawChildren(graphics, this);
				Util.setClip(clipX, clipY, clipWidth, clipHeight, graphics);
			}
		} else {
			Game.drawChildren(graphics, this);
		}
		graphics.offsetX += -l;
		graphics.offsetY += -n;
	}
}
