/**
 * A controller that may own one highlight slot, held in button. On start it adds the slot's target
 * under the owner and shows it. On show it loads the slot's config, on hide it clears the slot,
 * and on finish it releases the slot before the superclass finish. It counts as unlocked only when
 * the superclass agrees and, if a slot exists, that slot's config is set and Game reports it as
 * loaded.
 */
public class ButtonBase extends Controller
{

    public void start()
    {
        super.start();
        if(button != null)
        {
            Slot slot = button;
            Node parent = owner;
            Element target = slot.target;
            if(target != null)
            {
                Game.addChild(parent, target);
            }

            Slot current = button;
            if(current.target != null)
            {
                Util.setVisible(true, current.target);
            }
        }
    }

    public final boolean isUnlocked()
    {

        return super.isUnlocked() && (button == null || button.config != null && Game.isLoaded(button.config));
    }

    public void finish()
    {
        if(button != null)
        {
            Game.releaseSlot(button);
        }

        super.finish();
    }

    public ButtonBase(int screenId, int kind)
    {
        super(screenId, kind);
        flags = 2;
    }

    public void onShow()
    {
        super.onShow();
        if(button != null)
        {
            button.config = Util.loadConfig(8193);
        }
    }

    public Slot button;

    public void onHide()
    {
        super.onHide();
        if(button != null)
        {
            Util.clearSlot(button);
        }
    }
}
