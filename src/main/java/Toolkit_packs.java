// Working part of Toolkit for the area "packs"; merged into Toolkit.java when the areas are done.
public class Toolkit_packs extends Toolkit_screens
{
    public static DataStream loadResource(int id)
    {
        return Util.openStream(id);
    }
}
