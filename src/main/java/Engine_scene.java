// Working part of Engine for the area "scene"; merged into Engine.java when the areas are done.
public class Engine_scene extends Engine_packs
{
    /**
     * The value kept within [min, max].
     */
    public static int clamp(int value, int min, int max)
    {
        return value < min ? min : value > max ? max : value;
    }
}
