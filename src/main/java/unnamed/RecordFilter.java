/*
 * Builds a subset of a record list from a filter expression. A null or empty expression keeps the
 * source list itself. A number n picks the nth element, counting from 1. Any other expression is a
 * single "left op right" comparison that keeps the items for which it holds. Each side is a quoted
 * literal, an @attribute read from a TextElement item, or plain text used as written. Comparison
 * is by string: = uses equals, and < and > use compareTo, so "10" < "9" holds.
 */
package unnamed;

import java.util.Vector;

public final class RecordFilter {
    public Vector items;

    public RecordFilter(Vector source, String expr) {
        if (expr == null || expr.length() <= 0) {
            // items is the same Vector object as source, not a copy.
            items = source;
            return;
        }

        items = new Vector();

        int i = -1;
        try {
            // Subtracting one gives a zero-based index ("3" gives 2); the index must lie within
            // source. The input "0" also yields -1 and falls through to the operator search.
            i = Integer.parseInt(expr) - 1;
        } catch (NumberFormatException ignored) {
        }

        if (i != -1) {
            // numeric index
            items.addElement(source.elementAt(i));

        } else {

            String operator;
            // The first "=" wins over any < or >, so "@n<=5" splits at "=" into left "@n<" and
            // right "5".
            if ((i = expr.indexOf("=")) != -1) {
                operator = "=";
            } else if ((i = expr.indexOf("<")) != -1) {
                operator = "<";
            } else if ((i = expr.indexOf(">")) != -1) {
                operator = ">";
            } else {
                // An expression with no operator leaves items empty.
                return;
            }

            Value left = new Value(expr.substring(0, i).trim());
            Value right = new Value(expr.substring(i + 1).trim());

            int max = source.size();
            for (i = 0; i < max; i++) {
                Object item = source.elementAt(i);
                if (operator.equals("=")) {
                    if (!left.resolve(item).equals(right.resolve(item))) {
                        continue;
                    }

                } else if (operator.equals(">")) {
                    if (left.resolve(item).compareTo(right.resolve(item)) <= 0) {
                        continue;
                    }

                } else if (operator.equals("<")) {
                    if (left.resolve(item).compareTo(right.resolve(item)) >= 0) {
                        continue;
                    }
                }

                items.addElement(item);
            }
        }
    }

    public final class Value {
        public String literal = null;
        public String attribute = null;

        public Value(String text) {
            literal = text;

            // Quotes are stripped from 'text'; an @ prefix names an attribute, and for it the
            // literal is never used.
            if (text.startsWith("'") && text.endsWith("'")) {
                literal = text.substring(1, text.length() - 1);

            } else if (text.startsWith("@")) {
                attribute = text.substring(1);
            }
        }

        public final String resolve(Object item) {
            if (attribute == null) {
                return literal;
            }

            // Items that are not TextElements, or that lack the attribute, resolve to "", so
            // "@x=''" keeps them.
            if (!(item instanceof TextElement)) {
                return "";
            }

            TextElement element = (TextElement) item;
            String value;
            if ((value = element.getAttribute("", attribute)) != null) {
                return value;
            }

            return "";
        }
    }
}
