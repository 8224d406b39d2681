/**
 * How the screens are laid out on this phone (Util.settings()).
 */
public final class SettingsScreen
{
    /** The display is short: menus use their compact entries (HudLayer). */
    public boolean compact;
    /** The colour slots of the main menu's items (Game.session.slots). */
    public Util displayMode;

    public SettingsScreen()
    {
        // Fixed when this is made: a display under 208 pixels high counts as short.
        compact = Toolkit.isShortLayout(Game.state);
    }
}
