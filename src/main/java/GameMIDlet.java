/*
 * Starts the game once: the first startApp sets the shared Game references, builds the scene,
 * title and soft keys, and launches a frame thread, while later calls only show the canvas again.
 * The thread advances the main scene by the elapsed milliseconds and repaints when Game.shape
 * holds rectangles or a redraw is requested, until destroyApp clears running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: builds the scene and the canvas, then runs the frames and repaints until the game ends.
 */
public final class GameMIDlet extends MIDlet implements Runnable
{
    public MainCanvas canvas;
    public SoftKeys softKeys;
    public TitleScreen title;
    public volatile boolean running;

    public void startApp()
    {
        // canvas doubles as the first-start flag, so a resume after pauseApp neither rebuilds the
        // scene nor starts a second thread.
        if (canvas == null)
        {
            Game.instance = this;
            Game.backTarget = this;
            new Bootstrap();
            canvas = new MainCanvas();
            new GameScene();
            Game.state.scene = Game.mainScene;
            title = new TitleScreen();
            Game.attach(Game.mainScene, title);
            softKeys = new SoftKeys();
            running = true;
            new Thread(this).start();
        }
        Display display = Display.getDisplay(this);
        if (display.getCurrent() == canvas)
        {
            // back from pauseApp with the canvas still current: setting it again would hide it once more
            canvas.showNotify();
            return;
        }
        display.setCurrent(canvas);
    }

    public void pauseApp()
    {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional)
    {
        running = false;
        Util.hideScene(Game.mainScene);
    }

    public void run()
    {
        long last = System.currentTimeMillis();
        while (running)
        {
            long now = System.currentTimeMillis();
            // The real elapsed time is passed, so frames keep pace with the clock even when a
            // frame takes longer than the 40 ms sleep.
            Game.mainScene.runFrame((int)(now - last));
            last = now;
            if (Game.shape.rectCount > 0 || Game.redrawRequested)
            {
                canvas.repaint();
                canvas.serviceRepaints();
            }
            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
