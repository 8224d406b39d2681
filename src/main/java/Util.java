public class Util extends Util_scene
{
    public int kind;

    public Util(int kind)
    {
        this.kind = kind;
        switch (kind)
        {
            case 7:
                itemKeys = new TextBuffer(3);
                slotMap = new TextBuffer(3);
                break;
            case 8:
                current = new StreamReader(0);
                backup = new StreamReader(1);
                break;
            default:
                if (kind > 0x1FFF)
                    config = Util.loadConfig(kind);
                break;
        }
    }

    public Util(int kind, int size)
    {
        this(kind);
        switch (kind)
        {
            case 1:
                commands = new int[size];
                break;
            default:
                break;
        }
    }
}
