/*
 * Turns '@' script lines into Statement objects and then links them into a flow of jumps.
 * parseStatement splits a line with splitStatement, maps the two-letter code with extractCommand,
 * and passes the remaining tokens to one helper per command, which fills nData, sData, varName,
 * variable, control, tableRef or access. getVarData adds new variables to the shared
 * Variable.array, and later helpers look names up there, so lines must be parsed in script order.
 * After the whole list is parsed, setStatementFlow sets number, next and failedStatement, using
 * findMatchingControl to pair control statements. Errors show a dialog only when
 * AppController.argBackground() is false.
 */
package DataController.PrintController;

import Controller.AppController;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class Statement {
	/**
	 * Each command code is a distinct single bit, from 0x0001 up to 0x200000; parseStatement
	 * compares them as plain values.
	 */
	public static final int MASTER_TABLE = 0x0001;
	public static final int TEMPLATE = 0x0002;
	public static final int DIALOG = 0x0004;
	public static final int SET_VAR = 0x0008;
	
	public static final int CONTROL = 0x0010;
	
	public static final int SET_BLOCK = 0x0020;
	public static final int END_BLOCK = 0x0040;
	public static final int PRINT_DATA = 0x0080;
	public static final int PRINT_VAR_VALUE = 0x0100;
	public static final int PRINT_TEXT = 0x0200;
	public static final int SET_SORT = 0x0400;	
	public static final int SET_TABLE = 0x0800;
	public static final int SET_CRITERIUM = 0x1000;
	public static final int ACCESS_CONTROL = 0x2000;
	
	public static final int SET_FILENAME = 0x4000;
	public static final int SET_PATH = 0x8000;
	
	public static final int FINISH_DOC = 0x10000;
	public static final int SAVE_ONLY = 0x20000;
	public static final int SET_RECORD = 0x40000;
	
	public static final int PRINT_TODAY_DATE = 0x80000;
	public static final int PRINT_TODAY_TIME = 0x100000;
	
	public static final int SELECT_USER = 0x200000;
	
	/**
	 * setStatementFlow rewrites number to the list index and sets next to the index that runs
	 * afterwards, or -1 after END.
	 */
	public short number;
	public short next;
	
	public int command;
	/**
	 * nData[0] takes a getDataId result and nData[1] a member number; both stay 0 when the
	 * arguments do not supply them.
	 */
	public int nData[] = {0, 0}; // data id, member
	public String sData;	
	public String varName;
	public Control control;	
	public Variable variable;
	public TableReference tableRef;
	/**
	 * Filled only by getAccessData; it stays null for every other command.
	 */
	public ArrayList<String> access = null;

	public Statement(short num) {
		number = num;
	}
	
	/**
	 * Matching is exact and case-sensitive. An unknown code returns 0, which matches no case in
	 * parseStatement, so that statement keeps only its number and command 0.
	 */
	public static int extractCommand(String command) {
		if(command.compareTo("AC") == 0) {
			return ACCESS_CONTROL;
		} else if(command.compareTo("MT") == 0) {
			return MASTER_TABLE;
		} else if(command.compareTo("TE") == 0) {
			return TEMPLATE;
		} else if(command.compareTo("SD") == 0) {
			return DIALOG;
		} else if(command.compareTo("SV") == 0) {
			return SET_VAR;
		} else if(command.compareTo("CS") == 0) {
			return CONTROL;
		} else if(command.compareTo("SB") == 0) {
			return SET_BLOCK;
		} else if(command.compareTo("EB") == 0) {
			return END_BLOCK;
		} else if(command.compareTo("PD") == 0) {
			return PRINT_DATA;
		} else if(command.compareTo("PV") == 0) {
			return PRINT_VAR_VALUE;
		} else if(command.compareTo("PT") == 0) {
			return PRINT_TEXT;
		} else if(command.compareTo("SS") == 0) {
			return SET_SORT;
		} else if(command.compareTo("ST") == 0) {
			return SET_TABLE;
		} else if(command.compareTo("SC") == 0) {
			return SET_CRITERIUM;
		} else if(command.compareTo("SF") == 0) {
			return SET_FILENAME;	
		} else if(command.compareTo("SP") == 0) {
			return SET_PATH;				
		} else if(command.compareTo("FD") == 0) {
			return FINISH_DOC;
		} else if(command.compareTo("SO") == 0) {
			return SAVE_ONLY;
		} else if(command.compareTo("DT") == 0) {
			return PRINT_TODAY_DATE;
		} else if(command.compareTo("TM") == 0) {
			return PRINT_TODAY_TIME;
		} else if(command.compareTo("SR") == 0) {
			return SET_RECORD;
		} else if(command.compareTo("SU") == 0) {
			return SELECT_USER;
		}

		if(!AppController.argBackground()) {
			JOptionPane.showMessageDialog(null, "Command Not Found ("+command+")", "Print Engine", JOptionPane.ERROR_MESSAGE);
		}
		return 0;
	}

	/**
	 * An unknown code returns 0, and getExpression and getDataRef treat 0 as "not a data id".
	 */
	public static int getDataId(String string) {
		if(string.compareTo("FOCAR") == 0) {
			return 2;
		} else if(string.compareTo("FOCRT") == 0) {
			return 4;
		} else if(string.compareTo("FOCAT") == 0) {
			return 6;		
		} else if(string.compareTo("FOCDA") == 0) {
			return 24;
		} else if(string.compareTo("FOCFL") == 0) {
			return 8;		
		} else if(string.compareTo("FOCIB") == 0) {
			return 26;			
		} else if(string.compareTo("FOCSP") == 0) {
			return 10;			
		} else if(string.compareTo("FOCUP") == 0) {
			return 12;		
		} else if(string.compareTo("FOCRF") == 0) {
			return 14;				
		} else if(string.compareTo("FOCRS") == 0) {
			return 16;			
		} else if(string.compareTo("FOCSS") == 0) {
			return 22;			
		} else if(string.compareTo("FOCUS") == 0) {
			return 18;		
		} else if(string.compareTo("FOCRA") == 0) {
			return 30;				
		} else if(string.compareTo("FOCRD") == 0) {
			return 28;			
		} else if(string.compareTo("FOCDR") == 0) {
			return 32;			
		} else if(string.compareTo("FOCRR") == 0) {
			return 34;			
		} else if(string.compareTo("FOCFP") == 0) {
			return 36;		
		} else if(string.compareTo("FOCPP") == 0) {
			return 56;				
		} else if(string.compareTo("FOCP2") == 0) {
			return 58;			
		} else if(string.compareTo("FOCP3") == 0) {
			return 62;			
		} else if(string.compareTo("FOCSC") == 0) {
			return 68;
		}
		
		return 0;
	}
	
	//AC AREA_FOCUS ACCEES_CONTROL_*
	
	//MT MASTERTABLE
	//TE TEMPLATE
	//SD DIALOG
	//SV VARNAME:MEMBER
	//CS if VARNAME:MEMBER VALUE
	//PV VARNAME
	//PT TEXT
	//SO Only Save the Document
	
	public static Statement parseStatement(String line, short number) {
		// The line must not be empty, and splitStatement reads characters 1 and 2, so an '@' line
		// needs at least three characters; any other first character gives null.
		if(line.charAt(0) == '@') {
			Statement statement = new Statement(number);
	
			ArrayList<String>strings = splitStatement(line);	
			
			// The code token is removed so every helper finds its first argument at index 0.
			statement.command = extractCommand(strings.get(0));
			strings.remove(0);
			
			
			// Cases that read strings.get(0) directly need at least one argument token after the
			// code.
			switch(statement.command) {
				case MASTER_TABLE:
					statement.nData[0] = getDataId(strings.get(0));
					break;
				case TEMPLATE:
					statement.sData = strings.get(0);
					break;
				case DIALOG:
					getDialogData(statement, strings);
					break;
				case SET_VAR:
					getVarData(statement, strings);
					break;
				case CONTROL:
					getControlData(statement, strings);
					break;	
					
				case SET_BLOCK:
					statement.sData = strings.get(0);
					break;
				case END_BLOCK:
					statement.sData = strings.get(0);
					break;
				case PRINT_DATA:
					Statement.getDataRef(statement, strings);
					break;
				case PRINT_VAR_VALUE:
					statement.sData = strings.get(0);
					break;
					
				case PRINT_TEXT:
					statement.sData = strings.get(0);
					break;
				case SET_SORT:
					getDataRef(statement, strings);
					break;
				case SET_TABLE:
					getTableData(statement, strings);
					break;
				case SET_CRITERIUM:
					getCriteriaData(statement, strings);
					break;
				case ACCESS_CONTROL:
					getAccessData(statement, strings);
					break;	
					
				case SET_FILENAME:
					getFilenameData(statement, strings);
					break;
				case SET_PATH:
					getPathData(statement, strings);
					break;		

				case PRINT_TODAY_DATE:
					// date2String returns date and time parts; index 0 is the date, taken in the
					// system time zone when the line is parsed, not when it is printed.
					statement.sData = DateTime.date2String(DateTime.nowDateInTimezone(AppController.sysPref.timeZone), 'E', true)[0];
					break;
				case PRINT_TODAY_TIME:
					// Index 1 of the same result gives the time part, also fixed at parse time.
					statement.sData = DateTime.date2String(DateTime.nowDateInTimezone(AppController.sysPref.timeZone), 'E', true)[1];
					break;	
					
				case SET_RECORD:
					statement.nData[0] = getDataId(strings.get(0));
					break;	
					
				case SELECT_USER:
					statement.varName = strings.get(0);
					break;						
			}
			
			return statement;
			
		} else {
			return null;
		}
	}
	
	public static ArrayList<String> splitStatement(String line) {
		ArrayList<String>strings = new ArrayList<String>();
		String aux = line;
		char chars[] = line.toCharArray();
	    boolean quotes = false;
	    boolean squote = false;
	    boolean braces = false;
	    
	    strings.add(String.valueOf(chars[1]) + String.valueOf(chars[2]));
	    
	    for(int i = 3; i < chars.length; i++) {
			// Quote characters are not kept in tokens; a '"' inside single quotes is kept as text,
			// so that is the only way a token can contain a double quote.
			if(chars[i] == '"' && !squote) {
				if(!quotes) {
					quotes = true;
				} else {
					// The closing quote adds its content even when it is empty, and a following
					// space then adds an empty token too.
					strings.add(aux);
					aux = "";
					quotes = false;
				}
			} else if(chars[i] == '\'' && !quotes) {
				if(!squote) {
					squote = true;
				} else {
					strings.add(aux);
					aux = "";
					squote = false;
				}				
			} else if(chars[i] == '#' && !squote && !quotes) {
				// '#' outside quotes ends the line; anything collected in aux since the last
				// separator is dropped.
				return strings;
			} else if(chars[i] == '{' && !squote && !quotes) {
				// A second '{' or a '}' without an opening '{' clears the list, so the caller gets
				// an empty list after the dialog.
				if(braces) {
					strings.clear();
					if(!AppController.argBackground()) {
						JOptionPane.showMessageDialog(null, "Unmatched '{'", "Print Engine", JOptionPane.ERROR_MESSAGE);
					}
					return strings;
				}
				braces = true;
				aux = "";
			} else if(chars[i] == '}' && !squote && !quotes) {
				if(braces) {
					// The first matching '}' ends parsing, so text after it is ignored.
					braces = false;
					strings.add(aux);
					return strings;
				}
				strings.clear();
				if(!AppController.argBackground()) {
					JOptionPane.showMessageDialog(null, "Unmatched '}'", "Print Engine", JOptionPane.ERROR_MESSAGE);
				}
				return strings;
			} else if(chars[i] == ' ' && !squote && !quotes) {
				// A space always adds aux, even when it is empty, so repeated spaces give empty
				// tokens; a comma adds aux only when it is not empty.
				strings.add(aux);
				aux = "";				
			} else if(chars[i] == ',' && !squote && !quotes) {
				if(aux != null && aux.length() > 0) {
					strings.add(aux);
				}
				aux = "";				
			} else {
				aux += String.valueOf(chars[i]);
			}			
	    }
		
		// A line that ends without '}' returns here, and the last unfinished token is not added.
		return strings;
	}
	
	// table id followed by up to two ID:MEMBER references
	public static void getTableData(Statement statement, ArrayList<String>strings) {
		// tableRef is created only when missing. nData[0] gets the table id; then one or two
		// tokens fill the FIRST and SECOND rows, and each of those tokens must contain ':' because
		// sData[1] is read.
		String sData[] = {null, null}; // ID:MEMBER
		
		if(statement.tableRef == null) {
			statement.tableRef = new TableReference();
		}
		
		statement.nData[0] = getDataId(strings.get(0));
		strings.remove(0);
		if(strings.size() < 1) {
			return;
		}
		
		sData = strings.get(0).split(":");
		strings.remove(0);
		statement.tableRef.ref[TableReference.FIRST][TableReference.REF_ID] = getDataId(sData[0]);
		statement.tableRef.ref[TableReference.FIRST][TableReference.REF_MEMBER] = Numbers.string2Int(sData[1]);
		if(strings.size() > 0) {
			sData = strings.get(0).split(":");
			strings.remove(0);
			statement.tableRef.ref[TableReference.SECOND][TableReference.REF_ID] = getDataId(sData[0]);
			statement.tableRef.ref[TableReference.SECOND][TableReference.REF_MEMBER] = Numbers.string2Int(sData[1]);
		}
	}	
	
	/**
	 * Needs at least two tokens: the first goes to sData and the second to varName, and an
	 * optional third is read as a number into nData[0]. With fewer tokens the statement is left
	 * unfilled.
	 */
	public static void getDialogData(Statement statement, ArrayList<String>strings) {
		if(strings.size() < 2) {
			if(!AppController.argBackground()) {
				JOptionPane.showMessageDialog(null, "Invalid Dialog Parameters (<2)", "Print Engine", JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		
		statement.sData = strings.get(0);
		statement.varName = strings.get(1);
		if(strings.size() > 2) {
			statement.nData[0] = Numbers.string2Int(strings.get(2));
		} 
	}	
	
	/**
	 * A registered variable name comes first. Otherwise an ID:MEMBER token fills nData, and any
	 * other text is kept as a literal in sData.
	 */
	public static void getFilenameData(Statement statement, ArrayList<String>strings) {
		
		Variable var = Variable.getVariable(Variable.array, strings.get(0));
		if(var != null) {
			statement.variable = var;
		} else {
			String value = strings.get(0);
			
			if(value.contains(":")) {
				String sData[] = {null, null}; // ID:MEMBER
				sData = value.split(":");
				statement.nData[0] = getDataId(sData[0]);
				statement.nData[1] = Numbers.string2Int(sData[1]);
			} else {
				statement.sData = value;
			}
		}
	}
	
	/**
	 * Resolves its argument in the same order as getFilenameData: variable, then ID:MEMBER, then
	 * literal.
	 */
	public static void getPathData(Statement statement, ArrayList<String>strings) {
		
		Variable var = Variable.getVariable(Variable.array, strings.get(0));
		if(var != null) {
			statement.variable = var;
		} else {
			String value = strings.get(0);
			
			if(value.contains(":")) {
				String sData[] = {null, null}; // ID:MEMBER
				sData = value.split(":");
				statement.nData[0] = getDataId(sData[0]);
				statement.nData[1] = Numbers.string2Int(sData[1]);
			} else {
				statement.sData = value;
			}
		}
	}
	

	/**
	 * Reuses a registered Variable when the name exists, so several SV lines change one shared
	 * object. Only a new one is added to Variable.array, on both return paths. Type flags are ORed
	 * in and never cleared, so a reused variable keeps earlier DATE, TIME or VAR_REF bits.
	 */
	public static void getVarData(Statement statement, ArrayList<String>strings) {
		Variable var = Variable.getVariable(Variable.array, strings.get(0));
		boolean newRecord = true;
		if(var == null) {
			statement.variable = new Variable(strings.get(0));
		} else {
			statement.variable = var;
			newRecord = false;
		}
		
		// A value token is required at index 1.
		String value = strings.get(1);
		
		if(value.contains(":")) {
			String sData[] = {null, null}; // ID:MEMBER
			sData = value.split(":");
			
			// With ':' and a third token, the raw ID:MEMBER text becomes the constant and only
			// "time" is checked; "date" has no effect on this path because it returns early.
			if(strings.size() > 2) {
				if(strings.get(2).compareTo("time") == 0) {
					statement.variable.type |= Variable.TIME;
				}
						
				statement.variable.constant = strings.get(1);
				
				if(newRecord == true) {
					Variable.array.add(statement.variable);
				}
				return;
			}
			
			// Example "FOCAR:3": ref becomes {2, 3} from getDataId and string2Int.
			statement.variable.ref[Variable.REF_ID] = getDataId(sData[0]);
			statement.variable.ref[Variable.REF_MEMBER] = Numbers.string2Int(sData[1]);
		} else {
			
			// The constant keeps the raw text either way; VAR_REF marks that it names a variable
			// already registered when this line is parsed.
			Variable vVal = Variable.getVariable(Variable.array, value);
			statement.variable.constant = value;
			
			if(vVal != null) {
				// value names another variable
				statement.variable.type |= Variable.VAR_REF;
			}
		}
		
		
		if(strings.size() > 2) {
			String aux = strings.get(2);
			
			if(aux.compareTo("date") == 0) {
				statement.variable.type |= Variable.DATE;
			}
			
			if(aux.compareTo("time") == 0) {
				statement.variable.type |= Variable.TIME;
			}			
		}
		
		if(newRecord == true) {
			Variable.array.add(statement.variable);
		}
	}
	
	public static void getControlData(Statement statement, ArrayList<String>strings) {
		statement.control = new Control();
		
			
		// The control code is removed first so getExpression sees its left operand at index 0.
		statement.control.command = Control.extractControlCommand(strings.get(0));
		strings.remove(0);
		
		
			// WHILE, RESET, IF and CALC parse an operand-operator-operand expression. COPY_BLOCK
			// and SKIP_BLOCK store a block name with double quotes removed. Other control codes
			// get no operands.
			switch(statement.control.command) {
				case Control.WHILE: // while
				case Control.RESET:
					getExpression(statement.control, strings);
					break;
				case Control.IF: // if
					getExpression(statement.control, strings);
					break;
				case Control.COPY_BLOCK: // copy block
				case Control.SKIP_BLOCK: // skip block
					String aux = strings.get(0);
					aux = aux.replaceAll("\"", "");
					statement.control.strExpression[0] = aux;
					break;
				case Control.CALC:
					getExpression(statement.control, strings);
					break;
			}

	}
	
	/**
	 * Needs three tokens, taken in order: a data id into nData[0], a member into nData[1], then a
	 * value.
	 */
	public static void getCriteriaData(Statement statement, ArrayList<String>strings) {
		String aux = strings.get(0);
		strings.remove(0);

		statement.nData[0] = getDataId(aux);
		aux = strings.get(0);
		strings.remove(0);
		statement.nData[1] = Numbers.string2Int(aux);
		aux = strings.get(0);
		strings.remove(0);
		
		// The value is read as ID:MEMBER into tableRef FIRST. Failing that, if it is not a
		// registered variable it goes to sData as text, and if it is one, its name goes to
		// varName.
		if(aux.contains(":")) {
			String sData[] = {null, null}; // ID:MEMBER
			sData = aux.split(":");
			if(statement.tableRef == null) {
				statement.tableRef = new TableReference();
			}
			statement.tableRef.ref[TableReference.FIRST][TableReference.REF_ID] = getDataId(sData[0]);
			statement.tableRef.ref[TableReference.FIRST][TableReference.REF_MEMBER] = Numbers.string2Int(sData[1]);
		} else if(Variable.getVariable(Variable.array, aux) == null) {
			aux.replaceAll("\"", "");
			statement.sData = aux;
		} else {
			statement.varName = aux;
		}
	}	
	
	//AC AREA_FOCUS ACCEES_CONTROL_*
	public static void getAccessData(Statement statement, ArrayList<String>strings) {
		// The first token is the area data id; each remaining non-empty token is an access name.
		// An existing list is cleared, so a statement keeps only its latest set.
		String aux = strings.get(0);
		int i;
		
		strings.remove(0);
		
		statement.nData[0] = getDataId(aux);
		if(statement.access == null) {
			statement.access = new ArrayList<String>();
		} else {
			statement.access.clear();
		}
		
		for(i = 0; i < strings.size(); i++) {
			aux = strings.get(i);
			if(aux != null && aux.length() > 0) {
				statement.access.add(aux);
			}			
		}		
	}	
	
	// operand types: 1 data id, 2 ID:MEMBER, 4 string, 8 variable
	public static void getExpression(Control control, ArrayList<String>strings) {
		// Tokens are removed from the front as they are read. The left operand type follows the
		// first match: ':' gives REF_DATA, a known code gives REF_ID, a double quote gives
		// REF_STRING, and anything else gives REF_VAR_VALUE without checking the registry.
		String aux = strings.get(0);
		strings.remove(0);
		
		if(aux.contains(":")) {
			String sData[] = {null, null}; // ID:MEMBER
			sData = aux.split(":");
			control.type[0] = Control.REF_DATA;
			control.numExpression[0][0] = getDataId(sData[0]);
			control.numExpression[0][1] = Numbers.string2Int(sData[1]);
		} else {
			int num = getDataId(aux);
			if(num != 0) {
				control.type[0] = Control.REF_ID;
				control.numExpression[0][0] = num;
			} else if(aux.contains("\"")) { //String!!
				control.type[0] = Control.REF_STRING;
				aux = aux.replaceAll("\"", "");
				control.strExpression[0] = aux;
			} else {
				control.type[0] = Control.REF_VAR_VALUE;
				control.strExpression[0] = aux;
			}
		}
		
		// With no second token, aux still holds the left operand, so the operator tests run on it.
		// Example: a lone "true" becomes REF_VAR_VALUE "true" and also sets LOGICAL_TRUE.
		if(strings.size() > 0) {
			aux = strings.get(0);
			strings.remove(0);
		}
		
		// Matching is exact; an unknown token leaves control.operator unchanged.
		if(aux != null && aux.length() > 0) {
			if(aux.compareTo("==") == 0) {
				control.operator = Control.EQUAL;
			} else if(aux.compareTo("!=") == 0) {
				control.operator = Control.NOT_EQUAL;
			} else if(aux.compareTo("<=") == 0) {
				control.operator = Control.LESS_EQUAL;
			} else if(aux.compareTo("<") == 0) {
				control.operator = Control.LESS_THAN;
			} else if(aux.compareTo(">=") == 0) {
				control.operator = Control.GREATER_EQUAL;
			} else if(aux.compareTo(">") == 0) {
				control.operator = Control.GREATER_THAN;
			} else if(aux.compareTo("++") == 0) {
				control.operator = Control.INCREMENT;
			} else if(aux.compareTo("--") == 0) {
				control.operator = Control.DECREMENT;
			} else if(aux.compareTo("+") == 0) {
				control.operator = Control.ADD;
			} else if(aux.compareTo("-") == 0) {
				control.operator = Control.SUBTRACT;
			} else if(aux.compareTo("*") == 0) {
				control.operator = Control.MULTIPLY;
			} else if(aux.compareTo("/") == 0) {
				control.operator = Control.DIVIDE;
			} else if(aux.compareTo("true") == 0) {
				control.operator = Control.LOGICAL_TRUE;
			} else if(aux.compareTo("false") == 0) {
				control.operator = Control.LOGICAL_FALSE;
			}
		}
		
		// Unary forms such as "x ++" stop here and leave operand 1 unset.
		if(strings.isEmpty()) {
			return;
		}
		
		aux = strings.get(0);
		strings.remove(0);
		// Unlike the left operand, REF_DATA on the right needs both a double quote and ':'; a
		// plain ID:MEMBER falls through to the later tests.
		if(aux.contains("\"") && aux.contains(":")) {
			String sData[] = {null, null}; // ID:MEMBER
			sData = aux.split(":");
			control.type[1] = Control.REF_DATA;
			control.numExpression[1][0] = getDataId(sData[0]);
			control.numExpression[1][1] = Numbers.string2Int(sData[1]);
		} else if(getDataId(aux) != 0) {
			control.type[1] = Control.REF_ID;
			control.numExpression[1][0] = getDataId(aux);
		} else if(aux.contains("\"")) { //String!!
			control.type[1] = Control.REF_STRING;
			aux = aux.replaceAll("\"", "");
			control.strExpression[1] = aux;
		} else if(aux.contains("true")) {
			control.operator = Control.LOGICAL_TRUE;
		} else if(aux.contains("false")) {
			control.operator = Control.LOGICAL_FALSE;
		} else if(Variable.getVariable(Variable.array, aux) != null) {
			control.type[1] = Control.REF_VAR_VALUE;
			control.strExpression[1] = aux;
		} else {
			control.type[1] = Control.REF_STRING;
			aux.replaceAll("\"", "");
			control.strExpression[1] = aux;
		}
	}	
	
	/**
	 * Used by PRINT_DATA and SET_SORT. Either one ID:MEMBER token, or a code token followed by an
	 * optional member token; an unknown code leaves nData[0] as it was.
	 */
	public static void getDataRef(Statement statement, ArrayList<String>strings) {
		String aux = strings.get(0);
		if(aux.contains(":")) {
			String sData[] = {null, null}; // ID:MEMBER
			sData = aux.split(":");
			statement.nData[0] = getDataId(sData[0]);
			statement.nData[1] = Numbers.string2Int(sData[1]);
		} else {
			int id = getDataId(aux);
			if(id != 0) {
				statement.nData[0] = id;
			}
			if(strings.size() > 1) {
				int mem = Numbers.string2Int(strings.get(1));
				statement.nData[1] = mem;
			}
		}
	}	
	
	public static void setStatementFlow(ArrayList<Statement> statements) {
		int i;
		Statement current = null;
		int lastIf = 0;
		int whileId = 0;
		
		// The first pass makes number equal to the list index and next fall through to the
		// following index; the last statement's next equals the list size.
		for(i = 0; i < statements.size(); i++) {
			current = statements.get(i);
			current.number = (short)(i);
			current.next = (short)(i + 1);
		}

		for(i = 0; i < statements.size(); i++) {
			current = statements.get(i);
			if(current.command == Statement.CONTROL) {
				// failedStatement skips past the matching END_CONDITION, whose next is pointed
				// back at the WHILE so each pass re-tests the condition. lastIf and whileId record
				// this loop for a later BREAK.
				if(current.control.command == Control.WHILE) { // while
					lastIf = i;
					whileId = i;
					Statement retControl = findMatchingControl(statements, i, false);
					if(retControl != null) {
						current.control.failedStatement = retControl.number + 1;
						
						// the closing statement jumps back to the loop head
						retControl.next = (short)(i); 
						lastIf = retControl.number;
						// The closing statement gets a copy of the WHILE's first operand id.
						retControl.control.numExpression[0][0] = current.control.numExpression[0][0];

					}				
				} else if(current.control.command == Control.IF) { // if
					// With modeElse false the search also stops at an ELSE on the same level.
					// Example [0 IF, 1 PT, 2 ELSE, ...]: the IF raises the depth to 1, PT has no
					// control, and the ELSE at depth 1 is returned, so failedStatement is 3, the
					// first statement of the else branch.
					Statement retControl = findMatchingControl(statements, i, false);
					if(retControl != null) {
						current.control.failedStatement = retControl.number + 1;
					}				
				} else if(current.control.command == Control.ELSE) { // else
					// Starting at depth 1, the search finds the END_CONDITION that closes this
					// branch. If another ELSE follows it, the search repeats from there, so
					// failedStatement lands after the whole chain.
					Statement retControl = findMatchingControl(statements, i, true);
					
					if(retControl != null) {
						int elseIndex = statements.indexOf(retControl) + 1;
						
						if(statements.size() > elseIndex) {
							Statement info = statements.get(elseIndex);
							if(info.control != null && info.control.command == Control.ELSE) {
								retControl = findMatchingControl(statements, info.number, true);
							}
						}
						
						if(retControl == null) {
							if(!AppController.argBackground()) {
								JOptionPane.showMessageDialog(null, "No Matching control found (else)", "Print Engine", JOptionPane.ERROR_MESSAGE);
							}
						} else {
							current.control.failedStatement = retControl.number + 1;
						}
					}
				} else if(current.control.command == Control.BREAK) { // break
					// lastIf starts at 0, so a BREAK before any WHILE uses statement 0. next jumps
					// to just after the recorded closing statement, and failedStatement holds the
					// loop head index.
					Statement retControl = statements.get(lastIf);
					
					if(retControl.control != null && retControl.control.command == Control.ELSE) {
						retControl = findMatchingControl(statements, statements.get(lastIf + 1).number, true);
					}
					
					current.next = (short)(retControl.number + 1);
					
					current.control.failedStatement = whileId;
				} else if(current.control.command == Control.END) { // end
					// A next of -1 marks the end of the flow.
					current.next = -1;
				}
			}				
		}			
	}
	
	/**
	 * Prints number and next to standard output for each statement, plus the failed target, block
	 * name or text where one applies. Commands not listed print nothing, and SET_VAR entries need
	 * a variable.
	 */
	public static void debugStatementFlow(ArrayList<Statement> statements) {
		int i;
		
		for(i = 0; i < statements.size(); i++) {
			Statement current = statements.get(i);
			switch(current.command) {
				case Statement.MASTER_TABLE:
					System.out.println("MASTER_TABLE: " + current.number + " " + current.next);
					break;
				case Statement.TEMPLATE:
					System.out.println("TEMPLATE: " + current.number + " " + current.next);
					break;
				case Statement.DIALOG:
					System.out.println("DIALOG: " + current.number + " " + current.next);
					break;
				case Statement.SET_VAR:
					System.out.println("SET_VAR: " + current.number + " " + current.next + " " + current.variable.name);
					break;
				case Statement.CONTROL:
					if(current.command == Statement.CONTROL) {
						switch(current.control.command) {
							case Control.WHILE:
								System.out.println("WHILE: " + current.number + " " + current.next + " " + current.control.failedStatement);
								break;
							case Control.IF:
								System.out.println("IF: " + current.number + " " + current.next + " " + current.control.failedStatement);
								break;
							case Control.ELSE:
								System.out.println("ELSE: " + current.number + " " + current.next + " " + current.control.failedStatement);
								break;
							case Control.BREAK:
								System.out.println("BREAK: " + current.number + " " + current.next + " " + current.control.failedStatement);
								break;
							case Control.END_CONDITION:
								System.out.println("END_CONDITION: " + current.number + " " + current.next);
								break;
							case Control.COPY_BLOCK:
								System.out.println("COPY_BLOCK: " + current.number + " " + current.next + " " + current.control.strExpression[0]);
								break;
							case Control.SKIP_FIELD:
								System.out.println("SKIP_FIELD: " + current.number + " " + current.next);
								break;
							case Control.SKIP_BLOCK:
								System.out.println("SKIP_BLOCK: " + current.number + " " + current.next + " " + current.control.strExpression[0]);
								break;
							case Control.END:
								System.out.println("END: " + current.number + " " + current.next);
								break;
							default:
								System.out.println("Unknown Control: " + current.number + " " + current.next);
						}
					}
					break;
				case Statement.SET_BLOCK:
					System.out.println("SET_BLOCK: " + current.number + " " + current.next + " " + current.sData);
					break;
				case Statement.END_BLOCK:
					System.out.println("END_BLOCK: " + current.number + " " + current.next + " " + current.sData);
					break;
				case Statement.PRINT_DATA:
					System.out.println("PRINT_DATA: " + current.number + " " + current.next);
					break;
				case Statement.PRINT_VAR_VALUE:
					System.out.println("PRINT_VAR_VALUE: " + current.number + " " + current.next + current.sData);
					break;
				case Statement.PRINT_TEXT:
					System.out.println("PRINT_TEXT: " + current.number + " " + current.next + current.sData);
					break;
				case Statement.SET_SORT:
					System.out.println("SET_SORT: " + current.number + " " + current.next);
					break;
				case Statement.SET_TABLE:
					System.out.println("SET_TABLE: " + current.number + " " + current.next);
					break;					
			}
		}
	}
	
	/**
	 * Linear search by number; after setStatementFlow this equals the list index. Returns null
	 * when no statement has that number.
	 */
	public static Statement getStatement(ArrayList<Statement> statements, short num) {
		int i, size = statements.size();
		
		for(i = 0; i < size; i++) {
			Statement statement = statements.get(i);
			if(statement.number == num) {
				return statement;
			}
		}
		
		return null;
	}
	
	/**
	 * Tracks nesting depth from index, which is included, so the opening statement counts itself.
	 * modeElse starts at depth 1 for a search from inside an else. Statements without control are
	 * skipped. The statement that brings the depth to 0 is returned, or null if the depth never
	 * balances.
	 */
	public static Statement findMatchingControl(ArrayList<Statement> statements, int index, boolean modeElse) {
		int ifs = 0;
		int i, size = statements.size();
		
		if(modeElse == true) {
			ifs++;
		}
		
		for(i = index; i < size; i++) {
			Statement statement = statements.get(i);

			if(statement.control != null) {
				// Without modeElse, an ELSE at depth 1 belongs to the opening statement and ends
				// the search.
				if(statement.control.command == Control.ELSE && modeElse == false && ifs == 1) {
					return statement;
				}
				
				// while or if opens a level
				if((statement.control.command & Control.CONDITIONAL) != 0) {
					ifs++;
				}
				
				// end condition closes a level
				if(statement.control.command == Control.END_CONDITION) {
					ifs--;
				}
				
				if(ifs == 0) {
					return statement;
				}
			}
		}
		
		return null;		
	}
	
	/**
	 * Starts at depth 1, so index should be the first statement inside the block. Returns the
	 * first ELSE at depth 1 or the END_CONDITION that brings the depth to 0, and null if neither
	 * is found.
	 */
	public static Statement findNextEndConditional(ArrayList<Statement> statements, int index) {
		int ifs = 1;
		int i, size = statements.size();
		
		for(i = index; i < size; i++) {
			Statement statement = statements.get(i);
			
			if(statement.control != null) {
				if(statement.control.command == Control.ELSE && ifs == 1) {
					return statement;
				}
				
				if((statement.control.command & Control.CONDITIONAL) != 0) {
					ifs++;
				}
				
				if(statement.control.command == Control.END_CONDITION) {
					ifs--;
				}
				
				if(ifs == 0) {
					return statement;
				}
			}
		}
		
		return null;		
	}	
}
