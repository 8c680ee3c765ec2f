package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A RichText object is an ordered collection of text strings and elements.
 */

public class RichText {
    /**
     * Parallel to chars: chars.charAt(i) holds the type code of element i. Both are created
     * together on the first insert.
     */
    public Vector elements;
    public StringBuffer chars;

    public void insertElement(int pos, int type, Object data) {
        if (data == null) {
            throw new NullPointerException();
        }

        if (elements == null) {
            elements = new Vector();
            chars = new StringBuffer();
        }

        // Type 2 must be a TextElement and becomes owned by this text; every other type must be a
        // String.
        if (type == 2) {
            if (!(data instanceof TextElement)) {
                throw new RuntimeException("Element obj expected)");
            }

            ((TextElement) data).owner = this;

        } else {
            if (!(data instanceof String)) {
                throw new RuntimeException("String expected");
            }
        }

        elements.insertElementAt(data, pos);
        // The type is stored as a char at the same position, so both sequences stay aligned.
        // getType reads it back as an int.
        chars.insert(pos, (char) type);
    }

    public final void addElement(int type, Object data) {
        insertElement(size(), type, data);
    }

    public TextElement createElement(String name, String value) {
        TextElement newElement = new TextElement();
        newElement.name = (name == null ? "" : name);
        newElement.attribute = value;

        return newElement;
    }

    public final Object getElement(int pos) {
        return elements.elementAt(pos);
    }

    public final int size() {
        return elements == null ? 0 : elements.size();
    }

    public final String getText(int pos) {
        return isTextAt(pos) ? (String) getElement(pos) : null;
    }

    /**
     * This throws before the first insert, since chars is still null.
     */
    public final int getType(int pos) {
        return chars.charAt(pos);
    }

    public final boolean isTextAt(int pos) {
        int type = getType(pos);
        // Only types 4, 7 and 5 count as text; getText returns null for the rest.
        return type == 4 ||
                type == 7 ||
                type == 5;
    }

    public void parse(SourcePosition xpos) throws IOException, LocatedException {
        boolean end = false;
        do {
            TextElement element;
            int token = xpos.nextToken();
            switch (token) {
                case 1:
                case 3:
                    end = true;
                    break;

                // No advance here, because element.parse consumes the element's own tokens first.
                case 2:
                    // Let the element consume all events related to it
                    element = createElement(xpos.getName(), xpos.getValue());
                    addElement(2, element);
                    element.parse(xpos);
                    break;

                default:
                    if (xpos.getData() != null) {
                        // Token 6 with data is stored as text type 4. Without data, its value is
                        // kept as type 6.
                        addElement(token == 6 ?
                                4 : token, xpos.getData());

                    } else if (token == 6
                            && xpos.getValue() != null) {

                        addElement(6, xpos.getValue());
                    }

                    xpos.advance();
            }

        } while (!end);
    }

    public final String getPlainText() {
        int max = size();
        StringBuffer buff = new StringBuffer();

        int i = 0;
        for (; i < max; i++) {
            if (isTextAt(i)) {
                buff.append(getText(i));
            }
        }

        return buff.toString();
    }
}
