/**
 * Base of the record stores.
 */
public abstract class AbstractStore
{
}
