/*
 * Keeps SceneNode objects in a Vector and looks them up by their label, scanning from the front so
 * the first node with an equal label wins. addOrReplace overwrites a node with the same label at
 * its old position, or else appends. getAt returns null for an index out of range instead of
 * throwing, and disposeAll disposes each node before emptying the list.
 */
package unnamed;

import java.util.Vector;

public final class ElementList extends Vector {

    public ElementList() {
        super(4);
    }

    /**
     * The replaced node keeps no place in the list and is not disposed here.
     */
    public final SceneNode addOrReplace(final SceneNode sceneNode) {
        final SceneNode byName;
        if ((byName = this.findByName(sceneNode.label)) != null) {
            this.setElementAt(sceneNode, this.indexOf(byName));
        } else {
            this.addElement(sceneNode);
        }
        return sceneNode;
    }

    /**
     * A node not yet in the list is simply appended.
     */
    public final void moveToEnd(final SceneNode sceneNode) {
        int indexOfKey;
        if ((indexOfKey = this.indexOf(sceneNode)) != -1) {
            this.removeElementAt(indexOfKey);
        }
        this.addElement(sceneNode);
    }

    public final SceneNode findByName(final String s) {
        final int indexOfKey;
        if ((indexOfKey = this.indexOfKey(s)) == -1) {
            return null;
        }
        return (SceneNode) this.elementAt(indexOfKey);
    }

    private int indexOfKey(final Object o) {
        for (int size = this.size(), i = 0; i < size; ++i) {
            if (o.equals(((SceneNode) this.elementAt(i)).label)) {
                return i;
            }
        }
        return -1;
    }

    public final SceneNode getAt(final int n) {
        try {
            return (SceneNode) this.elementAt(n);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    public final void disposeAll() {
        for (int size = this.size(), i = 0; i < size; ++i) {
            ((SceneNode) this.elementAt(i)).dispose();
        }
        this.removeAllElements();
    }
}
