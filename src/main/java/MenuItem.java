/**
 * Image element read from a data stream: load reads the base fields, an image and two flag bits,
 * update sizes the element to its image, and draw paints it with an alpha picked from both flags;
 * without an image, update and draw do nothing.
 */
public class MenuItem extends Element
{
	public boolean mirrored;
	public boolean focused;
	public ImageSprite image;
	/** The text shown with the item (the game's status panel). */
	public Element label;

	public void load(DataStream stream)
	{
		Game.loadElement(stream,this);
		image=(ImageSprite) Util.readObject((byte)21,true,false,stream);
		byte _flags=Game.readByte(stream);
		focused=((_flags&1)!=0);
		mirrored=((_flags&2)!=0);
	}
	
	public void update()
	{
		if (null==image) return;
		Game.setSize(image.imageWidth,image.imageHeight,this);
	}
	  
	public void draw(ShapeBase shape)
	{
		if (null==image) return;
		int alpha=Game.alphaFor(255,focused,mirrored);
		Game.drawImage(image,this.x,this.y,(short)0,(short)0,this.width,this.height,alpha,shape);
	}

}
