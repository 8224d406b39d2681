/**
 * The question card in play: its category (height, 6: none), bank (count) and place in the bank (width);
 * points: the three answers as dealt and the question; data: the bank's index of each dealt answer (the right
 * answer is the bank's first); depth: where the right answer was dealt; state: how many answers are shuffled;
 * x: the answer given (-1: none); locked: a new card must be drawn; visible: the card's bank must be loaded
 * again; dirty: the texts are to be shown; loaded: the texts must be read again from the bank, at offset (the
 * card's place, as width, when it was last shown). lines and order are points and data.
 */
public final class Layer
{
    public int height = 6;
    public int count;
    public int width;
    public int offset;
    public TextBuffer[] points = new TextBuffer[4];
    /**
     * lines and order share points and data, so writing through one changes the other.
     */
    public TextBuffer[] lines = points;
    public byte[] data = new byte[3];
    public byte[] order = data;
    public int depth;
    /**
     * With 3, all three answer slots are shown when the card is put up.
     */
    public int state = 3;
    public int x = -1;
    /**
     * Starts true, so a card is drawn before any is shown.
     */
    public boolean locked = true;
    public boolean visible;
    public boolean dirty;
    public boolean loaded;

    public Layer()
    {
        for (int i = 0; i < 4; i++)
            points[i] = new TextBuffer(0);
    }
}
