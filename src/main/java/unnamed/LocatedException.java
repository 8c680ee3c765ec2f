/*
 * Exception whose message joins an optional text, a source position and the cause's string,
 * leaving out each part that is null. printStackTrace prints that message and then the cause's own
 * trace, holding System.err's lock so the two stay together.
 */
package unnamed;

public final class LocatedException extends Exception {

    public Throwable cause;

    public LocatedException(final String s, final SourcePosition sourcePosition, final Throwable cause) {
        super(((s == null) ? "" : s + " ") + ((sourcePosition == null) ? "" : "(position:" + sourcePosition.getPosition() + ") ") + ((cause == null) ? "" : "caused by: " + cause));
        this.cause = cause;
    }

    public final void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
            return;
        }
        synchronized (System.err) {
            System.err.println(super.getMessage() + "; nested exception is:");
            this.cause.printStackTrace();
        }
    }
}
