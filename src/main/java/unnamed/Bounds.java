package unnamed;

/**
 * The renderer of a host's element: it applies the element's attributes, starts and stops with
 * the node, and follows the values it resolves (a Scope).
 */
public abstract class Bounds implements Scope {
    public Host host;
    public BaseComponent element;
    /**
     * 0 stopped, 2 running, 4 paused.
     */
    public int state = 0;
    public boolean loading = false;
    public int status = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public boolean awaitingInput = false;

    public Bounds(Host host) {
        this.host = host;
        this.element = host.getElement();
    }

    /**
     * Applies every attribute.
     */
    public void initFromProperties() {
        applyAttribute(null);
    }

    /**
     * Applies the named attribute, or all of them for null.
     */
    public abstract void applyAttribute(String name);

    /**
     * Starts the renderer.
     */
    public void start(int direction, long device) {
        state = 2;
    }

    public void stop() {
        state = 0;
    }

    public void pause() {
        if (state == 2) {
            state = 4;
        }
    }

    public void resume() {
        if (state == 4) {
            state = 2;
        }
    }

    /**
     * Called when the node is hidden, before dispose.
     */
    public void release() {
    }

    public boolean isShown() {
        return state != 0;
    }

    public void onAttach() {
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Takes the renderer off what shows it.
     */
    public void detach() {
    }

    public void dispose() {
        if (state != 0) {
            stop();
        }
        detach();
    }

    public void clear() {
        element = null;
        host = null;
    }

    /**
     * A load started: paint "Loading..." until reset.
     */
    public void enterScope() {
        loading = true;
    }

    public void reset() {
        loading = false;
    }

    public void releaseIfNotNeeded() {
    }
}
