// Working part of Toolkit for the area "core"; merged into Toolkit.java when the areas are done.
public class Toolkit_core
{
}
