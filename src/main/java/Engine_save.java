// Working part of Engine for the area "save"; merged into Engine.java when the areas are done.
public class Engine_save extends Engine_core
{
}
