/**
 * Scrolls a content element inside the panel's clip, either as an endless marquee or back and
 * forth with pauses. tick is a small state machine on style: 0 does nothing, 2 moves once at least
 * 50 ms have built up in stroke, and 1 counts a pause. Directions 0 and 1 loop two copies of the
 * content horizontally or vertically. Directions 2 and 3 slide one copy between two limits and
 * pause at each end. draw clips to the panel, draws the content at the current offsets and
 * restores the clip.
 */
public final class ScrollingPanel extends Node {

    public final void tick(int time, int delta)
    {
        if(style == 0 || !scrolling)
            return;
        if(style == 2) {
            if(stroke >= 50) {
                // speed is a 1/1024 fixed-point rate per unit of stroke: a stroke of 50 with speed
                // 2048 moves 50 * 2048 / 1024 = 100.
                int distance = (stroke * speed) / 1024;
                if(direction == 0) {
                    offsetU += distance;
                    offsetV += distance;
                    // With content.width 100, pauseTime 0, width 80 and margin 0, the limit is 2 *
                    // 100 - 80 = 120, and a copy past it restarts at -80.
                    int maxOffset = 2 * (content.width + (pauseTime * speed) / 1024);
                    maxOffset -= width - margin;
                    if(offsetU > maxOffset)
                        offsetU = -(width - margin);
                    if(offsetV > maxOffset)
                        offsetV = -(width - margin);
                } else if(direction == 2) {
                    int maxOffset = 0;
                    // Forward stops at content.width - width, or at 0 when reversed; backward
                    // stops at 0, or at content.width - width when reversed. Reaching either stop
                    // clamps the offset and starts a pause.
                    if(forward) {
                        offsetU += distance;
                        if(!reversed)
                            maxOffset = content.width - width;
                        if(offsetU >= maxOffset) {
                            offsetU = maxOffset;
                            style = 1;
                        }
                    } else {
                        offsetU -= distance;
                        if(reversed)
                            maxOffset = -width + content.width;
                        if(offsetU <= maxOffset) {
                            offsetU = maxOffset;
                            style = 1;
                        }
                    }
                } else if(direction == 1) {
                    offsetS += distance;
                    offsetT += distance;
                    // The same loop as direction 0, using heights and the S and T offsets.
                    int maxOffset = 2 * (content.height + (pauseTime * speed) / 1024);
                    maxOffset -= height - margin;
                    if(offsetS > maxOffset)
                        offsetS = -(height - margin);
                    if(offsetT > maxOffset)
                        offsetT = -(height - margin);
                } else if(direction == 3) {
                    int maxOffset = 0;
                    if(forward) {
                        offsetS += distance;
                        if(!reversed)
                            maxOffset = content.height - height;
                        if(offsetS >= maxOffset) {
                            offsetS = maxOffset;
                            style = 1;
                        }
                    } else {
                        offsetS -= distance;
                        if(reversed)
                            maxOffset = -height + content.height;
                        if(offsetS <= maxOffset) {
                            offsetS = maxOffset;
                            style = 1;
                        }
                    }
                }
                // The whole built-up stroke has been spent on this move, so counting starts over.
                stroke = 0;
                Util.invalidate(this);
            } else
            {
                stroke += delta;
            }
        } else if(style == 1) {
            pauseTimer += delta;
            // The first pause after construction only clears paused, so the direction is flipped
            // from the second pause on.
            if(pauseTimer >= pauseTime) {
                pauseTimer = 0;
                style = 2;
                if(paused) {
                    paused = false;
                    return;
                }
                if(!forward)
                    forward = true;
                else
                    forward = false;
            }
        }
    }

    public ScrollingPanel()
    {
        direction = 0;
        // Starting stroke at 50 makes the first tick in style 2 move at once.
        stroke = 50;
        forward = true;
        paused = true;
    }

    public final void draw(ShapeBase graphics)
    {
        short clipX = Game.clipX(graphics);
        short clipY = Util.clipY(graphics);
        short clipWidth = graphics.clipWidth;
        short clipHeight = graphics.clipHeight;
        short left = this.x;
        short visibleLeft = left;
        short top = this.y;
        short visibleTop = top;
        short ownWidth = this.width;
        int clipRight = clipX + clipWidth;
        int visibleRight = left + ownWidth;
        int clipBottom = clipY + clipHeight;
        int visibleBottom = top + height;
        // Intersects the panel's own rectangle with the current clip; nothing is drawn when the
        // overlap is empty.
        if(clipX > left)
            visibleLeft = clipX;
        if(clipY > top)
            visibleTop = clipY;
        if(clipRight < visibleRight)
            visibleRight = clipRight;
        if(clipBottom < visibleBottom)
            visibleBottom = clipBottom;
        short visibleWidth = (short)(visibleRight - visibleLeft);
        short visibleHeight = (short)(visibleBottom - visibleTop);
        if(visibleWidth > 0 && visibleHeight > 0) {
            Util.setClip(visibleLeft, visibleTop, visibleWidth, visibleHeight, graphics);
            // Each shift is undone right after its draw call, so the second copy is offset from
            // the original origin.
            if(scrolling) {
                graphics.offsetX = (short)((short)-offsetU + graphics.offsetX);
                graphics.offsetY += (short)-offsetS;
                content.draw(graphics);
                graphics.offsetX = (short)((short)offsetU + graphics.offsetX);
                graphics.offsetY += (short)offsetS;
                // Only the looping directions draw the second copy, at offsetV and offsetT.
                if(direction == 0 || direction == 1) {
                    graphics.offsetX = (short)((short)-offsetV + graphics.offsetX);
                    graphics.offsetY += (short)-offsetT;
                    content.draw(graphics);
                    graphics.offsetX = (short)((short)offsetV + graphics.offsetX);
                    graphics.offsetY += (short)offsetT;
                }
            } else
            {
                // A panel that is not scrolling draws its content shifted by the panel's x only.
                graphics.offsetX = (short)(this.x + graphics.offsetX);
                graphics.offsetY += 0;
                content.draw(graphics);
                graphics.offsetX = (short)((short)-this.x + graphics.offsetX);
                graphics.offsetY += 0;
            }
            // Puts back the caller's clip that was saved on entry.
            Util.setClip(clipX, clipY, clipWidth, clipHeight, graphics);
        }
    }

    public int margin;
    public int direction;
    public int offsetV;
    public int offsetT;
    public int offsetU;
    public short columnWidth;
    public boolean wrap;
    public int stroke;
    public Element content;
    public boolean reversed;
    public boolean paused;
    /**
     * 0 idle, 1 pausing, 2 moving, as tick reads it.
     */
    public int style = 0;
    public int offsetS;
    public int speed;
    public int pauseTime;
    public short rowHeight;
    public boolean forward;
    public boolean scrolling;
    public int pauseTimer;
    /**
     * Where the content starts: its offset along x (scrollOffset); scrollStart is where a text centred on the panel
     * would have its top (the page's texts are drawn from the top, so Util.resetScroll starts them at the panel's top).
     */
    public int scrollOffset;
    public short scrollStart;

}
