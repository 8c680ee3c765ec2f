/*
 * Supplies one int through getValue; OperandParser builds the number and expression forms.
 */
package unnamed;

public interface Operand {

    int getValue();
}
