/**
 * Text value stored as short characters, or, when mode is nonzero, as a value with offset 32 and
 * an int array. Numeric constructors format into a 16-slot digit buffer and copy from the index
 * formatInt returns to the end. equals compares text only for mode 0 buffers: it walks the other
 * buffer's type chain through Game.typeParents and compares characters once that chain reaches 0;
 * nonzero-mode buffers compare by identity.
 */
public final class TextBuffer
{
  public byte flags;
  public int data[];
  public int offset;
  public int length;
  public short chars[];

  public TextBuffer(short value, int mode)
  {
    flags = (byte)mode;
    short digits[] = new short[16];
    int i = Util.formatInt(digits, value);
    // Example: if formatInt returns 13, the 3 characters in slots 13 to 15 are copied.
    Util.copyChars(digits, i, 16 - i, this);
  }

  public TextBuffer(int i, int mode)
  {
    flags = (byte)mode;
    short digits[] = new short[16];
    int j = Util.formatInt(digits, i);
    Util.copyChars(digits, j, 16 - j, this);
  }

  public TextBuffer(int size, int offset, int mode)
  {
    flags = (byte)mode;
    data = null;
    this.offset = offset;
    // A size of 0 leaves data null.
    if(size != 0)
    {
      data = new int[size];
    }
  }

  public TextBuffer(short src[], int mode)
  {
    flags = (byte)mode;
    Util.copyChars(src, 0, Game.textLength(src), this);
  }

  public TextBuffer(byte value, int mode)
  {
    flags = (byte)mode;
    short digits[] = new short[16];
    int i = Util.formatInt(digits, value);
    Util.copyChars(digits, i, 16 - i, this);
  }

  public TextBuffer(TextBuffer src, int i, int j, int mode)
  {
    flags = (byte)mode;
    Util.copyChars(src.chars, i, j, this);
  }

  public TextBuffer(TextBuffer txt, int mode)
  {
    flags = (byte)mode;
    // A nonzero mode copies the value with Util.copyValue instead of copying characters.
    if(mode != 0)
    {
      data = null;
      offset = 32;
      Util.copyValue(txt, this);
    } else
    {
      Util.copyChars(txt.chars, 0, Game.textLength(txt.chars), this);
    }
  }

  public final boolean equals(Object obj)
  {
    if(flags != 0)
    {
      return super.equals(obj);
    }
    boolean flag = true;
    if(obj instanceof TextBuffer)
    {
      byte kind = ((TextBuffer)obj).flags;
      // проходим по цепочке типов, пока не дойдём до текстового (0) или до конца (-1)
      byte parents[] = Game.typeParents;
      // Example: flags 3 whose parent is 0 stops the walk and compares text; reaching -1 first
      // makes the result false.
      do
      {
        if(kind == 0)
          break;
        if(kind == -1)
        {
          flag = false;
          break;
        }
        kind = parents[kind];
      } while(true);
      if(flag)
        return Util.textEquals((TextBuffer)obj, this);
    }
    return false;
  }
  
  public TextBuffer(int mode)
  {
    flags = (byte)mode;
    if(mode != 0)
    {
      data = null;
      offset = 32;
      return;
    } else
    {
      // Mode 0 copies zero characters from a one-slot array, giving an empty text.
      short empty[] = new short[1];
      empty[0] = 0;
      int i = 0;
      Util.copyChars(empty, i, 0, this);
      return;
    }
  }
}
