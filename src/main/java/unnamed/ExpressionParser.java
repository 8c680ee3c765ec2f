package unnamed;

public final class ExpressionParser
{
    private ExpressionParser()
    {
    }
    
    /**
     * Chooses the operator evaluated last: the first top-level '+', else '-', then '*', '/', '%'.
     * Splitting at the first occurrence means "8-3-2" becomes "8" and "3-2".
     */
    public static ArithmeticNode parse(String expr)
    {
        // first operator positions outside parentheses
        int plusIndex = -1;
        int minusIndex = -1;
        int mulIndex = -1;
        int divIndex = -1;
        int pctIndex = -1;
        int depth = 0;
        
        for (int i = 0; i < expr.length(); ++i)
        {
            // Operators inside parentheses are ignored because only depth 0 counts.
            if (expr.charAt(i) == '(')
                ++depth;
            
            if (expr.charAt(i) == ')')
                --depth;
            
            if (plusIndex == -1 && expr.charAt(i) == '+' && depth == 0)
            {
                plusIndex = i;
            }
            
            if (minusIndex == -1 && expr.charAt(i) == '-' && depth == 0)
            {
                minusIndex = i;
            }
            
            if (mulIndex == -1 && expr.charAt(i) == '*' && depth == 0)
            {
                mulIndex = i;
            }
            
            if (divIndex == -1 && expr.charAt(i) == '/' && depth == 0)
            {
                divIndex = i;
            }
            
            if (pctIndex == -1 && expr.charAt(i) == '%' && depth == 0)
            {
                pctIndex = i;
            }
        }
        
        if (plusIndex > -1)
        {
            return new ArithmeticNode(plusIndex, 1);
        }
        // a '-' right after another operator is a sign, not a subtraction
        else if (minusIndex > -1 && plusIndex != minusIndex - 1 && mulIndex != minusIndex - 1 && divIndex != minusIndex - 1 && pctIndex != minusIndex - 1)
        {
            return new ArithmeticNode(minusIndex, 2);
        }
        else if (mulIndex > -1)
        {
            return new ArithmeticNode(mulIndex, 3);
        }
        else if (divIndex > -1)
        {
            return new ArithmeticNode(divIndex, 4);
        }
        else if (pctIndex > -1)
        {
            return new ArithmeticNode(pctIndex, 0);
        }
        else
        {
            // Input with no usable top-level operator is rejected.
            throw new RuntimeException(new StringBuffer().append("Unable to parse string: ").append(expr).toString());
        }
    }
}
