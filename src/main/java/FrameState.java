/**
 * Holds a frame's kind with either a column and row size and no data, or only the kind while the
 * given value is written to Engine.activeFrame.
 */
public final class FrameState {

    public byte kind;
    public int columns;
    public int rows;
    public byte data[];
    public int phase;

    public FrameState(int columns, int rows, int kind) {
        this.kind = (byte) kind;
        this.data = null;
        this.data = null;
        this.columns = columns;
        this.rows = rows;
    }

    public FrameState(int value, int kind) {
        this.kind = (byte) kind;
        Engine.activeFrame = value;
    }

}
