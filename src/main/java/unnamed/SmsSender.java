package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message to the given address.
 */
public final class SmsSender implements Runnable {

	public String address;
	public String text;

	/**
	 * Opening and sending can block, so this runs as a Runnable. address must be a URL that
	 * Connector.open returns as a MessageConnection. Only IOException is caught. The connection
	 * is closed after the send, whether it succeeded or not.
	 */
	public final void run() {
		MessageConnection connection = null;
		try {
			// Create a message connection
			connection = (MessageConnection) Connector.open(address);
			// Create a blank text message for posting
			final TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
		} catch (final IOException ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
