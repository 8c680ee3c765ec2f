/*
 * A variable component whose "value" attribute is changed by actions; after each action every
 * registered listener is reset and the display repainted. The "type" attribute picks string
 * handling (0: append or assign the resolved expression) or integer handling (1: subtract, add or
 * assign the evaluated expression).
 */
package unnamed;

import java.util.Vector;

public final class VarActor extends BaseComponent {
    public Vector listeners = new Vector(2);

    public VarActor(Engine engine) {
        super(engine, "Var");
    }

    public final void addListener(Object obj) {
        // Duplicates are ignored, so each listener is reset once per action.
        if (!listeners.contains(obj)) {
            listeners.addElement(obj);
        }
    }

    /**
     * A non-numeric operation code becomes -1, which matches no case but still notifies
     * listeners.
     */
    public final void applyAction(String operation, String expr) {

        int type = getIntAttribute("type");

        int code = 0;
        String obj = getAttribute("value");

        try {
            code = Integer.parseInt(operation);
        } catch (NumberFormatException e) {
            code = -1;
        }

        // Any other type changes nothing but still notifies listeners.
        if (type == 0) {

            String value = resolve(expr, null, null);

            switch (code) {
                case 0:
                    // Code 0 appends: "ab" with expression "c" becomes "abc".
                    setAttribute("value", obj + value);
                    break;

                case 1:
                    setAttribute("value", value);
                    break;
            }

        } else if (type == 1) {

            String value = resolve(expr, null, null);

            // Resolving the result twice more expands names that yield further names, three passes
            // in all.
            value = resolve(value, null, null);

            value = resolve(value, null, null);

            int num1 = 0;
            try {
                // A non-numeric current value counts as 0, and a failed evaluation also gives 0.
                num1 = Integer.parseInt(obj);
            } catch (NumberFormatException e) {
            }

            int num2 = 0;
            try {
                ExprBuilder parser = new ExprBuilder(value);
                num2 = parser.evaluate();
            } catch (Exception e) {
            }

            // With value "7" and an expression evaluating to 5, code 10 stores "2", 11 stores "12"
            // and 12 stores "5".
            switch (code) {
                case 10:
                    setAttribute("value", String.valueOf(num1 - num2));
                    break;

                case 11:
                    setAttribute("value", String.valueOf(num1 + num2));
                    break;

                case 12:
                    setAttribute("value", String.valueOf(num2));
                    break;
            }
        }

        notifyListeners();
    }

    private void notifyListeners() {
        int max = listeners.size();
        for (int i = 0; i < max; i++) {
            // Listeners are added as Object but must be Scope here, or the cast throws.
            Scope observer = (Scope) listeners.elementAt(i);
            observer.reset();
        }

        engine.display.repaint();
    }
}
