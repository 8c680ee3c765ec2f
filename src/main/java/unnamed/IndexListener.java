/*
 * Callback that receives a changed index as its only argument.
 */
package unnamed;

public interface IndexListener {

    void onIndexChanged(final int index);

}
