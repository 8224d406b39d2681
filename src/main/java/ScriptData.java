/**
 * Holds data fields only and has no behavior of its own. Most arrays and strings start as null, so
 * readers must check them or fill them in first. The fields widths and pages start as 11-element
 * arrays, maxX and minX start at -1, and size, total, index, version and extent start at 0.
 */
public final class ScriptData
{
    public ScriptData()
    {
    }

    public short[] flags = null;

    public short[] offsets = null;
    
    public int[] codes = null;
    
    public String[] hints = null;
    
    public String[] labels = null;
    
    public short[] widths = new short[11];

    public CharString[] pages = new CharString[11];

    public int size = 0;

    public int total = 0;

    public int index = 0;
    
    public String caption = null;

    public String title = null;

    public short maxX = -1;
    
    public short minX = -1;
    
    public CharString frontImage = null;
    
    public CharString backImage = null;
    
    public CharString header = null;
    
    public short[] spacing = null;
    
    public String[] keys = null;
    
    public int version = 0;

    public String[] lines = null;

    public String[] names = null;

    public short[][] gridC = null;
    
    public short[][] gridB = null;
    
    public short[] weights = null;
    
    public short[][] gridA = null;
    
    public String[][] table = null;
    
    public CharString[] frames = null;
    
    public CharString cursor = null;
    
    public int extent = 0;
}
