/*
 * Stand-in for the SMS centre: MicroEmulator's connection of this name sends nothing. This one
 * opens a connection for the address and prints each text message it sends. See README,
 * "Stand-ins".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, final String to) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new TextMessage() {
            private String recipient = to;
            private String text;

            public String getAddress() {
                return recipient;
            }

            public void setAddress(String address) {
                recipient = address;
            }

            public Date getTimestamp() {
                return null;
            }

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String text) {
                this.text = text;
            }
        };
    }

    /**
     * Always 1, whatever the text's length; JSR-120 counts the segments the message needs and
     * gives 0 when it cannot be sent.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("the SMS stand-in receives nothing");
    }

    public void send(Message message) throws IOException {
        if (address == null) {
            throw new IOException("closed");
        }
        System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("the SMS stand-in receives nothing");
    }

    public void close() {
        address = null;
    }
}
