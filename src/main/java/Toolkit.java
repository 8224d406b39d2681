public class Toolkit extends Toolkit_scene
{
}
