/**
 * Attachment of a slot (kept by Slot, read by nobody yet).
 */
public final class Attachment
{
}
