package DataController.PrintController;

import java.util.ArrayList;

/**
 * A named print variable in the static registry array, whose value setVariable fills from a
 * reference, another variable or the constant.
 */
public class Variable {
	final static public short DATE = 0x01;
	final static public short TIME = 0x02;
	final static public short NUMERIC = 0x04;
	final static public short VAR_REF = 0x08;
	final static public int REF_ID = 0;                                 // reference index: id
	final static public int REF_MEMBER = 1;                             // reference index: member number

	public static ArrayList <Variable> array = new ArrayList<Variable>();

	public String name;
	public String constant;
	public String value;
	public int ref[] = {0, 0};
	public short type;				// DATE | TIME | NUMERIC | VAR_REF

/****************************************************************************/	

	//	constructor
	public Variable (String s) {
		name = s;
	}

/****************************************************************************/	

	//	find value in array, return variable if found else null
	public static Variable getVariable (String s) {
		return getVariable (array, s);
	}

	public static Variable getVariable (ArrayList <Variable> a, String s) {
		Variable var;

		int n = a.size();
		for (int i=0; i < n; i++) {
			var = a.get(i);
			// Names match exactly and the first match wins. Neither s nor a stored name may be
			// null, or compareTo throws.
			if (s.compareTo (var.name) == 0) {
				return var;
			}

		}
		return null;
	}


	//	return value of variable, null if not found
	public static String getVariableValue (String s) {
		Variable var = getVariable (array, s);

		if (var != null)	return var.value;
		return null;
	}


	//	set a variable
	public static void setVariable (Variable var) {

		//	find variable, if not found create new one
		Variable entry = Variable.getVariable (array, var.name);
		// type is copied only when the entry is first created. An existing entry keeps its type
		// even if var carries another.
		if (entry == null) {
			entry = new Variable (var.name);
			entry.type = var.type;
			entry.ref[REF_ID] = var.ref[REF_ID];
			entry.ref[REF_MEMBER] = var.ref[REF_MEMBER];
			array.add (entry);
		}

		//	get value
		if (entry.ref[REF_ID] != 0 && entry.ref[REF_MEMBER] != 0) {
			entry.value = PrintEngine.retrieveData (entry.ref[REF_ID], entry.ref[REF_MEMBER]);
		}
		else if ((entry.type & VAR_REF) != 0) {
			// With VAR_REF the constant names another variable. If no such variable exists, the
			// constant text itself becomes the value.
			Variable v = Variable.getVariable (array, var.constant);
			if (v != null) {
				entry.value = v.value;
			}
			else {
				entry.value = var.constant;
			}
		}
		else {
			entry.value = var.constant;
		}
	}

}
