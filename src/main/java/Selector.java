/**
 * Selectable list laid out along x: the left and right keys move the selection.
 */
public final class Selector extends SelectableList
{
    public Selector()
    {
        // Along x, direction() answers left and right instead of up and down.
        horizontal = true;
    }
}
