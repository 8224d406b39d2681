/**
 * Animation track that moves its values linearly from keyframe to keyframe.
 */
public class Interpolator extends Context
{
    public int valueAt(int key, int i, int time)
    {
        int value = keys[key + 1 + i];
        int next = key + size + 1;
        // The value holds past the last keyframe and up to this keyframe's own time.
        if (next >= keys.length || time <= keys[key])
            return value;
        // Keyframes of 10 at time 0 and 30 at time 100 give 20 at time 50.
        return value + (keys[next + 1 + i] - value) * (time - keys[key]) / (keys[next] - keys[key]);
    }
}
