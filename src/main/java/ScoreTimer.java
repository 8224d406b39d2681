public final class ScoreTimer extends BaseHandler
{
  public Model model;
  public int[] buffer = null;
  public int score;
  public int elapsed;
  public int[] slots = null;
  public boolean paused;
  public int timer;
  public int count;

  public ScoreTimer()
  {
    this.model = new Model();
    this.model.handler = this;
    this.slots = new int[14];
  }
  public final void tick(int time, int delta) {
    this.timer += delta;
    if (this.timer >= 3000) {
      Util.expire(this);
    }
  }
}
