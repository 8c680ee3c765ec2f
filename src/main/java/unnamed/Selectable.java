package unnamed;

/**
 * A node of the presentation that can be shown, hidden and navigated with the keys.
 */
public interface Selectable {

    boolean isSelectable();

    void select();

    void deselect();

    void highlight();

    void unhighlight();

    void handleAction(int action);

    /**
     * Direction 0 up, 1 right, 2 down, 3 left; null when there is none.
     */
    Selectable getNeighbor(int direction);
}
