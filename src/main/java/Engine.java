public class Engine extends Engine_scene
{
}
