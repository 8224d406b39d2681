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
  /** The game state the keys act on (Game.screens.input.state). */
  public GameState state = Game.state;

  public ScoreTimer()
  {
    // Registers itself as the screen input handler on construction.
    Game.screens.input = this;
    this.model = new Model();
    this.model.handler = this;
    this.slots = new int[14];
  }
  /** The model's update (it runs in the scene's cache timeline while keys are being typed). */
  public final void update(int time, int delta) {
    tick(time, delta);
  }
  public final void tick(int time, int delta) {
    this.timer += delta;
    // Once the accumulated deltas reach 3000 it expires; the timer isn't reset here.
    if (this.timer >= 3000) {
      Util.expire(this);
    }
  }
}
