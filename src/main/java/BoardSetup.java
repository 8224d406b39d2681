/**
 * Construction calls Game.spawn five times on the current scene with fixed coordinate pairs.
 */
public final class BoardSetup
{
  public BoardSetup()
  {
    Game.spawn(7, 5, Game.state.scene);
    Game.spawn(13, 5, Game.state.scene);

    Game.spawn(9, 6, Game.state.scene);
    Game.spawn(10, 6, Game.state.scene);
    Game.spawn(14, 6, Game.state.scene);
  }
}
