/*
 * Holds one binary arithmetic operator found in an expression string: split cuts the string at the
 * operator's position and parses each side into an operand, and evaluate then combines the two
 * operand values by opType.
 */
package unnamed;

public final class ArithmeticNode
{
    // 0 = %, 1 = +, 2 = -, 3 = *, 4 = /
    public int opType;
    /**
     * Position of the operator character in the string passed to split; it must lie inside that
     * string, else substring throws.
     */
    public int splitIndex;
    
    public ArithmeticNode(int splitIndex, int opType)
    {
        this.opType = opType;
        this.splitIndex = splitIndex;
    }
    
    public final Operand[] split(String e)
    {
        // For "8-3" with splitIndex 1, the left side is "8" and the right side is "3".
        Operand[] operands = new Operand[2];
        operands[0] = OperandParser.parse(e.substring(0, this.splitIndex));
        operands[1] = OperandParser.parse(e.substring(this.splitIndex + 1));
        return operands;
    }
    
    public final int evaluate(Operand[] operands)
    {
        switch(this.opType)
        {
            case 0:
            {
                return (operands[0].getValue() % operands[1].getValue());
            }
            case 1:
            {
                return (operands[0].getValue() + operands[1].getValue());
            }
            case 2:
            {
                return (operands[0].getValue() - operands[1].getValue());
            }
            case 3:
            {
                return (operands[0].getValue() * operands[1].getValue());
            }
            case 4:
            {
                // Integer division truncates toward zero, so 7/2 gives 3 and -7/2 gives -3; a zero
                // right operand throws ArithmeticException here and in the % case.
                return (operands[0].getValue() / operands[1].getValue());
            }
        }
        
        // Reached only when opType is outside 0 to 4.
        throw new RuntimeException("Unknown type: " + this.opType);
    }
}
