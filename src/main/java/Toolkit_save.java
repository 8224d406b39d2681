// Working part of Toolkit for the area "save"; merged into Toolkit.java when the areas are done.
public class Toolkit_save extends Toolkit_core
{
    /** Sets the difficulty and saves the settings at once, as a pause does. */
    public static void applyDifficulty(int difficulty, LevelState level)
    {
        level.difficulty = difficulty;
        Game.state.scene.onPause();
    }
}
