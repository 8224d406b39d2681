/**
 * The model of a screen (ViewHandler.model): a Model whose handler is the screen.
 */
public class BaseView extends Model
{
}
