// Working part of Engine for the area "packs"; merged into Engine.java when the areas are done.
public class Engine_packs extends Engine_screens
{
    // Pack lookups and slot bindings under the names MainScreen2, ActorSprite and GridView use.

    public static TypedHolder loadFrame(DataStream ds, int index)
    {
        return Game.getHolder(ds, index);
    }

    public static MenuItem loadMenuItem(DataStream ds, int index)
    {
        return Game.getMenuItem(ds, index);
    }

    public static Context getContext(DataStream ds, int index)
    {
        return Game.getContext(ds, index);
    }

    public static ImageSprite loadTile(DataStream ds, int index)
    {
        return (ImageSprite) ds.entry(index);
    }

    public static void bindKey(DataStream ds, int first, int index, int count, Cleaner cleaner)
    {
        Game.bindKeys(ds, first, index, count, cleaner);
    }

    public static void configureAnimation(int axis, int direction, int time, int period, int step, Animation animation)
    {
        Game.startAnimation(axis, direction, time, period, step, animation);
    }
}
