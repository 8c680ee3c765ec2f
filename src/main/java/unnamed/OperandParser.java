package unnamed;

public final class OperandParser {

    private OperandParser() {
    }

    /**
     * A number, an expression wrapped in parentheses, or an expression split at its operator.
     */
    public static Operand parse(String expr) {
        final String e = expr.trim();
        try {
            final int value = Integer.parseInt(e);
            return new Operand() {
                public int getValue() {
                    return value;
                }
            };
        } catch (NumberFormatException ex) {
            // not a plain number
        }
        if (isWrapped(e)) {
            return parse(e.substring(1, e.length() - 1));
        }
        final ArithmeticNode node = ExpressionParser.parse(e);
        final Operand[] operands = node.split(e);
        return new Operand() {
            public int getValue() {
                return node.evaluate(operands);
            }
        };
    }

    // true when the first '(' closes at the last character
    private static boolean isWrapped(String e) {
        if (!e.startsWith("(") || !e.endsWith(")")) {
            return false;
        }
        int depth = 0;
        for (int i = 0; i < e.length() - 1; i++) {
            if (e.charAt(i) == '(') {
                depth++;
            } else if (e.charAt(i) == ')') {
                depth--;
            }
            if (depth == 0) {
                return false;
            }
        }
        return true;
    }
}
