/**
 * Abstract class implementing a positioned data.
 */
public abstract class PositionedData
{
    public short xPos;

    public short yPos;

    /**
     * A position plus image bytes, which stay null until set.
     */
    public byte[] imageBytes = null;
}
