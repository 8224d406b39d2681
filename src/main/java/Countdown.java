public class Countdown extends Controller
{
    public int elapsed;
    public int limit;

    public Countdown(int j, int k, int value)
    {
        super(j, k);
        this.limit = value;
        this.flags = 1;
    }

    public void start()
    {
        super.start();
        if(limit > 0)
        {
            Game.session.current.timers.add(this.model);
        }
    }

    public final boolean isActive(int i)
    {
        return super.isActive(i);
    }

    public void update(int k, int l)
    {
    	elapsed += l;
        if(elapsed > limit)
        {
            Game.session.current.timers.remove(this.model);
            checkInput(-94);
        }
    }
}
