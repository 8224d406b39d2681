/**
 * The entries of the "more games" page: per entry its kind (0 a game, 1 a catalogue of games), its six texts
 * (title, detail, extra, info link, buy link, catalogue name: texts[k * count + entry]), its two images
 * (icon, language overlay: images[k * count + entry]) with the overlay's offset, and for a catalogue its games.
 */
public final class GridData
{
    public int count;
    /**
     * Entry e's six texts sit at texts[k * count + e], k 0 to 5. With count 3, entry 1's buy link
     * (k 4) is texts[13].
     */
    public byte[] kinds;
    public TextBuffer[] texts;
    public ImageSprite[] images;
    public short[] overlayX;
    public short[] overlayY;
    public int[] itemCounts;
    public ImageSprite[][] itemImages;
    public TextBuffer[][] itemTitles;
    public TextBuffer[][] itemLinks;
}
