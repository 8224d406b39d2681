import java.util.Vector;

/**
 * An entity group in which each child has a range made of two shorts in bounds: a start and a
 * size. load reads these and sizes the child list to one place per pair. remove blanks a child's
 * place instead of shifting later children, so each child keeps the index of its bounds; add and
 * compact do nothing. notifyChildren ticks each child whose range meets the given one, or defers
 * to the superclass when no bounds were read.
 */
public final class TriggerList extends EntityGroup
{
    public short[] bounds = null;

    public final void add(Effect context)
    {
    }

    public final void remove(Effect context)
    {
        Vector list = this.children;
        for(int i = 0; i < list.size(); i++)
        {
            if((Effect)list.elementAt(i) == context)
            {
                list.setElementAt(null, i);
            }
        }

    }

    public final void load(DataStream ds)
    {
        super.load(ds);
        short size = Util.readShort(ds);
        bounds = Util.readShorts(size, ds);
        int i = size / 2;
        // For example, 6 shorts give 3 child places.
        children.setSize(i);
    }

    public final void compact()
    {
    }

    public final void notifyChildren(int rangeStart, int rangeEnd)
    {
        if(bounds.length == 0)
        {
            super.notifyChildren(rangeStart, rangeEnd);
            return;
        }

        for(int i = 0; i < children.size(); i++)
        {
            Effect context = (Effect) children.elementAt(i);
            if(context == null)
            {
                continue;
            }

            short start = bounds[i * 2];
            short size = bounds[i * 2 + 1];

            // Short.MAX_VALUE marks an open end
            short end = (size != Short.MAX_VALUE) ? (short) (start + size) : Short.MAX_VALUE;
            int rs = rangeStart - rangeEnd;
            int ne = rangeStart;
            // rs is rangeStart - rangeEnd. A child is ticked when rangeStart falls from start up
            // to rs at most end, or when rs falls from start up to rangeStart at most end; an open
            // end accepts anything past start. Before the tick, rs is raised to start and ne is
            // lowered to end. For example, start 10 and size 5 give end 15; rangeStart 12 and
            // rangeEnd 4 give rs 8, so the child gets tick(2, 2).
            if(rangeStart >= start && (rs <= end || end == Short.MAX_VALUE) || rs >= start && (rangeStart <= end || end == Short.MAX_VALUE))
            {
                if(start > rs)
                {
                    rs = start;
                }
                if(end != Short.MAX_VALUE && end < rangeStart)
                {
                    ne = end;
                }
                context.tick(ne - start, ne - rs);
            }
        }
    }
}
