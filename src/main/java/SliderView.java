/**
 * Node that turns its width into a level from 0 to 9 for an animation frame and draws marker
 * patterns. The constructor reads the first and last piece widths as the width range and adds a
 * child widget. refresh keeps the widget over the node's bounds, recomputes the level and centres
 * that frame piece on (x, y). draw places markers by markerMode, from one centre mark in mode 1 to
 * six marks in mode 6.
 */
public final class SliderView extends Node
{
  public LayoutWidget widget;
  public int level;
  public int lastWidth;
  public int frameY;
  public int minWidth;
  public int frameX;
  public int maxWidth;
  public int markerMode;
  public AnimFrame frame;

  public final void refresh()
  {
    super.refresh();
    Util.setBounds((short) 0, (short) 0, this.width, height, widget);
    short i = this.width;
    lastWidth = i;
    // ширина переводится в номер кадра 0..9
    int j = ((i * 13000 / 0x10000 - minWidth) * 10) / (maxWidth - minWidth);
    if (j < 0)
      j = 0;
    if (j > 9)
      j = 9;
    level = j;
    frameX = x - Util.pieceWidth(level, frame) / 2;
    frameY = y - Util.pieceHeight(level, frame) / 2;
    
    
  }

  public SliderView(AnimFrame frame, AnimFrame widgetFrame)
  {
    markerMode = 1;
    this.frame = frame;
    minWidth = Util.pieceWidth(0, frame);
    // The piece array length shifted right by 3 is taken as the piece count, so this is the last
    // piece.
    maxWidth = Util.pieceWidth((frame.pieces.length >> 3) - 1, frame);
    widget = new LayoutWidget(0);
    Game.setFrame(widgetFrame, widget);
    Game.setSize((short)88, (short)95, this);
    Util.setBounds(x, y, width, height, (Element)widget);
    Game.addChild((Node)this, (Element)widget);
  }

  public final void draw(ShapeBase shapebase)
  {
    super.draw(shapebase);
    int i = markerMode;
    if (i != 1)
    {
      Game.drawMarker(16994, 16994, shapebase, this);
      Game.drawMarker(48542, 48542, shapebase, this);
    }
    if (i == 1 || i == 3 || i == 5)
      Game.drawMarker(32768, 32768, shapebase, this);
    if (i >= 4)
    {
      Game.drawMarker(48542, 16994, shapebase, this);
      Game.drawMarker(16994, 48542, shapebase, this);
      if (i == 6)
      {
        Game.drawMarker(16994, 32768, shapebase, this);
        Game.drawMarker(48542, 32768, shapebase, this);
      }
    }
  }

}
