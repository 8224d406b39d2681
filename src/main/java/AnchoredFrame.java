/**
 * Frame that fills its texts and commands from the asset stream.
 * 
 * @see ViewHandler
 */
public final class AnchoredFrame
	extends ViewHandler
{
    /**
     * Runs every frame through the base tick, then refills the frame's text, the content sprite
     * and both soft keys from the pack.
     */
    public final void tick()
    {
    	// The base tick must run first: it points primaryBuffer and secondaryBuffer at actors 1
    	// and 2 of the pack, and the soft-key texts and commands below are then written into those
    	// buffers.
    	super.tick();
    	
    	DataStream buffer = this.assetRef;
    	
    	Game.setText(Util.getText(buffer, leftAnchor), Util.findSprite(buffer, 4));
    	
    	Game.setText(Util.getText(buffer, cellY), content);
    	
        // The top text and command cellX go to the left soft key; the bottom text and rightAnchor
        // go to the right one.
        Game.setBufferText(Util.getText(buffer, topIndex), primaryBuffer);
        Game.setCommand(cellX, primaryBuffer);
        Game.setBufferText(Util.getText(buffer, bottomIndex), secondaryBuffer);
        Game.setCommand(rightAnchor, secondaryBuffer);
    }
    
    public AnchoredFrame(int centerX, int width, int textIndex,
		int frameWidth, int minHeight, int frontIndex, int minWidth,
		int backIndex)
    {
    	super(centerX, width);
    	
        // The arguments land in fields with other names: textIndex to leftAnchor, frameWidth to
        // cellY, minHeight to cellX, minWidth to rightAnchor.
        this.leftAnchor = textIndex;
        this.cellY = frameWidth;
        this.cellX = minHeight;
        this.rightAnchor = minWidth;
        this.topIndex = frontIndex;
        this.bottomIndex = backIndex;
    }

    public Sprite content;

    public int leftAnchor;

    public int cellY;
    public int cellX;
    
    public int topIndex;
    
    public int bottomIndex;
    
    public int rightAnchor;
}
