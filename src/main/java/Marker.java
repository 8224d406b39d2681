public final class Marker
{
}
