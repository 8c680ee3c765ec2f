package unnamed;

public final class ExpressionParser
{
    private ExpressionParser()
    {
    }
    
    /**
     * Chooses the operator evaluated last: the first top-level '+', else the last '-' that is not
     * a sign, else the last of '*', '/' and '%', so "8-3-2" becomes "8-3" and "2".
     */
    public static ArithmeticNode parse(String expr)
    {
        // operator positions outside parentheses: the first '+', the last of the others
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
            
            // a '-' first or right after another operator is a sign, not a subtraction
            if (expr.charAt(i) == '-' && depth == 0)
            {
                String before = expr.substring(0, i).trim();
                
                if (before.length() > 0 && "+-*/%".indexOf(before.charAt(before.length() - 1)) == -1)
                    minusIndex = i;
            }
            
            if (expr.charAt(i) == '*' && depth == 0)
            {
                mulIndex = i;
            }
            
            if (expr.charAt(i) == '/' && depth == 0)
            {
                divIndex = i;
            }
            
            if (expr.charAt(i) == '%' && depth == 0)
            {
                pctIndex = i;
            }
        }
        
        if (plusIndex > -1)
        {
            return new ArithmeticNode(plusIndex, 1);
        }
        else if (minusIndex > -1)
        {
            return new ArithmeticNode(minusIndex, 2);
        }
        else if (mulIndex > divIndex && mulIndex > pctIndex)
        {
            return new ArithmeticNode(mulIndex, 3);
        }
        else if (divIndex > pctIndex)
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
            throw new RuntimeException("Unable to parse string: " + expr);
        }
    }
}
