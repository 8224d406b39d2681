/**
 * Node with a kind byte, a base size and offsets, which notifies an optional ButtonListener and is
 * drawn as a frame of up to nine pieces around its children. Kind 0 leaves property handling to
 * Node. Other kinds route it through handleAction, where property 106 scales the box around its
 * base centre and a finished event 14 toggles a flag and reapplies the active state. draw renders
 * the frame pieces first and then the children through Node.draw.
 */
public class LayoutWidget extends Node
{
	public short baseHeight;
	public byte kind;
	public short baseWidth;
	public short offsetY;
	public short offsetX;
	public Object listener;
	public int flags;
	public short[] insets;
	public AnimFrame layoutData;

	public final void apply(int id, boolean set, Context ctx) {
		// Kind 0 skips handleAction, so scaling on property 106 applies only to non-zero kinds.
		if (kind != 0) {
			handleAction(id, set, ctx);
			return;
		}
		super.apply(id, set, ctx);
	}

	public LayoutWidget(int i) {
		kind = (byte)i;
		
		// Kind 0 keeps its flags and visibility; every other kind clears its flags and starts
		// hidden.
		switch (i) {
		default:
			flags = 0;
			Util.setVisible(false, this);
			break;
			
		case 1:
			flags = 0;
			Util.setVisible(false, this);
			break;
			
		case 2:
			flags = 0;
			Util.setVisible(false, this);
			break;
			
		case 0:
			break;
			
		}
	}

	public void setFocused(boolean pop) {
		// Both branches show the widget only when pop is true and never hide it here; only kinds
		// other than 1 call the listener, which must be a ButtonListener or the cast fails.
		switch (kind) {
		default:
			if (pop) {
				Util.setVisible(pop, this);
			}
			Object listener = this.listener;
			if (listener != null) {
				((ButtonListener)listener).onFocused(pop, this);
			}
			break;
			
		case 1:
			if (pop) {
				Util.setVisible(pop, this);
			}
		}
	}

	public void setActive(boolean pop) {
		// Deactivation hides the widget for every kind; only kinds other than 1 tell the listener.
		if (kind == 1) {
			if(!pop) {
				Util.setVisible(false, this);
			}
		} else {
			if(!pop) {
				Util.setVisible(false, this);
			}
			if(listener != null) {
				((ButtonListener)this.listener).onActivated(pop, this);
			}
		}
	}

	public final void handleAction(int id, boolean set, Context ctx) {
		if(id == 106) {
			if (set) {
				
				int fullScale = 10000;
				
				int scale = Util.progress(ctx);
				// The progress is read as a scale out of 10000: with baseWidth 100 and progress
				// 5000, the width becomes 50 and x1 becomes 25 plus offsetX, which keeps the box
				// centred on its base box.
				short scaledWidth = (short)(baseWidth * scale / fullScale);
				short scaledHeight = (short)(baseHeight * scale / fullScale);
				
				short x1 = (short)((baseWidth - scaledWidth) / 2 + offsetX);
				short y1 = (short)((baseHeight - scaledHeight) / 2 + offsetY);
				short width1 = scaledWidth;
				short height1 = scaledHeight;
				Node parent = this.owner;
				// Clamping runs only when the parent exists and its hidden flag is false. Negative
				// positions move to 0 and sizes are cut at the parent's far edge: a parent width
				// of 40, x of 25 and scaled width of 50 give a width of 15.
				if(parent != null && parent.hidden == false) {
					// Keep the scaled box inside the parent.
					short parentWidth = parent.width;
					short parentHeight = parent.height;
					short x2 = x1;
					if(x1 < 0) {
						x2 = 0;
					}
					
					if(y1 < 0) {
						y1 = 0;
					}
					if(scaledWidth < (short)(parentWidth - x2)) {
						width1 = scaledWidth;
					} else {
						width1 = (short)(parentWidth - x2);
					}
					if(scaledHeight < (short)(parentHeight - y1)) {
						height1 = scaledHeight;
					} else {
						height1 = (short)(parentHeight - y1);
					}
					x1 = x2;
				}
				// Bounds are set only on a change, so an unchanged box does not call setBounds
				// again.
				if(x1 != this.x || width1 != this.width
						|| y1 != this.y
						|| height1 != this.height)
				{
					Util.setBounds(x1, y1, width1, height1, this);
				}
			}
			// This is checked on every call with id 106, whether set or not. When event 14 has
			// finished, the event is cleared, the flag with value 2 is flipped and the updated
			// state is pushed through setActive.
			if((Game.isFinished(14, Game.session.cleaner))) {
				Game.clearEvent(14);
				flags ^= 2;
				boolean active = Util.updateState(this);
				// A false state hides the widget before setActive, which also hides it on false
				// and, for kinds other than 1, tells the listener.
				if(!active) {
					Util.setVisible(active, this);
				}
				setActive(active);
			}
		} else {
			// Other ids on non-zero kinds still get Node's handling of bounds.
			super.apply(id, set, ctx);
		}
	}

	// Draws the frame as a nine-slice built from the pieces of the layout frame.
	public final void layoutChildren(ShapeBase graphics) {
		short boxX = this.x;
		short boxY = this.y;
		short boxWidth = this.width;
		short boxHeight = this.height;
		// Each piece takes eight entries in pieces, so 32 entries give four pieces.
		int pieceCount = layoutData.pieces.length >> 3;
		AnimFrame frame = layoutData;
		ImageSprite model = frame.model;
		short leftInset = Game.pieceOffsetX(0, frame);
		short topInset = Util.pieceOffsetY(0, frame);
		short midInset = 0;
		short bottomInset = 0;
		// With three or fewer pieces, only the top row (pieces 0 to 2) is drawn; more pieces add
		// the side, bottom and centre pieces.
		if (pieceCount > 3) {
			midInset = Game.pieceOffsetX(3, frame);
			bottomInset = Game.pieceOffsetX(5, frame);
		}
		short topHeight = Util.pieceHeight(0, frame);
		short topEdgeHeight = Util.pieceHeight(1, frame);
		short topLeftWidth = Util.pieceWidth(0, frame);
		short topRightWidth = Util.pieceWidth(2, frame);
		// rightGap is the space to the right of piece 2 within its extent, and it is kept clear at
		// the box's right edge.
		int rightGap = Game.pieceExtentX(2, frame) - Game.pieceOffsetX(2, frame) - topRightWidth;
		short midLeftWidth = 0;
		short midRightWidth = 0;
		short bottomLeftWidth = 0;
		short bottomRightWidth = 0;
		int upperHeight = topHeight;
		int upperEdgeHeight = topEdgeHeight;
		short bottomHeight = 0;
		short bottomEdgeHeight = 0;
		int bottomRightGap = 0;
		int bottomGap = 0;
		int midRightGap = 0;
		if (pieceCount > 3) {
			bottomHeight = Util.pieceHeight(5, frame);
			bottomEdgeHeight = Util.pieceHeight(6, frame);
			midLeftWidth = Util.pieceWidth(3, frame);
			midRightWidth = Util.pieceWidth(4, frame);
			bottomLeftWidth = Util.pieceWidth(5, frame);
			bottomRightWidth = Util.pieceWidth(7, frame);
			midRightGap = rightGap;
			bottomRightGap = rightGap;
			bottomGap = Util.pieceExtentY(5, frame) - Util.pieceOffsetY(5, frame) - bottomHeight;
		}
		int lowerHeight = bottomHeight;
		int lowerEdgeHeight = bottomEdgeHeight;
		// When the box is shorter than the top and bottom rows together, the rows share its
		// height. A height of 20 with both rows 12 tall gives each row 10, while a top row of 6,
		// below half, leaves 14 for the bottom. Edge heights are then cut to fit their row.
		if (pieceCount > 3 && boxHeight < topHeight + bottomHeight) {
			int halfHeight = boxHeight / 2;
			if (topHeight < halfHeight) {
				lowerHeight = boxHeight - topHeight;
			} else if (bottomHeight < halfHeight) {
				upperHeight = boxHeight - bottomHeight;
			} else {
				upperHeight = halfHeight;
				lowerHeight = boxHeight - halfHeight;
			}
			int clampedEdge = topEdgeHeight;
			if (upperHeight < topEdgeHeight) {
				clampedEdge = upperHeight;
			}
			upperEdgeHeight = clampedEdge;
			int clampedLowerEdge = lowerEdgeHeight;
			if (lowerHeight < lowerEdgeHeight) {
				clampedLowerEdge = lowerHeight;
			}
			lowerEdgeHeight = clampedLowerEdge;
		}
		int leftWidth = topLeftWidth;
		int rightWidth = topRightWidth;
		int midLeft = midLeftWidth;
		int bottomLeft = bottomLeftWidth;
		int midRight = midRightWidth;
		int bottomRight = bottomRightWidth;
		// The width is shared the same way: the middle sides are cut to the new corner widths, and
		// the bottom corners take those widths as they are.
		if (boxWidth < topLeftWidth + topRightWidth) {
			int halfWidth = boxWidth / 2;
			if (topLeftWidth < halfWidth) {
				rightWidth = boxWidth - topLeftWidth;
			} else if (topRightWidth < halfWidth) {
				leftWidth = boxWidth - topRightWidth;
			} else {
				leftWidth = halfWidth;
				rightWidth = boxWidth - halfWidth;
			}
			int clampedMidLeft = midLeft;
			if (leftWidth < midLeft) {
				clampedMidLeft = leftWidth;
			}
			midLeft = clampedMidLeft;
			int clampedMidRight = midRight;
			if (rightWidth < midRight) {
				clampedMidRight = rightWidth;
			}
			midRight = clampedMidRight;
			bottomLeft = leftWidth;
			bottomRight = rightWidth;
		}
		int innerX = boxX + leftWidth + leftInset;
		// innerHeight and the two widths are what remains between the corners and insets, and they
		// set how far the sides, the bottom edge and the centre stretch.
		int innerHeight = boxHeight - upperHeight - topInset - lowerHeight - bottomGap;
		int midWidth = boxWidth - midLeft - midInset - midRight - midRightGap;
		int bottomWidth = boxWidth - bottomLeft - bottomInset - bottomRight - bottomRightGap;
		int innerY = boxY + topInset + upperHeight;
		Util.drawRegion(model, (short) (boxX + leftInset), (short) (boxY + topInset), Game.pieceSrcX(0, frame),
				Game.pieceSrcY(0, frame), (short) leftWidth, (short) upperHeight, graphics);
		short edgeX = (short) innerX;
		short edgeSrcX = Game.pieceSrcX(1, frame);
		short edgeSrcY = Game.pieceSrcY(1, frame);
		short edgeSrcWidth = Util.pieceWidth(1, frame);
		short edgeY = (short) (boxY + Util.pieceOffsetY(1, frame));
		int edgeWidth = boxWidth - leftWidth - leftInset - rightWidth - rightGap;
		Game.drawStretched(model, edgeSrcX, edgeSrcY, edgeSrcWidth, (short) topEdgeHeight, edgeX, edgeY, (short) edgeWidth,
				(short) upperEdgeHeight, graphics);
		// The source x moves right by the amount the corner was narrowed, so a cut corner shows
		// its outer part: a topRightWidth of 10 drawn 6 wide starts 4 pixels in.
		Util.drawRegion(model, (short) (innerX + edgeWidth), (short) (boxY + Util.pieceOffsetY(2, frame)),
				(short) (Game.pieceSrcX(2, frame) + topRightWidth - rightWidth), Game.pieceSrcY(2, frame),
				(short) rightWidth, (short) upperHeight, graphics);
		if (pieceCount > 3) {
			Game.drawStretched(model, Game.pieceSrcX(3, frame), Game.pieceSrcY(3, frame), (short) midLeftWidth,
					Util.pieceHeight(3, frame), (short) (boxX + midInset), (short) innerY, (short) midLeft,
					(short) innerHeight, graphics);
			Game.drawStretched(model, (short) (Game.pieceSrcX(4, frame) + midRightWidth - midRight), Game.pieceSrcY(4, frame),
					(short) midRightWidth, Util.pieceHeight(4, frame), (short) (boxX + midInset + midLeft + midWidth),
					(short) innerY, (short) midRight, (short) innerHeight, graphics);
			// The bottom pieces shift their source y down by the height the rows lost, so their
			// lower edge still shows when the box is short.
			Util.drawRegion(model, (short) (boxX + bottomInset), (short) (innerY + innerHeight), Game.pieceSrcX(5, frame),
					(short) (Game.pieceSrcY(5, frame) + bottomHeight - lowerHeight), (short) bottomLeft,
					(short) lowerHeight, graphics);
			Game.drawStretched(model, Game.pieceSrcX(6, frame),
					(short) (Game.pieceSrcY(6, frame) + bottomEdgeHeight - lowerEdgeHeight), Util.pieceWidth(6, frame),
					(short) bottomEdgeHeight, (short) (boxX + bottomInset + bottomLeft),
					(short) (boxY + (boxHeight - lowerEdgeHeight) - bottomGap), (short) bottomWidth,
					(short) lowerEdgeHeight, graphics);
			Util.drawRegion(model, (short) (boxX + bottomInset + bottomLeft + bottomWidth), (short) (innerY + innerHeight),
					(short) (Game.pieceSrcX(7, frame) + bottomRightWidth - bottomRight),
					(short) (Game.pieceSrcY(7, frame) + Util.pieceHeight(7, frame) - lowerHeight), (short) bottomRight,
					(short) lowerHeight, graphics);
			if (pieceCount >= 8) {
				short centerX = (short) (boxX + midLeft + midInset);
				short centerY = (short) innerY;
				short centerWidth = (short) midWidth;
				short centerHeight = (short) innerHeight;
				// With exactly eight pieces there is no centre image, and drawShape fills the
				// centre only if insets is set, using its first three values; nine or more pieces
				// stretch piece 8 over the centre.
				if (pieceCount == 8) {
					if (insets != null) {
						graphics.drawShape(centerX, centerY, centerWidth, centerHeight, true, insets[0], insets[1], insets[2], 0);
					}
				} else {
					Game.drawStretched(model, Game.pieceSrcX(8, frame), Game.pieceSrcY(8, frame), Util.pieceWidth(8, frame),
							Util.pieceHeight(8, frame), centerX, centerY, centerWidth, centerHeight, graphics);
				}
			}
		}
		// The children are drawn after the frame, so they appear on top of it.
		super.draw(graphics);
	}

	public final void draw(ShapeBase graphics) {
		layoutChildren(graphics);
	}
}
