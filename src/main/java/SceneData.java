import java.util.Vector;

/**
 * Groups one scene's camera, setup, viewport and marker with a list of entries that grows by 32.
 */
public final class SceneData {
    public int    index;
    public Camera camera;
    public BoardSetup    resources;
    public Viewport       view;
    public Marker loader;
    public Vector entries = new Vector(0, 32);
}
