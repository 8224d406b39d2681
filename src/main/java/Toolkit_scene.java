// Working part of Toolkit for the area "scene"; merged into Toolkit.java when the areas are done.
public class Toolkit_scene extends Toolkit_packs
{
}
