/**
 * Camera of a scene (kept by SceneData, read by nobody yet).
 */
public final class Camera
{
}
