/*
 * Base for nodes that must implement dispose; getLabel returns "" and ignores label.
 */
package unnamed;

public abstract class SceneNode {
    public String label;

    public String getLabel() {
        return "";
    }

    public abstract void dispose();
}
