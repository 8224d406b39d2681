public final class StageView extends Countdown
{
  public StageView(int i, int j, int k)
  {
    super(i, j, k);
  }

  public final void start()
  {
    super.start();
    DataStream bitmap = this.bitmap;
    Cleaner cleaner = Game.state.cleaner;
    Game.bindCleaner(bitmap, 4, 4, 1, cleaner);
    Game.configureCleaner(4, 0x10000, 0, true, cleaner);
  }

  public final void stop()
  {
    Game.releaseCleaner(4);
    super.stop();
  }

  public final void update(int i, int j)
  {
    super.update(i, j);
    CounterItem mob = (CounterItem)Game.childAt(3, bitmap);
    if(count < 2950)
    {
      Game.setStage(0, mob);
      return;
    }
    if(count < 3050)
      Game.setStage(1, mob);
    else
      Game.setStage(2, mob);
  }

}
