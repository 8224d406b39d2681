/**
 * Countdown screen that binds keys from its asset pack and starts playback through the shared
 * cleaner when started, releasing it on stop. Each update copies elapsed into count and shows
 * counter frame 0 below 2950, frame 1 from 2950 to 3049 and frame 2 from 3050.
 */
public final class StageView extends Countdown
{
  /** The screen's pack and the time counted, under the names the stage frames use. */
  public DataStream bitmap;
  public int count;

  public StageView(int i, int j, int k)
  {
    super(i, j, k);
  }

  public final void start()
  {
    super.start();
    this.bitmap = assetRef;
    DataStream bitmap = this.bitmap;
    Cleaner cleaner = Game.state.cleaner;
    Game.bindKeys(bitmap, 4, 4, 1, cleaner);
    Game.play(4, 0x10000, 0, true, cleaner);
  }

  public final void stop()
  {
    Game.releaseCleaner(4);
    super.stop();
  }

  public final void update(int i, int j)
  {
    super.update(i, j);
    count = elapsed;
    CounterItem counter = (CounterItem)Game.getObject(3, bitmap);
    if(count < 2950)
    {
      Game.setFrame(0, counter);
      return;
    }
    if(count < 3050)
      Game.setFrame(1, counter);
    else
      Game.setFrame(2, counter);
  }

}
