/**
 * Per-channel alpha, visibility, sprite frame, looping, mute and sound clip.
 */
public final class Channel
{
  public short alpha = 255;
  public boolean visible;
  public TypedHolder sprite;
  public int frameIndex;
  public boolean looping;
  public boolean muted;
  public SoundClip soundClip;
}
