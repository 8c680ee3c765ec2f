/*
 * Collects error lines in a static buffer and shows them in an alert that stays until dismissed.
 * log appends only while level is 3 or lower, and trimBuffer keeps the buffer from growing past
 * 500 lines.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Error logger that collects traces for display in an alert.
 */
public final class Log {
    private static StringBuffer buffer;
    /**
     * The default 1 passes the check in log; any value above 3 silences logging.
     */
    public static byte level = 1;
	private static int lineCount = 0;
    
    public static void log(final String message, final Exception ex) {
        if (Log.level <= 3) {
            Log.buffer.append("* ERROR: ").append(message);
            if (ex != null) {
                Log.buffer.append(": ").append(ex.getMessage()).append("->").append(ex.toString());
            }
            Log.buffer.append("\n");
            trimBuffer();
        }
    }
    
    public static void showTrace(final MIDlet context) {
        final Alert alert = new Alert("TRACEs", Log.buffer.toString(), null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(context).setCurrent(alert);
    }
    
    // After 500 entries, drop the oldest line for each new one.
	private static void trimBuffer() {
		if (lineCount < 500) {
			lineCount++;
			return;
		}
        // Deletes through the first newline, which removes the oldest entry.
        Log.buffer.delete(0, Log.buffer.toString().indexOf("\n") + 1);
	}
	
    static {
        Log.buffer = new StringBuffer();
    }
}
