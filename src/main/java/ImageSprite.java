/*
 * Sprite resource wrapping an LCDUI image loaded from the path in a text buffer, with '/' prefixed
 * when it is absent. A failed load gives a blank 64 by 64 image instead, and the image's size is
 * copied into the resource.
 */
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Resource
{
  public byte kind;
  public Image image;

  public ImageSprite(int type)
  {
    kind = (byte)type;
    if(type != 0)
    {
      return;
    }
  }

  public ImageSprite(TextBuffer s, int type)
  {
    kind = (byte)type;
    String filename = new String(Game.toChars(s, 0, Game.textLength(s.chars)));
    if(filename.charAt(0) != '/')
      filename = '/' + filename;
    Image newimg = null;
    try
    {
      newimg = Image.createImage(filename);
    }
    catch(Exception ex)
    {
      // missing art: a blank placeholder
      newimg = Image.createImage(64, 64);
    }
    if(newimg != null)
    {
      image = newimg;
      imageWidth = (short) image.getWidth();
      imageHeight = (short) image.getHeight();
    }
  }

}
