/*
 * Resolves one "type|index" operand once, in the constructor: "n" takes the index as a literal,
 * "v" reads vars, "x" reads varsEx, "s" reads the variable numbered by vars[index] minus one, and
 * any other type gives 0.
 */
package game.interpreter;

import main.rbrs.XGameValue;

public class IEventMaker$IVarAdvancedControl$VarData {
    final IEventMaker$IVarAdvancedControl owner;
    public String type;
    public int valueIndex;
    public int value;

    public IEventMaker$IVarAdvancedControl$VarData(IEventMaker$IVarAdvancedControl outer, String v) {
        owner = outer;
        String[] vars = v.split("\\|");

        type = vars[0];
        valueIndex = Integer.valueOf(vars[1]);
        if (type.equals("n")) {
            value = valueIndex;
        } else if (type.equals("v")) {
            value = XGameValue.system.vars.GetVar(valueIndex);
        } else if (type.equals("x")) {
            value = XGameValue.system.varsEx.GetVar(valueIndex);
        } else if (type.equals("s")) {
            value = XGameValue.system.vars.GetVar(XGameValue.system.vars
                    .GetVar(valueIndex) - 1);
        } else {
            value = 0;
        }
    }
}
