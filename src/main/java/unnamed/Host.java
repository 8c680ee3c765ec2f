package unnamed;

/**
 * Holds what a renderer needs: its element, its scaled bounds, the runtime it draws on, the
 * layout it lives in and the renderer itself.
 */
public interface Host {

    BaseComponent getElement();

    ScaledBounds getScript();

    Object getRuntime();

    LayoutHost getHost();

    Bounds getImpl();
}
