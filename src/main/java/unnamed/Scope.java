package unnamed;

/**
 * Something whose shown values depend on resolved text: it is told when a load starts, when its
 * values change, and when memory may be freed.
 */
public interface Scope {

    void enterScope();

    void reset();

    void releaseIfNotNeeded();
}
