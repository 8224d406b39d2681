/*
 * Runs a timeline of child effects. Each tick advances the position by a delta scaled by the 16.16
 * speed and passes it to every non-null child, unless the group is clipped or its speed is zero.
 * Removal only nulls a slot and sets dirty. compact fills those holes at the end of each tick, so
 * child indices hold steady while children are being ticked.
 */
import java.util.Vector;

public class EntityGroup extends Effect
{
  public Vector children;
  public boolean clipped;
  public boolean dirty;
  public int position;
  public int speed = 65536;
  public int fraction = 0;
  /** End of the timeline: the time its children have run all their keys. */
  public int threshold;

  public EntityGroup()
  {
    this.children = new Vector(0, 32);
  }

  public void load(DataStream ds)
  {
    this.position = Util.readInt(ds);
    this.clipped = (Game.readByte(ds) != 0);
    this.speed = Util.readInt(ds);
    Vector v = this.children;
    int count = Util.readInt(ds);
    v.removeAllElements();
    v.ensureCapacity(count);
    for (int i = 0; i < count; i++) {
      v.addElement((Effect)Util.readObject((byte)0, true, false, ds));
    }
    this.dirty = false;
    this.threshold = Game.duration(this);
  }
  public final void tick(int elapsed, int delta) {
    boolean skip = (this.clipped) || (this.speed == 0);
    if (!skip) {
      boolean normal = this.speed == 65536;
      if (!normal) {
        // 16.16 fixed-point scaling; the remainder carries over to the next tick.
        long calc = (long) delta << 16;
        // At half speed 32768 with delta 3, the scaled value is 98304, so delta becomes 1 and
        // fraction 32768; a second delta of 3 gives 131072, so delta 2 and fraction 0.
        long scaled = this.speed * calc >> 16;
        int combined = (int)scaled + this.fraction;
        delta = combined >> 16;
        this.fraction = (combined - (delta << 16));
      }
      this.position += delta;
      notifyChildren(this.position, delta);
    }
    compact();
  }
  public void add(Effect entity) {
    if (!Game.contains(entity, this)) {
      this.children.addElement(entity);
    }
  }

  public void remove(Effect entity) {
    int idx = this.children.indexOf(entity);
    if (idx >= 0) {
      this.children.setElementAt(null, idx);
      this.dirty = true;
    }
  }

  public void compact() {
    if (!this.dirty) return;
    Vector v = this.children;
    int i;
    while ((i = v.indexOf(null)) != -1) {
      // Each hole takes the last element, so child order is not kept.
      v.setElementAt((Effect)v.elementAt(v.size() - 1), i);
      v.removeElementAt(v.size() - 1);
    }
    this.dirty = false;
  }
  public void notifyChildren(int elapsed, int delta) {
    int last = this.children.size();
    for (int i = 0; i < this.children.size(); i++) {
      Effect child = (Effect)this.children.elementAt(i);
      if (child != null) {
        // Children added during this loop sit past the starting size and get a delta of zero.
        if (i >= last) delta = 0;
        child.tick(elapsed, delta);
      }
    }
  }
}
