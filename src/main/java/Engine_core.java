// Working part of Engine for the area "core"; merged into Engine.java when the areas are done.
public class Engine_core
{
    /** The canvas (its root is the scene the hud is attached to). */
    public static MainCanvas hud;

    /** Puts the element on top of the scene (the hud). */
    public static void attachTo(Element element, Node parent)
    {
        Game.attach(parent, element);
    }
}
