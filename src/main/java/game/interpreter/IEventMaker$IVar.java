/*
 * Applies one arithmetic assignment to a game variable. DataToVar first reads the target number,
 * operator, operand source and the indirect flag from the event arguments; Init then reads the
 * target's current value, computes the operand from the chosen source, combines them and writes
 * the result back to the same slot. With UserIndex set, the slot is found through another variable
 * both when reading and when writing.
 */
package game.interpreter;

import android.text.TextUtils;

import es7xa.rt.XTimer;

import java.util.Random;

import main.rbrs.XGameValue;
import main.rbrs.XServerTime;

public class IEventMaker$IVar extends IEventBase {
    int id;
    int op;
    int type;
    int idOrValue;
    /**
     * When true the target is indirect: vars[id] holds a one-based variable number, so with
     * vars[4] = 10 and id 4 the command reads and writes vars[9].
     */
    boolean UserIndex;
    int type2;
    int op2;
    int randA;
    int randB;
    int showm;
    int idOrValue2;
    String taskInfo;


    @Override
    public boolean Init() {
        boolean ret = false;
        DataToVar();

        int tmp = 0;
        // Stays 1 when a time source is out of range or returns nothing usable.
        int value = 1;
        if (UserIndex) {
            try {
                tmp = XGameValue.system.vars.GetVar(XGameValue.system.vars
                        .GetVar(id) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                tmp = XGameValue.system.vars.GetVar(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == 0) {
            value = idOrValue;
        } else if (type == 1) {
            value = XGameValue.system.vars.GetVar(idOrValue);
        } else if (type == 2) {
            try {
                // Gives a number from randA up to randB - 1, so 3 and 7 give 3 to 6; if randB is
                // not above randA, nextInt throws and the operand becomes 0.
                value = new Random().nextInt(randB - randA) + randA;
            } catch (Exception e) {
                e.printStackTrace();
                value = 0;
            }
        } else if (type == 3) {
            value = XGameValue.system.varsEx.GetVar(idOrValue);
        } else if (type == 4) {
            value = XGameValue.system.vars
                    .GetVar(XGameValue.system.vars.GetVar(idOrValue) - 1);
        } else if (type == 5) { // 系统时间
            // Only fields 0 to 7 are queried, and only a positive result replaces the default of
            // 1.
            if ((idOrValue >= 0) && (idOrValue <= 7)) {
                int tmpTime = XServerTime.GetSystemTime(idOrValue);
                if (tmpTime > 0) {
                    value = tmpTime;
                }
            }
        } else if (type == 9) {
            if (!TextUtils.isEmpty(taskInfo) && taskInfo.split("\\|").length >= 2) {
                value = 0;
            } else {
                value = 0;
            }
        } else if (type == 10) {
            if (idOrValue >= 0 && idOrValue <= 7) {
                // Any non-zero result is used here, so negative values pass through unlike the
                // server-time source.
                int tmpTime = XTimer.GetSystemTime(idOrValue);
                if (tmpTime != 0) {
                    value = tmpTime;
                }
            }
        } else {
            // Source types not handled above give an operand of 0.
            value = 0;
        }
        // Operators 0 to 5 are assign, add, subtract, multiply, divide and remainder; int
        // arithmetic wraps on overflow, and an unknown operator writes the old value back
        // unchanged.
        switch (op) {
            case 0:
                tmp = value;
                break;
            case 1:
                tmp += value;
                break;
            case 2:
                tmp -= value;
                break;
            case 3:
                tmp *= value;
                break;
            case 4:
                // Dividing by zero sets the result to 0 instead of throwing; otherwise division
                // truncates toward zero, so -7 / 2 is -3.
                if (value != 0)
                    tmp /= value;
                else
                    tmp = 0;
                break;
            case 5:
                if (value != 0)
                    tmp %= value;
                else
                    tmp = 0;
                break;

        }
        if (UserIndex) {
            try {
                XGameValue.system.vars.SetVar(
                        XGameValue.system.vars.GetVar(id) - 1, tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                XGameValue.system.vars.SetVar(id, tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private void DataToVar() {
        // Argument layout: Argv[0] target, Argv[1] operator, Argv[2] source type, Argv[3] operand,
        // Argv[5] the indirect flag.
        id = Integer.valueOf(maker.event.Argv[0]);
        op = Integer.valueOf(maker.event.Argv[1]);
        type = Integer.valueOf(maker.event.Argv[2]);
        if (type == 2) {
            try {
                // The range is written "min|max"; a missing or unparsable part falls back to 0 or
                // 10, so "5" gives 5 to 9.
                String[] v = maker.event.Argv[3].split("\\|");
                randA = Integer.valueOf(v[0]);
            } catch (Exception e) {
                e.printStackTrace();
                randA = 0;
            }
            try {
                String[] v = maker.event.Argv[3].split("\\|");
                randB = Integer.valueOf(v[1]);
            } catch (Exception e) {
                e.printStackTrace();
                randB = 10;
            }
        } else if (type == 9) {
            taskInfo = maker.event.Argv[3];
        } else {
            // A decimal string is taken, cut to its whole part.
            idOrValue = Integer.valueOf((int) Float.parseFloat(maker.event.Argv[3]));
        }
        UserIndex = false;
        // Commands with fewer than six arguments are always direct.
        if (maker.event.Argv.length >= 6) {
            if (maker.event.Argv[5].equals("1"))
                UserIndex = true;
        }

    }

    public IEventMaker$IVar(IEventMaker maker) {
        super();
        this.maker = maker;
    }

    final IEventMaker maker;
}
