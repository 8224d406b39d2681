public final class AnimFrame {

    public FrameImage     image;
    public short[] indices;
}
