/*
 * Runs an advanced variable command that computes result (op1)= ( A (op2) B ) from the current
 * event's Argv strings and writes the result back to a game variable. Init clears the operands and
 * operators, then calls DataToVer. DataToVer resolves operand A and, unless operator 2 is -1,
 * operand B, loads the target's current value, combines them and stores the result. The target is
 * a normal variable in XGameValue.system.vars or an EX variable in varsEx. It is addressed
 * directly or through an index variable whose value minus one is the slot. Only EX writes are
 * followed by DSaveFile.SaveIVarsEx.
 */
package game.interpreter;

import android.text.TextUtils;

import es7xa.rt.XTimer;

import game.data.DSaveFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.rbrs.XServerTime;

/**
 * 变量高级操作
 *         结果 (运算1)= ( A (运算2) B )
 */
public class IEventMaker$IVarAdvancedControl extends IEventBase {
	
	/**
	 * Owner whose current event supplies the Argv strings parsed on each Init.
	 */
	final IEventMaker maker;
	
	private int valueResult;//结果
	private int resultIndex;//结果索引
	/**
	 * Read from Argv[5]; when true, the slot read and written is the value stored in resultIndex
	 * minus one.
	 */
	private boolean isIndex = false;//结果是否是索引
	/**
	 * Set when Argv[0] carries the EX| prefix; selects varsEx instead of vars for both the read
	 * and the write of the result.
	 */
	private boolean isEx = false;
	
	/**
	 * Operator 1 codes are 0 assign, 1 add, 2 subtract, 3 multiply, 4 divide and 5 remainder; any
	 * other code writes the current value back unchanged.
	 */
	private int OperatorA;//运算1
	private int valueA;
	/**
	 * Source type of A: 0 constant, 1 variable, 2 random range, 3 EX variable, 4 indexed variable,
	 * 5 server time, 6 DRemberValue.Folwers, 7 list maximum, 8 list minimum, 10 local time.
	 */
	private int OperatorTypeA;//类型
	
	/**
	 * Operator 2 codes are 0 add, 1 subtract, 2 multiply, 3 divide and 4 remainder; -1 means there
	 * is no B operand, and any other code makes Value 0.
	 */
	private int OperatorB;//运算2
	private int valueB;
	private int OperatorTypeB;//类型
	
	public IEventMaker$IVarAdvancedControl(IEventMaker maker) {
		this.maker = maker;
	}

	/**
	 * 运算2 为 -1 时: 结果 (运算1)= A;
	 * 否则: 结果 (运算1)= (A (运算2) B);
	 */
	private void DataToVer() {
		// Argv[0] is either a plain variable number or "EX|n", where the part after the bar is the
		// EX variable number; for example, "EX|12" gives isEx true and resultIndex 12.
		String Result = maker.event.Argv[0];
		if (Result.contains("EX|")) {
			isEx = true;
			resultIndex = Integer.valueOf(Result.split("\\|")[1]);
		} else {
			resultIndex = Integer.valueOf(Result);
		}
		
		OperatorA = Integer.valueOf(maker.event.Argv[1]);
		OperatorTypeA = Integer.valueOf(maker.event.Argv[2]);
		if(OperatorTypeA == 0){//常量
			valueA = Integer.valueOf(maker.event.Argv[3]);
		}else if(OperatorTypeA == 1){//变量
			valueA = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[3]));
		}else if (OperatorTypeA == 2) {// 随机数
			// Both ends of the range "lo|hi" are included, because hi is raised by one to offset
			// nextInt's exclusive bound; for example, "3|5" becomes nextInt(3)+3, which is 3, 4 or
			// 5.
			String[] ransList = maker.event.Argv[3].split("\\|");
			int Rand1 = Integer.valueOf(ransList[0]);
			int Rand2 = Integer.valueOf(ransList[1]) + 1;
			valueA = new Random().nextInt((Rand2 - Rand1)) + Rand1;
		} else if (OperatorTypeA == 3) {// EX 变量
			valueA = XGameValue.system.varsEx.GetVar(Integer.valueOf(maker.event.Argv[3]));
		} else if (OperatorTypeA == 4) {// 变量索引
			// Indirect read: the value held by variable Argv[3], minus one, is the variable
			// actually read, so a stored 4 reads variable 3.
			valueA = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[3]))-1);
		} else if (OperatorTypeA == 5) {// 服务器时间
			int TimeType = Integer.valueOf(maker.event.Argv[3]);
			// A time type outside 0..7 yields 1, and a server time of zero or below is also
			// replaced by 1, so A is at least 1 in this branch.
			if(TimeType < 0 || TimeType > 7){
				valueA = 1;
			}else{
				valueA = XServerTime.GetSystemTime(TimeType);
				if (valueA <= 0) {
					valueA = 1;
				}
			}
		} else if (OperatorTypeA == 6) {// 关注者数
			valueA = DRemberValue.Folwers;
		} else if (OperatorTypeA == 7) {// 取列表最大值
			// Each comma-separated item becomes a VarData whose value field GetValue compares;
			// type 0 selects the maximum.
			String[] tmp = maker.event.Argv[3].split(",");
			List<IEventMaker$IVarAdvancedControl$VarData> list = new ArrayList<IEventMaker$IVarAdvancedControl$VarData>();
			for(String s : tmp){
				list.add(new IEventMaker$IVarAdvancedControl$VarData(this, s));
			}
			valueA = GetValue(0, list);
		} else if (OperatorTypeA == 8) {// 取列表最小值
			String[] tmp = maker.event.Argv[3].split(",");
			List<IEventMaker$IVarAdvancedControl$VarData> list = new ArrayList<IEventMaker$IVarAdvancedControl$VarData>();
			for(String s : tmp){
				list.add(new IEventMaker$IVarAdvancedControl$VarData(this, s));
			}
			valueA = GetValue(1, list);
		} else if(OperatorTypeA == 9){
			String taskInfo = maker.event.Argv[3];
			if (!TextUtils.isEmpty(taskInfo)) {
				String[] tmp = taskInfo.split("\\|");
				if(tmp.length >= 2){
					valueB = 0;
				}
			}
		} else if (OperatorTypeA == 10) { // 本地时间
			int TimeType = Integer.valueOf(maker.event.Argv[3]);
			if(TimeType < 0 || TimeType > 7){
				valueA = 1;
			}else{
				// Local time comes from XTimer, and only an exact zero is replaced by 1, whereas
				// the server-time branch also replaces negative values.
				valueA = XTimer.GetSystemTime(TimeType);
				if (valueA == 0) {
					valueA = 1;
				}
			}
		} else {//未知类型，归零
			// An unknown source type turns operator 1 into assignment with A at 0, so the stored
			// value is 0 without a B operand, or whatever operator 2 makes of 0 and B.
			OperatorA = 0;
			valueA = 0;
		}
		
		
		isIndex  = maker.event.Argv[5].equals("1");
		
		OperatorB = Integer.valueOf(maker.event.Argv[6]);//运算2
		// The target's current value is loaded before combining, so that operators 1 to 5 act on
		// it.
		if(isIndex){
			if (isEx) {
				valueResult = XGameValue.system.varsEx.GetVar(XGameValue.system.varsEx
						.GetVar(resultIndex) - 1);
			} else {
				valueResult = XGameValue.system.vars.GetVar(XGameValue.system.vars
					.GetVar(resultIndex) - 1);
			}
		}else{
			if (isEx) {
				valueResult = XGameValue.system.varsEx.GetVar(resultIndex);
			} else {
				valueResult = XGameValue.system.vars.GetVar(resultIndex);
			}
		}
		
		// Operator 2 equal to -1 applies operator 1 with A alone, and Argv[7] and Argv[8] are
		// never read.
		if (OperatorB == -1) {
			switch (OperatorA) {// 运算符
			case 0:
				valueResult = valueA;// 结果等于 运算结果A
				break;
			case 1:
				valueResult += valueA;
				break;
			case 2:
				valueResult -= valueA;
				break;
			case 3:
				valueResult *= valueA;
				break;
			case 4:
				// Division by zero stores Integer.MAX_VALUE instead of raising
				// ArithmeticException, and a zero remainder divisor stores 0.
				if(valueA == 0)valueResult = Integer.MAX_VALUE;
				else valueResult /= valueA;
				break;
			case 5:
				// As for an ordinary variable, the remainder by zero is 0.
				if(valueA == 0)valueResult = 0;
				else valueResult %= valueA;
				break;
			}
			// The write-back uses the same addressing as the read.
			if(isIndex){
				if (isEx) {
					XGameValue.system.varsEx.SetVar(XGameValue.system.varsEx
							.GetVar(resultIndex) - 1, valueResult);
					DSaveFile.SaveIVarsEx();
				} else {
					XGameValue.system.vars.SetVar(XGameValue.system.vars
						.GetVar(resultIndex) - 1, valueResult);
				}
			}else{
				if (isEx) {
					XGameValue.system.varsEx.SetVar(resultIndex, valueResult);
					DSaveFile.SaveIVarsEx();
				} else {
					XGameValue.system.vars.SetVar(resultIndex, valueResult);
				}
			}
			// Returning here keeps the two-operand path below from running.
			return;
		}
		
		
		
		OperatorTypeB = Integer.valueOf(maker.event.Argv[7]);
		// B uses the same source types as A, with its type taken from Argv[7] and its text from
		// Argv[8].
		String operandB = maker.event.Argv[8];
		if(OperatorTypeB == 0){//常量
			valueB = Integer.valueOf(operandB);
		}else if(OperatorTypeB == 1){//变量
			valueB = XGameValue.system.vars.GetVar(Integer.valueOf(operandB));
		}else if (OperatorTypeB == 2) {// 随机数
			String[] ransList = operandB.split("\\|");
			int Rand1 = Integer.valueOf(ransList[0]);
			int Rand2 = Integer.valueOf(ransList[1]) + 1;
			valueB = new Random().nextInt((Rand2 - Rand1)) + Rand1;
		} else if (OperatorTypeB == 3) {// EX 变量
			valueB = XGameValue.system.varsEx.GetVar(Integer.valueOf(operandB));
		} else if (OperatorTypeB == 4) {// 变量索引
			valueB = XGameValue.system.vars
					.GetVar(XGameValue.system.vars.GetVar(Integer.valueOf(operandB))-1);
		} else if (OperatorTypeB == 5) {// 服务器时间
			int TimeType = Integer.valueOf(operandB);
			if(TimeType < 0 || TimeType > 7){
				valueB = 1;
			}else{
				valueB = XServerTime.GetSystemTime(TimeType);
				if (valueB <= 0) {
					valueB = 1;
				}
			}
		} else if (OperatorTypeB == 6) {// 关注者数
			valueB = DRemberValue.Folwers;
		} else if (OperatorTypeB == 7) {// 取列表最大值
			String[] tmp = operandB.split(",");
			List<IEventMaker$IVarAdvancedControl$VarData> list = new ArrayList<IEventMaker$IVarAdvancedControl$VarData>();
			for(String s : tmp){
				list.add(new IEventMaker$IVarAdvancedControl$VarData(this, s));
			}
			valueB = GetValue(0, list);
		} else if (OperatorTypeB == 8) {// 取列表最小值
			String[] tmp = operandB.split(",");
			List<IEventMaker$IVarAdvancedControl$VarData> list = new ArrayList<IEventMaker$IVarAdvancedControl$VarData>();
			for(String s : tmp){
				list.add(new IEventMaker$IVarAdvancedControl$VarData(this, s));
			}
			valueB = GetValue(1, list);
		} else if(OperatorTypeB == 9){
			if (!TextUtils.isEmpty(operandB)) {
				String[] tmp = operandB.split("\\|");
				if(tmp.length >= 2){
					valueB = 0;
				}
			}
		} else if (OperatorTypeB == 10) { // 本地时间
			int TimeType = Integer.valueOf(operandB);
			if(TimeType < 0 || TimeType > 7){
				valueB = 1;
			}else{
				valueB = XTimer.GetSystemTime(TimeType);
				if (valueB == 0) {
					valueB = 1;
				}
			}
		} else {//未知类型，归零
			// An unknown B type turns operator 2 into addition with B at 0, so Value equals A.
			OperatorB = 0;
			valueB = 0;
		}
		// Example: A 7, operator 2 code 3 and B 2 give Value 7 / 2 = 3 by integer division; then
		// operator 1 code 1 on a current target of 10 stores 13.
		int Value = 0;
		
		switch (OperatorB) {// 运算符
		case 0:
			Value = valueA + valueB;
			break;
		case 1:
			Value = valueA - valueB;
			break;
		case 2:
			Value = valueA * valueB;
			break;
		case 3:
			if(valueB == 0)Value = Integer.MAX_VALUE;
			else Value = valueA / valueB;
			break;
		case 4:
			if(valueB == 0)Value = 0;
			else Value = valueA % valueB;
			break;
		}
		
		// Operator 1 merges Value into the target value loaded earlier, using the same
		// zero-divisor rules as the single-operand path.
		switch (OperatorA) {// 运算符
		case 0:
			valueResult = Value;// 结果等于 运算结果
			break;
		case 1:
			valueResult += Value;
			break;
		case 2:
			valueResult -= Value;
			break;
		case 3:
			valueResult *= Value;
			break;
		case 4:
			if(Value == 0)valueResult = Integer.MAX_VALUE;
			else valueResult /= Value;
			break;
		case 5:
			if(Value == 0)valueResult = 0;
			else valueResult %= Value;
			break;
		}
		if(isIndex){
			if (isEx) {
				XGameValue.system.varsEx.SetVar(XGameValue.system.varsEx
						.GetVar(resultIndex) - 1, valueResult);
				DSaveFile.SaveIVarsEx();
			} else {
				XGameValue.system.vars.SetVar(XGameValue.system.vars
					.GetVar(resultIndex) - 1, valueResult);
			}
		}else{
			if (isEx) {
				XGameValue.system.varsEx.SetVar(resultIndex, valueResult);
				DSaveFile.SaveIVarsEx();
			} else {
				XGameValue.system.vars.SetVar(resultIndex, valueResult);
			}
		}
	}
	
	//type 0 取列表最大值，其余取最小值
	private int GetValue(int type, List<IEventMaker$IVarAdvancedControl$VarData> list){
		// An empty list yields 0; otherwise the scan starts from the first element, so a
		// one-element list returns that element's value.
		if(list.size() == 0)return 0;
		int ret = list.get(0).value;
		for(IEventMaker$IVarAdvancedControl$VarData p : list){
			if(type == 0){//最大
				if(p.value > ret)ret = p.value;
			}else{//最小
				if(p.value < ret)ret = p.value;
			}
		}
		return ret;
	}

    @Override
    public boolean Init() {
    	// Clearing these first matters because some source branches, such as an unmatched type,
    	// leave an operand unassigned.
    	valueA = 0;
    	valueB = 0;
    	OperatorA = 0;
    	OperatorB = 0;
        DataToVer();
        return false;
    }
}
