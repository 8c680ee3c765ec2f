/*
 * Evaluates an integer expression string. The constructor rewrites the word operators "mod" and
 * "div" into '%' and '/', then parses the result into a root operand, and evaluate returns that
 * operand's value.
 */
package unnamed;

public final class ExprBuilder
{
    private Operand root;
    
    public ExprBuilder()
    {
    }
    
    public ExprBuilder(String expr)
    {
        this.setRoot(replaceOperator("div", '/', replaceOperator("mod", '%', expr)));
    }
    
    /**
     * Needs the string constructor; the no-argument constructor leaves root null.
     */
    public final int evaluate()
    {
        return this.root.getValue();
    }
    
    private void setRoot(String expr)
    {
        this.root = OperandParser.parse(expr);
    }
    
    // op is always three characters long ("div", "mod")
    private static String replaceOperator(String op, char sym, String expr)
    {
        int idx;
        
        if ((idx = expr.indexOf(op)) != -1)
        {
            StringBuffer result = new StringBuffer();
            result.append(expr.substring(0, idx)).append(sym);
            String leftover;
            
            // Each pass rewrites the first remaining op in the rest, so "amodbmodc" becomes
            // "a%b%c".
            for (leftover = expr.substring(idx + 3); leftover.indexOf(op) != -1; leftover = replaceOperator(op, sym, leftover))
            {
                ;
            }
            
            result.append(leftover);
            return result.toString();
        }
        else
        {
            return expr;
        }
    }
}
