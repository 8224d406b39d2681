/**
 * Class OverlayView - widgets animated together over a screen while it is shown.
 */
public class OverlayView extends EntityGroup
{
}
