/**
 * Applies a settings key to the level state by its index: 14 sets difficulty (1 to 3 through
 * Toolkit.applyDifficulty and only when changed, 0 stored directly), 15 sets sound mode and 16
 * sets vibration mode, each for values 0 to 2. Any other index or value is ignored.
 */
public final class SettingsControl extends KeyHandler {

    public final void release()
    {
    }

    public SettingsControl() {
        super(3);
    }

    public final void onKey(int value) {
        int id = index;
        LevelState ls = Game.state.levelState;
        if(id == 14) {
            if(value == 1 || value == 2 || value == 3) {
                if(ls.difficulty != value)
                    Toolkit.applyDifficulty(value, ls);
            } else {
                if(value == 0)
                    ls.difficulty = value;
            }
        } else
        if(id == 15) {
            if(value == 0 || value == 1 || value == 2)
                ls.soundMode = value;
        } else
        if(id == 16) {
            if(value == 0 || value == 1 || value == 2)
                ls.vibrationMode = value;
        }
    }

}
