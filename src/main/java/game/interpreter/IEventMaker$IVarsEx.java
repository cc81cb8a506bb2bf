/*
 * Applies one of six arithmetic operators to an EX variable in XGameValue.system.varsEx, using an
 * operand described by the current event's Argv. Init parses the arguments with DataToVar and
 * reloads EX variables with DSaveFile.LoadVarsEx. It then reads the current value, either directly
 * or through a normal variable holding the slot plus one, and computes the new value. Finally it
 * writes the value back and saves with SaveIVarsEx. Operand parsing and indexed lookups mostly
 * catch and print exceptions, then fall back to 0.
 */
package game.interpreter;

import android.text.TextUtils;

import es7xa.rt.XTimer;

import game.data.DSaveFile;

import java.util.Random;

import main.rbrs.XGameValue;
import main.rbrs.XServerTime;

/**
 * 扩展变量操作
 */
public class IEventMaker$IVarsEx extends IEventBase {
	final IEventMaker maker;

	/**
	 * These fields are reparsed on each Init, but a field keeps its earlier value when its branch
	 * is skipped or its parse fails without a reset, as randB does.
	 */
	int id = 0;
	int op = 0;
	int type = 0;
	/**
	 * True only when there are at least six arguments and Argv[5] is "1"; in that case id names a
	 * normal variable whose value minus one is the EX slot.
	 */
	boolean UserIndex = false;
	int idOrValue = 0;
	int randA = 0;
	int randB = 0;
	String taskInfo;

	public IEventMaker$IVarsEx(IEventMaker maker) {
		this.maker = maker;
	}

	private void DataToVar() {

		id = Integer.valueOf(maker.event.Argv[0]);
		op = Integer.valueOf(maker.event.Argv[1]);
		type = Integer.valueOf(maker.event.Argv[2]);
		// Random bounds come from "a|b", and b is not raised here, so the draw lies in a to b-1;
		// for example, "3|5" gives 3 or 4.
		if (type == 2) {// 随机数
			try {
				randA = Integer.valueOf(maker.event.Argv[3].split("\\|")[0]);
			} catch (Exception e) {
				e.printStackTrace();
				randA = 0;
			}
			try {
				randB = Integer.valueOf(maker.event.Argv[3].split("\\|")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (type == 9) {
					taskInfo = maker.event.Argv[3];
				} else {
					idOrValue = Integer.valueOf(maker.event.Argv[3]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				idOrValue = 0;
			}
		}
		if (maker.event.Argv.length >= 6) {
			UserIndex = maker.event.Argv[5].equals("1");
		} else {
			UserIndex = false;
		}
	}

	@Override
	public boolean Init() {
		DataToVar();

		// EX variables are reloaded before the read.
		DSaveFile.LoadVarsEx();

		int ExValue = 0;
		if (UserIndex) {
			try {
				ExValue = XGameValue.system.varsEx.GetVar(XGameValue.system.vars
						.GetVar(id) - 1);
			} catch (Exception e) {
				ExValue = 0;
				e.printStackTrace();
			}
		} else {
			try {
				ExValue = XGameValue.system.varsEx.GetVar(id);
			} catch (Exception e) {
				ExValue = 0;
				e.printStackTrace();
			}
		}
		// argValue starts at 1, so the time branches keep 1 when a lookup returns zero, or a
		// non-positive value for server time; unknown types end at 0.
		int argValue = 1;
		if (type == 0) {
			argValue = idOrValue;
		} else if (type == 1) {
			argValue = XGameValue.system.vars.GetVar(idOrValue);
		} else if (type == 2) {// 随机数
			Random random = new Random();
			argValue = random.nextInt((randB - randA)) + randA;
		} else if (type == 3) {// EX 变量
			argValue = XGameValue.system.varsEx.GetVar(idOrValue);
		} else if (type == 4) {// 变量索引
			try {
				argValue = XGameValue.system.vars.GetVar(XGameValue.system.vars
						.GetVar(idOrValue) - 1);
			} catch (Exception e) {
				argValue = 0;
				e.printStackTrace();
			}
		} else if (type == 5) {// 服务器时间
			if (idOrValue < 0 || idOrValue > 7) {
				argValue = 1;
			} else {
				int tmp = XServerTime.GetSystemTime(idOrValue);
				if (tmp > 0) {
					argValue = tmp;
				}
			}
		} else if (type == 9) { // 任务查询（taskinfo）
			if (TextUtils.isEmpty(taskInfo)) {
				argValue = 0;
			} else {
				String[] tmp = taskInfo.split("\\|");
				if (tmp.length < 2) {
					argValue = 0;
				} else {
					argValue = 0;
				}
			}
		} else if (type == 10) { // 本地时间
			if (idOrValue < 0 || idOrValue > 7) {
				argValue = 1;
			} else {
				int tmp = XTimer.GetSystemTime(idOrValue);
				if (tmp != 0) {
					argValue = tmp;
				}
			}
		} else {
			argValue = 0;
		}

		// Codes are 0 assign, 1 add, 2 subtract, 3 multiply, 4 divide and 5 remainder; other codes
		// store the value unchanged.
		switch (op) {
		case 0:
			ExValue = argValue; // =
			break;
		case 1:
			ExValue += argValue; // +
			break;
		case 2:
			ExValue = ExValue - argValue;// -
			break;
		case 3:
			ExValue *= argValue;// *
			break;
		case 4:
			// As for an ordinary variable, division or remainder by zero gives 0.
			ExValue = argValue != 0 ? ExValue / argValue : 0;// /
			break;
		case 5:
			ExValue = argValue != 0 ? ExValue % argValue : 0;// %
			break;
		default:
			break;
		}
		// Indexed writes catch and print any exception and leave the variable unchanged; direct
		// writes are not guarded.
		if (UserIndex) {// 索引设置
			try {
				XGameValue.system.varsEx.SetVar(XGameValue.system.vars.GetVar(id) - 1,
						ExValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			XGameValue.system.varsEx.SetVar(id, ExValue);
		}

		// Saving happens on every run, even when op was unrecognised.
		DSaveFile.SaveIVarsEx();
		return false;
	}
}
