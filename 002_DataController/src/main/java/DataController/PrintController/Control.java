/*
 * Interprets the control statements of a print script. Each Control holds one parsed command with
 * a left operand, a right operand and an operator, and the static methods turn it into the number
 * of the next statement to run. extractControlCommand maps a keyword to a command code.
 * executeControl, or executeControlOrg, dispatches on that code and branches through executeIf and
 * solveCondition for comparisons and through calculate for arithmetic on a variable. Loop state
 * lives in each Control's initialized flag, which persists between passes over the same statement.
 * A failed test jumps to failedStatement, success goes to statement.next, and -1 stops execution.
 */
package DataController.PrintController;

import Controller.AppController;

import StdLib.DateTime;
import StdLib.Numbers;

import javax.swing.JOptionPane;

/**
 * The execute methods read and write an instance's public fields in place, so state such as
 * initialized carries over from one visit of the statement to the next.
 */
public class Control
{
    // Command Definitions
    public static final short WHILE		    	= 0x0001;
    public static final short IF       	    	= 0x0002;
    public static final short ELSE     	    	= 0x0004;
    public static final short BREAK    	    	= 0x0008;
    public static final short END_CONDITION       	= 0x0010;
    public static final short COPY_BLOCK	    	= 0x0020;
    public static final short SKIP_FIELD      		= 0x0040;
    public static final short SKIP_BLOCK      		= 0x0080;
    public static final short CALC             	= 0x0100;
    public static final short END           		= 0x0200;
    public static final short RESET                = 0x0400;


    /**
     * Equals WHILE | IF (0x0001 | 0x0002), a mask covering both commands that test a condition.
     */
    public static final short CONDITIONAL 			= 0x0003;


    // Operation Definitions
    public static final short EQUAL       			= 0x0001;
    public static final short NOT_EQUAL   			= 0x0002;
    public static final short LESS_THAN   			= 0x0004;
    public static final short LESS_EQUAL   		= 0x0008;
    public static final short GREATER_THAN 		= 0x0010;
    public static final short GREATER_EQUAL 		= 0x0020;
    public static final short LOGICAL_TRUE			= 0x0040;
    public static final short LOGICAL_FALSE		= 0x0080;


    /**
     * Used only by calculate, which reads no right operand for these two.
     */
    public static final short INCREMENT 			= 0x0100;
    public static final short DECREMENT 			= 0x0200;


    public static final short ADD    		 		= 0x0400;
    public static final short SUBTRACT				= 0x0800;
    public static final short MULTIPLY  			= 0x1000;
    public static final short DIVIDE 				= 0x2000;

    // Argument Definitions
    public static final short REF_ID	 			= 0x0001;
    public static final short REF_DATA	 			= 0x0002;
    public static final short REF_STRING	 		= 0x0004;
    public static final short REF_VAR_VALUE		= 0x0008;

    /**
     * Indices into type, strExpression and numExpression.
     */
    public static final int LEFT	 	= 0;
    public static final int RIGHT	 	= 1;


    /**
     * Statement number to jump to when a WHILE or IF test fails, and the unconditional target of
     * ELSE; for BREAK it names the statement whose loop state is cleared.
     */
    public int 			failedStatement;
    public short		command;		// Command
    /**
     * The default 0 matches none of the REF_ codes, so an unset side takes none of the operand
     * branches.
     */
    public short[]	    type            = {0,0};;     	// REF_ID, REF_DATA, REF_STRING, REF_VAR_VALUE
    public String[]	    strExpression   = {null,null};
    public long[][]     numExpression   = {{0,0},{0,0}};
    public short	    operator;		// Operator
    /**
     * WHILE loop state: false means the next visit is a first pass that resets its counter.
     */
    public boolean      initialized;

    /**
     * Matching ignores case but needs the whole keyword, so "CopyBlock" gives COPY_BLOCK while
     * "copy" gives 0. A 0 command matches no case in the execute methods, which then return -1.
     */
    public static short extractControlCommand (String tokenStr)
    {
        String x = tokenStr.toLowerCase();

        if (x.compareTo("while") == 0)                  return WHILE;
        if (x.compareTo("if") == 0)                     return IF;
        if (x.compareTo("else") == 0)                   return ELSE;
        if (x.compareTo("break") == 0)                  return BREAK;
        if (x.compareTo("endconditional") == 0) 	    return END_CONDITION;
        if (x.compareTo("copyblock") == 0)              return COPY_BLOCK;
        if (x.compareTo("skipfield") == 0)              return SKIP_FIELD;
        if (x.compareTo("skipblock") == 0)              return SKIP_BLOCK;
        if (x.compareTo("calc") == 0)                   return CALC;
        if (x.compareTo("end") == 0)                    return END;
        if (x.compareTo("reset") == 0)                  return RESET;

        // The error dialog appears only when AppController.argBackground() is false; in either
        // case the result is 0.
        if (!AppController.argBackground())
        {
            JOptionPane.showMessageDialog(null, "Control Not Found (" + x + ")", "Print Engine", JOptionPane.ERROR_MESSAGE);
        }
        return 0;
    }

    /**
     * Handles the same commands as executeControl except RESET, which falls through to the -1
     * result, and compares date variables as plain strings.
     */
    public static short executeControlOrg (Statement statement)
    {
        boolean nonInitial = false;
        Control control = statement.control;
        short next = -1;

        switch (control.command)
        {
            case WHILE:
                // On a first pass a REF_ID loop resets its counter and enters if counterReset
                // allows it. A REF_VAR_VALUE loop enters without testing, so its condition is
                // checked only from the second pass on. Any other operand kind leaves nonInitial
                // false and leaves at once.
                if (!control.initialized)
                {
                    if (control.type[LEFT] == REF_ID)   nonInitial = PrintEngine.counterReset((int)control.numExpression[LEFT][0]);
                    else
                    if (control.type[LEFT] == REF_VAR_VALUE)    nonInitial = true;
                    control.initialized = true;
                }
                else
                {
                    // Later passes advance the counter, and counterNext's result decides whether
                    // the body runs again.
                    if (control.type[LEFT] == REF_ID)   nonInitial = PrintEngine.counterNext((int)control.numExpression[LEFT][0]);
                    else
                    if (control.type[LEFT] == REF_VAR_VALUE)
                    {
                        String x = Variable.getVariableValue(control.strExpression[LEFT]);
                        String y = "";
                        if (control.type[RIGHT] == REF_VAR_VALUE)
                        {
                            y = Variable.getVariableValue (control.strExpression[RIGHT]);
                        }
                        else
                        {
                            y = control.strExpression[RIGHT];
                        }
                        nonInitial = solveCondition (x, y, control.operator);

                    }
                }
                if (nonInitial)
                {
                    next = statement.next;
                }
                else
                {
                    // Clearing the flag on exit makes the next arrival at this WHILE a fresh first
                    // pass with a counter reset.
                    control.initialized = false;
                    next = (short) control.failedStatement;
                }
                break;
            case IF:
                next = executeIf(statement);
                break;
            case ELSE:
                // ELSE jumps to failedStatement every time, skipping the statements between it and
                // that target.
                next = (short) control.failedStatement;
                break;
            case BREAK:
                // BREAK clears the loop state of the statement at failedStatement and then
                // continues with statement.next, not with a jump; that WHILE restarts from scratch
                // the next time it runs.
                Statement.getStatement(PrintEngine.instance.statements, (short) control.failedStatement).control.initialized = false;
                next = statement.next;
                break;
            case END_CONDITION:
                next = statement.next;
                break;
            case COPY_BLOCK:
                // The block is copied before it becomes the current block.
                PrintEngine.instance.copyBlock(control.strExpression[LEFT]);
                PrintEngine.instance.setCurrentBlock(control.strExpression[LEFT]);
                next = statement.next;
                break;
            case SKIP_FIELD:
                PrintEngine.instance.skipField();
                next = statement.next;
                break;
            case SKIP_BLOCK:
                PrintEngine.instance.skipBlock(control.strExpression[LEFT]);
                next = statement.next;
                break;
            case CALC:
                calculate(control);
                next = statement.next;
                break;
            case END:
                next = -1;
                break;
        }
        return next;
    }


    /**
     * Differs from executeControlOrg in comparing two date variables by their parsed values and in
     * handling RESET.
     */
    public static short executeControl (Statement statement)
    {
        boolean nonInitial = false;
        Control control = statement.control;
        short next = -1;

        switch (control.command)
        {
            case WHILE:
                if (!control.initialized)
                {
                    if (control.type[LEFT] == REF_ID)   nonInitial = PrintEngine.counterReset((int)control.numExpression[LEFT][0]);
                    else
                    if (control.type[LEFT] == REF_VAR_VALUE)    nonInitial = true;
                    control.initialized = true;
                }
                else
                {
                    if (control.type[LEFT] == REF_ID)   nonInitial = PrintEngine.counterNext((int)control.numExpression[LEFT][0]);
                    else
                    if (control.type[LEFT] == REF_VAR_VALUE)
                    {
                        String x = Variable.getVariableValue(control.strExpression[LEFT]);
                        String y = "";

                        // Compare as dates when both variables are dates
                        if (control.type[RIGHT] == REF_VAR_VALUE)
                        {
                            // When both named variables are DATE, both values are parsed with
                            // string2Date and compared as decimal strings, so solveCondition
                            // compares them as numbers. A negative result would contain "-" and
                            // fall back to string comparison.
                            Variable var = Variable.getVariable(control.strExpression[RIGHT]);
                            if (var.type == Variable.DATE && Variable.getVariable(control.strExpression[LEFT]).type == Variable.DATE)
                            {
                                long a = StdLib.DateTime.string2Date(Variable.getVariableValue(control.strExpression[LEFT]),null, 'E');
                                long b = StdLib.DateTime.string2Date(Variable.getVariableValue(control.strExpression[RIGHT]),null, 'E');
                                boolean dateStatus = solveCondition (String.format("%d",a),String.format("%d",b), control.operator);
                                if (dateStatus)
                                {
                                    next = statement.next;
                                }
                                else
                                {
                                    control.initialized = false;
                                    next = (short) control.failedStatement;
                                }
                                // Returns here instead of running the shared nonInitial step
                                // below, but applies the same jump and flag clearing.
                                return next;
                            }
                            else
                            {
                                y = Variable.getVariableValue (control.strExpression[RIGHT]);
                            }
                        }
                        else
                        {
                            y = control.strExpression[RIGHT];
                        }
                        nonInitial = solveCondition (x, y, control.operator);

                    }
                }
                if (nonInitial)
                {
                    next = statement.next;
                }
                else
                {
                    control.initialized = false;
                    next = (short) control.failedStatement;
                }
                break;
            case IF:
                next = executeIf(statement);
                break;
            case ELSE:
                next = (short) control.failedStatement;
                break;
            case BREAK:
                Statement.getStatement(PrintEngine.instance.statements, (short) control.failedStatement).control.initialized = false;
                next = statement.next;
                break;
            case END_CONDITION:
                next = statement.next;
                break;
            case COPY_BLOCK:
                PrintEngine.instance.copyBlock(control.strExpression[LEFT]);
                PrintEngine.instance.setCurrentBlock(control.strExpression[LEFT]);
                next = statement.next;
                break;
            case SKIP_FIELD:
                PrintEngine.instance.skipField();
                next = statement.next;
                break;
            case SKIP_BLOCK:
                PrintEngine.instance.skipBlock(control.strExpression[LEFT]);
                next = statement.next;
                break;
            case CALC:
                calculate(control);
                next = statement.next;
                break;
            case END:
                next = -1;
                break;
            // RESET resets the counter when its left side is a REF_ID and marks only its own
            // Control as initialized, not any WHILE.
            case RESET:
                if (control.type[LEFT] == REF_ID)
                {
                    PrintEngine.counterReset((int)control.numExpression[LEFT][0]);
                };
                control.initialized = true;
                next = statement.next;
                break;
        }
        return next;
    }

    /**
     * Takes one of three paths. A REF_DATA left operand with a LOGICAL_ bit asks
     * PrintEngine.descisionRequest for a boolean. A REF_DATA left operand with any other operator
     * asks it for a signed comparison status against a right string. Any other left operand builds
     * two strings and passes them to solveCondition.
     */
    public static short executeIf (Statement statement)
    {
        Control control = statement.control;
        short next;
        int status = -1;
        String string1 = null;
        String string2 = null;
        int x = 0;

        if (statement.number == 295)
        {
            System.out.println("295: " + statement.number + " " +  statement.next);
        }

        if (control.type[LEFT] == REF_DATA)
        {
            if ((control.operator & (LOGICAL_TRUE|LOGICAL_FALSE)) != 0)
            {
                boolean result = false;
                // When both LOGICAL_ bits are set, LOGICAL_TRUE wins.
                if ((control.operator & LOGICAL_TRUE) != 0)     result = true;
                boolean s = PrintEngine.descisionRequest((int)control.numExpression[LEFT][0], (int)control.numExpression[LEFT][1], result);
                if (s)
                {
                    next = statement.next;
                }
                else
                {
                    next = (short)(control.failedStatement);
                }
                return next;
            }

            if (control.type[RIGHT] == REF_STRING)       string2 = control.strExpression[RIGHT];
            else
            if (control.type[RIGHT] == REF_VAR_VALUE)              string2 = Variable.getVariableValue(control.strExpression[RIGHT]);

            // Without a right string, for example when the right side is REF_DATA or REF_ID,
            // status is 1. Only NOT_EQUAL, GREATER_THAN and GREATER_EQUAL can then succeed.
            if (string2 != null)    status = PrintEngine.descisionRequest((int)control.numExpression[LEFT][0], (int)control.numExpression[LEFT][1], string2);
            else
                status = 1;

            boolean result =false;
            // status works like a compareTo result: negative means the data sorts below string2,
            // and 0 means equal.
            switch (control.operator)
            {
                case EQUAL:
                    if (status == 0) result = true;
                    break;

                case NOT_EQUAL:
                    if (status != 0) result = true;
                    break;

                case LESS_THAN:
                    if (status < 0) result = true;
                    break;

                case LESS_EQUAL:
                    if (status <= 0) result = true;
                    break;

                case GREATER_THAN:
                    if (status > 0) result = true;
                    break;

                case GREATER_EQUAL:
                    if (status >= 0) result = true;
                    break;
            }

            if (result == true)
            {
                next = statement.next;
            }
            else
            {
                next = (short)(control.failedStatement);
            }
            return next;
        }
        else
        {
            // string1 stays null for any other left kind; solveCondition treats that null by
            // operator.
            if (control.type[LEFT] == REF_STRING)       string1 = control.strExpression[LEFT];
            else
            if (control.type[LEFT] == REF_VAR_VALUE)              string1 = Variable.getVariableValue(control.strExpression[LEFT]);
        }

        // A right string that names an existing variable in Variable.array is replaced by that
        // variable's value and is otherwise used as a literal. With a variable total holding "12",
        // a right side "total" compares against "12".
        if (control.type[RIGHT] == REF_DATA)       string2 = PrintEngine.retrieveData((int) control.numExpression[RIGHT][0], (int) control.numExpression[RIGHT][1]);
        else
        if (control.strExpression[RIGHT] != null)
        {
            if (Variable.getVariable(Variable.array, control.strExpression[RIGHT]) != null)
            {
                string2 = Variable.getVariableValue(control.strExpression[RIGHT]);
            }
            else
                string2 = control.strExpression[RIGHT];
        }

        boolean result = solveCondition (string1, string2, control.operator);

        if (result == true)
        {
            next = statement.next;
        }
        else
        {
            next = (short)(control.failedStatement);
        }
        return next;
    }



    /**
     * Compares two strings under one operator. When both consist only of digits they are compared
     * as ints, otherwise with String.compareTo. "10" against "9" is numeric, so GREATER_THAN is
     * true, while "10" against "9a" compares as text, so "10" is the smaller. Nulls count only for
     * some operators: NOT_EQUAL is true if either side is null, the LESS_ operators are true when
     * string2 is null, and the GREATER_ operators are true when string1 is null. LOGICAL_TRUE and
     * LOGICAL_FALSE look only at whether string1 is null.
     */
    public static boolean solveCondition (String string1, String string2, short operator )
    {
        boolean result = false;
        int x1 = 0;
        int x2 = 0;
        boolean isNumeric = false;

        if (string1 != null && string2 != null)
        {
            // Only digits qualify, with no sign or decimal point, so "-5" or "1.5" is compared as
            // text.
            if (string1.matches("[0-9]*") && string2.matches("[0-9]*"))
            {
                x1 = Numbers.string2Int(string1);
                x2 = Numbers.string2Int(string2);
                isNumeric = true;
            }
        }


        switch (operator)
        {
            case EQUAL:
                if (string1 != null && string2 != null)
                {
                    if (isNumeric)
                    {
                        if (x1 == x2) result = true;
                    }
                    else
                    if (string1.compareTo(string2) == 0) result = true;
                }
                break;

            case NOT_EQUAL:
                if (string1 == null || string2 == null)
                {
                    result = true;
                }
                else
                {
                    if (isNumeric)
                    {
                        if (x1 != x2) result = true;
                    }
                    else
                    if (string1.compareTo(string2) != 0) result = true;
                }
                break;

            case LESS_THAN:
                if (string1 != null && string2 != null)
                {
                    if (isNumeric)
                    {
                        if (x1 < x2) result = true;
                    }
                    else
                        if (string1.compareTo(string2) < 0) result = true;
                }
                else
                if (string2 == null) result = true;
                break;

            case LESS_EQUAL:
                if (string1 != null && string2 != null)
                {
                    if (isNumeric)
                    {
                        if (x1 <= x2) result = true;
                    }
                    else
                        if (string1.compareTo(string2) <= 0) result = true;
                }
                else
                if (string2 == null) result = true;
                break;

            case GREATER_THAN:
                if (string1 != null && string2 != null)
                {
                    if (isNumeric)
                    {
                        if (x1 > x2) result = true;
                    }
                    else
                        if (string1.compareTo(string2) > 0) result = true;
                }
                else
                if (string1 == null) result = true;
                break;

            case GREATER_EQUAL:
                if (string1 != null && string2 != null)
                {
                    if (isNumeric)
                    {
                        if (x1 >= x2) result = true;
                    }
                    else
                        if (string1.compareTo(string2) >= 0) result = true;
                }
                else
                if (string1 == null) result = true;
                break;

           case LOGICAL_TRUE:
                if (string1 != null) result = true;
                break;

           case LOGICAL_FALSE:
                if (string1 == null) result = true;
                break;
        }
        return result;
    }


    /**
     * Applies operator to the variable named on the left and stores the result back into it as a
     * string. The current value is parsed by the variable's type bits, the right operand is read
     * unless the operator is INCREMENT or DECREMENT, and the result is formatted by type. The
     * method returns true only when the left side is REF_VAR_VALUE and the variable exists in
     * Variable.array.
     */
    public static boolean calculate (Control control)
    {
        boolean success = false;
        long dateValue = 0;
        int timeValue = 0;
        float floatValue = 0;
        long longValue = 0;
        float f = 0;
        String x = "";

        if (control.type[0] == REF_VAR_VALUE)
        {
            Variable var = Variable.getVariable(Variable.array, control.strExpression[LEFT]);
            String op = "";
            if (var != null)
            {
                // Initialize Values (bit 1: date, bit 2: time)
                if ((var.type & 1) != 0)
                {
                    dateValue = StdLib.DateTime.string2Date(var.value, null, 'E');
                }
                else
                if ((var.type & 2) != 0)
                {
                    timeValue = StdLib.DateTime.string2Time(var.value);
                }
                else
                {
                    floatValue = StdLib.Numbers.string2Float(var.value);
                    // The cast truncates toward zero, so "7.9" gives longValue 7.
                    longValue = (long)floatValue;
                }

                // The right operand can be a data reference, a literal or a variable value, and is
                // parsed as a float; any other kind leaves x empty before parsing.
                if ((control.operator & (INCREMENT|DECREMENT)) == 0)
                {
                    if (control.type[1] == REF_DATA)
                    {
                        x = PrintEngine.retrieveData((int) control.numExpression[RIGHT][0], (int) control.numExpression[RIGHT][1]);
                    }
                    else
                    if (control.type[1] == REF_STRING)
                    {
                        x = control.strExpression[1];
                    }
                    else
                    if (control.type[1] == REF_VAR_VALUE)
                    {
                        x = Variable.getVariableValue(control.strExpression[1]);
                    }
                    f = StdLib.Numbers.string2Float(x);
                }

                switch (control.operator)
                {
                    case INCREMENT:
                        switch (var.type & 3)
                        {
                            case Variable.DATE:
                                // A DATE step moves dateValue by 24 * 60 = 1440.
                                dateValue += 24 * 60;
                                break;
                            case Variable.TIME:
                                timeValue += 1;
                            default:
                                longValue += 1;
                        }
                        break;

                    case DECREMENT:
                        switch (var.type & 3)
                        {
                            case Variable.DATE:
                                dateValue -= 24 * 60;
                                break;
                            case Variable.TIME:
                                timeValue -= 1;
                            default:
                                longValue -= 1;
                        }
                        break;

                    case ADD:
                        switch (var.type & 3)
                        {
                            case Variable.DATE:     dateValue += (long)f;
                                break;
                            case Variable.TIME:     timeValue += (long)f;
                            default:
                                floatValue += f;
                        }
                        break;

                    case SUBTRACT:
                        switch (var.type & 3)
                        {
                            case Variable.DATE:     dateValue -= (long)f;
                                break;
                            case Variable.TIME:     timeValue -= (long)f;
                            default:
                                floatValue -= f;
                        }
                        break;

                    case MULTIPLY:
                        switch (var.type & 3)
                        {
                            case Variable.DATE:     dateValue *= (long)f;
                                break;
                            case Variable.TIME:     timeValue *= (long)f;
                            default:
                                floatValue *= f;
                        }
                        break;

                    case DIVIDE:
                        switch (var.type & 3)
                        {
                            case Variable.DATE:     dateValue /= (long)f;
                                break;
                            case Variable.TIME:     timeValue /= (long)f;
                            default:
                                floatValue /= f;
                        }
                        break;
                }
                // Arithmetic results go through floatValue, so longValue is refreshed from it with
                // truncation. If a value "10" was parsed as a float and divided by "4", floatValue
                // is 2.5 and longValue is 2. INCREMENT and DECREMENT change longValue directly
                // instead.
                if ((control.operator & (ADD|SUBTRACT|MULTIPLY|DIVIDE)) != 0)   longValue = (long)floatValue;
                // Get Value
                switch (var.type & 3)
                {
                    case Variable.DATE:
                        op = DateTime.date2String(dateValue, 'E', true)[0];
                        break;

                    case Variable.TIME:
                        op = DateTime.time2String(timeValue);
                       break;

                    // The order of the cases doesn't matter here: NUMERIC still matches its own
                    // label although default is written first, and it is formatted with %f, which
                    // gives six decimals.
                    default:
                        op = String.format("%d",(longValue));
                        break;
                    case Variable.NUMERIC:
                        op = String.format("%f",floatValue);
                        break;
                }
                // The result is written into the var object found by getVariable, replacing its
                // value.
                var.value = op;
                success = true;
            }
        }
        return success;
    }

}
