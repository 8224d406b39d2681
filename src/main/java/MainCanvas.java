/*
 * A full-screen canvas that registers itself as the game's app, director, display, screen, world
 * and HUD, and passes visibility changes and keys to the main scene. Painting holds Game.lock
 * while it merges the pending dirty rectangles and clears the screen to black when clear frames
 * are pending. It then draws the scene once per rectangle under a clip narrowed to that rectangle,
 * and finally empties the rectangle list.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends FullCanvas
{
  public boolean initialized;
  public short offsetY;
  public int state;
  public short offsetX;
  public OutlineShape renderer = (OutlineShape)Game.shape;
  public short height;
  public short width;
  /** The scene shown and run; root is the same scene as the top of the element tree. */
  public BaseScene scene;
  public BaseScene root;
  /** The board's frame state (MenuLayout reads it as Game.display.frameState; the board sets it). */
  public FrameState frameState;

  public MainCanvas()
  {
    // All six static slots hold this one canvas, so it must be constructed before code reads any
    // of them.
    Game.app = this;
    Game.director = this;
    Game.display = this;
    Game.screen = this;
    Game.world = this;
    Engine.hud = this;
  }

  public final void hideNotify()
  {
    Util.hideScene(Game.mainScene);
    Game.mainScene.hidden = true;
  }
  public final void showNotify() {
    Game.mainScene.resume();
    // The main scene is resumed before it is sent the event of type 7.
    Util.sendEvent((short)7, (short)0, (short)0, (short)0, Game.mainScene);
  }
  public final void sizeChanged(int newWidth, int newHeight) {
  }

  public final void keyPressed(int keyCode) {
    // The key code is sent as two 16-bit halves; >>> makes the high half 0xFFFF for a negative
    // code, so -5 is sent as -1 and -5.
    Util.sendEvent((short)1, 
      (short)(keyCode >>> 16), 
      (short)(keyCode & 0xFFFF), 
      (short)0, Game.mainScene);
  }
  public final void keyReleased(int keyCode) {
    Util.sendEvent((short)2, 
      (short)(keyCode >>> 16), 
      (short)(keyCode & 0xFFFF), 
      (short)0, Game.mainScene);
  }
  public final void paint(Graphics g) {
    synchronized (Game.lock) {
      // The drawing area is cached from the shape's bounds on the first paint only, and
      // sizeChanged does not reset it.
      if (!this.initialized) {
        short[] bounds = Game.shape.bounds;
        this.offsetX = bounds[0];
        this.offsetY = bounds[1];
        this.width = bounds[2];
        this.height = bounds[3];
        this.initialized = true;
      }
      Util.setClip(this.offsetX, this.offsetY, this.width, this.height, this.renderer);
      this.renderer.graphics = g;

      ShapeBase shape = Game.shape;
      // Without dirty tracking, the list is replaced by one rectangle covering the full
      // dimensions, so the whole screen is redrawn.
      if (!shape.trackDirty) {
        shape.rectCount = 0;
        Util.addDirty((short)0, (short)0, (short)shape.dimensions[0], (short)shape.dimensions[1], shape);
      }

      // Merge two dirty rectangles when their bounding box wastes no more than the threshold area.
      int[] areas = shape.rectAreas;
      for (int j = 0; j < shape.rectCount - 1; j++)
      {
        short x1 = shape.rectX[j];
        short y1 = shape.rectY[j];
        short w1 = shape.rectWidth[j];
        short h1 = shape.rectHeight[j];

        for (int k = j + 1; k < shape.rectCount; k++)
        {
          short x2 = shape.rectX[k];
          short y2 = shape.rectY[k];
          short w2 = shape.rectWidth[k];
          short h2 = shape.rectHeight[k];

          short left = x2;
          if (x1 < x2) {
            left = x1;
          }
          short top = y2;
          if (y1 < y2) {
            top = y1;
          }
          short right1 = (short)(x1 + w1);
          short right = (short)(x2 + w2);
          if (right1 > right) {
            right = right1;
          }
          short mergedWidth = (short)(right - left);
          short bottom1 = (short)(y1 + h1);
          short bottom = (short)(y2 + h2);
          if (bottom1 > bottom) {
            bottom = bottom1;
          }
          short mergedHeight = (short)(bottom - top);

          int mergedArea = mergedWidth * mergedHeight;

          // Merges when the bounding box adds no more than mergeThreshold of area. Boxes 0,0,10,10
          // and 10,0,10,10 give 200 minus 200, so they merge at any threshold from 0 up. Two
          // 10-square boxes at 0,0 and 50,50 waste 3400 and stay apart at a threshold of 240.
          if (mergedArea - (areas[j] + areas[k]) <= shape.mergeThreshold)
          {
            shape.rectX[j] = left;
            shape.rectY[j] = top;
            shape.rectWidth[j] = mergedWidth;
            shape.rectHeight[j] = mergedHeight;
            areas[j] = mergedArea;

            for (int l = k + 1; l < shape.rectCount; l++) {
              shape.rectX[(l - 1)] = shape.rectX[l];
              shape.rectY[(l - 1)] = shape.rectY[l];
              shape.rectWidth[(l - 1)] = shape.rectWidth[l];
              shape.rectHeight[(l - 1)] = shape.rectHeight[l];
              areas[(l - 1)] = areas[l];
            }

            // Reload the grown rectangle so that later pairs are compared against it.
            x1 = shape.rectX[j];
            y1 = shape.rectY[j];
            w1 = shape.rectWidth[j];
            h1 = shape.rectHeight[j];

            shape.rectCount -= 1;
            // Step back so the rectangle shifted into slot k is tested too.
            k--;
          }
        }
      }

      // Each paint with clear frames pending fills the cached bounds with black and uses up one
      // frame, then restores the previous colour.
      if (shape.clearFrames > 0) {
        shape.clearFrames -= 1;

        short[] clearColor = { 0, 0, 0 };

        short clearX = Game.shape.bounds[0];
        short clearY = Game.shape.bounds[1];
        short clearWidth = Game.shape.bounds[2];
        short clearHeight = Game.shape.bounds[3];

        int previousColor = ((OutlineShape)shape).graphics.getColor();

        ((OutlineShape)shape).graphics.setClip(clearX, clearY, clearWidth, clearHeight);

        ((OutlineShape)shape).graphics.setColor(clearColor[0], clearColor[1], clearColor[2]);
        ((OutlineShape)shape).graphics.fillRect(clearX, clearY, clearWidth, clearHeight);
        ((OutlineShape)shape).graphics.setColor(previousColor & 0xFFFFFF);
      }

      shape.rectIndex = 0;

      short savedX = shape.clipX;
      short savedY = shape.clipY;
      short savedWidth = shape.clipWidth;
      short savedHeight = shape.clipHeight;

      while (true) {
        boolean hasRect;
        if (shape.rectIndex >= shape.rectCount) {
          hasRect = false;
        } else {
          int index = shape.rectIndex;
          short left = shape.rectX[index];
          short top = shape.rectY[index];
          int rectRight = left + shape.rectWidth[index];
          int clipRight = shape.clipX + shape.clipWidth;
          int rectBottom = top + shape.rectHeight[index];
          int clipBottom = shape.clipY + shape.clipHeight;

          // Intersect the saved clip with the rectangle: clip 0,0,240,320 and rectangle
          // 200,300,100,50 give 200,300 with size 40 by 20.
          if (left > shape.clipX) {
            shape.clipX = left;
          }
          if (top > shape.clipY) {
            shape.clipY = top;
          }

          if (rectRight < clipRight) {
            clipRight = rectRight;
          }
          if (rectBottom < clipBottom) {
            clipBottom = rectBottom;
          }

          shape.clipWidth = (short)(clipRight - shape.clipX);
          shape.clipHeight = (short)(clipBottom - shape.clipY);

          shape.rectIndex += 1;
          hasRect = true;
        }
        if (!hasRect) {
          // Resetting count and index leaves the list empty for the next frame's dirty rectangles.
          shape.rectIndex = -1;
          shape.rectCount = 0;
          break;
        }
        if ((shape.clipWidth > 0) && (shape.clipHeight > 0))
        {
          Game.state.scene.prepare(shape);
          // The clip returns to the saved one after each rectangle, so each rectangle is
          // intersected with the original clip rather than the previous intersection.
          Util.setClip(savedX, savedY, savedWidth, savedHeight, shape);
          continue;
        }
        Util.setClip(savedX, savedY, savedWidth, savedHeight, shape);
      }
    }
    Game.redrawRequested = false;
    // A pending needsRender becomes redrawRequested plus an invalidate of the scene, done outside
    // the lock.
    if (Game.mainScene.needsRender)
    {
      Game.redrawRequested = true;
      Util.invalidate(Game.state.scene);
      Game.mainScene.needsRender = false;
    }
  }
}
