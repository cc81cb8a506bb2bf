/*
 * Static helpers with no shared state. GetAttributeValue reads an int-like field by reflection,
 * and both the stack-based quicksort (lnonRecrutSort with lpartition) and its comparisons are
 * built on it. sortList instead sorts with a reflective Comparator that chooses a comparison by
 * the field's type name. The other helpers test a list for a gindex, deep-copy through Java
 * serialization, compare two strings after GB2Alpha conversion, and order two time strings that
 * may hold the sentinels "0" or "".
 */
package main.box.DownGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * 一般使用的通用方法
 *
 */
public class OGeneralMethod {

	

	public static Boolean ArrListContainChild(List arr,DDownOverData innerData ){
		
		Boolean rs = false;
		for(int i=0;i<arr.size();i++){
			// Each element is cast to DDownOverData, so the list must hold only that type;
			// matching is by gindex alone.
			if( innerData.gindex  == ((DDownOverData)(arr.get(i))).gindex ){
				rs = true;
				break;
			}
		}
		return rs;
	}
	
	/**
	 * 深度复制
	 * @param obj
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object DeepClone(Object obj) throws IOException, ClassNotFoundException {
        // 写入字节流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // obj and everything it references must be Serializable; otherwise writeObject throws and
        // nothing is returned.
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);

        // 读出对象
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        // Reading the bytes back builds a new object graph apart from obj.
        return ois.readObject();
    }
	
	/**
	 * 获得Object中某属性的值
	 * @param Object
	 * @param attributeName
	 * @return
	 */
	public static int GetAttributeValue(Object Object,String attributeName){
		// 0 is also returned on any failure, so a missing field and a field holding 0 look the
		// same to callers.
		int value = 0;
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones; setAccessible lets private fields be read.
		try {
		      //通过反射获取属性值
			Field field = Object.getClass().getDeclaredField(attributeName);
			field.setAccessible(true);
			Object fv = field.get(Object);
			// Any Number is narrowed with intValue, so a long or double field is cut down to int.
			value = ((Number)fv).intValue();
			
		}catch(Exception  ex){
			 ex.printStackTrace();
		}
		
		return value;
	}
	  
	/**
	 * 非递归为list数组排序
	 * @param lst
	 * @param row
	 */
	public static void lnonRecrutSort(List list, String row) 
     {  
         // Null or empty lists return at once; a one-element list is partitioned once and left
         // unchanged.
         if (list == null || list.size() < 1)  
         {  
             return;  
         }  
         
         
         // stack1 holds range starts and stack2 range ends; they are always pushed and popped
         // together, so their tops form one pending range.
         Stack<Integer> stack1 = new Stack<Integer>();  
         Stack<Integer> stack2 = new Stack<Integer>();  
   
         int startIndex = 0;  
         int endIndex = list.size() - 1;  
         stack1.push(startIndex);  
         stack2.push(endIndex);  
         while(!stack1.isEmpty())  
         {  
             int p = stack1.pop();  
             int q = stack2.pop();  
               
             // Sorts ascending by the int field row. With values [3,1,2], partitioning 0..2 gives
             // [2,1,3] with middle 2, so only 0..1 is pushed; partitioning that gives [1,2,3].
             int middle = lpartition(list, p, q,row);  
             // Only subranges of two or more elements are pushed; a single element beside the
             // pivot is already in place.
             if (p < middle-1)  
             {  
                 stack1.push(p);  
                 stack2.push(middle-1);  
             }  
             if (q > middle+1)  
             {  
                 stack1.push(middle+1);  
                 stack2.push(q);  
             }  
         }  
         
     }  
   
     /**
      * The element at start is kept in temp as pivot. Scanning down from end, the first value
      * below the pivot fills the gap at start; scanning up from start, the first value above it
      * fills the gap at end. This repeats until they meet, where temp is placed and its index
      * returned. Every comparison reads the field by reflection.
      */
     public static int  lpartition(List list, int start, int end,String row)  
     {  
         
    	 Object temp =  list.get(start);  
         while(start < end)  
         {  
             
        	 while(start<end && GetAttributeValue(list.get(end),row) >= GetAttributeValue(temp,row)) end--;  
             list.set(start, list.get(end));
             
             while(start<end && GetAttributeValue(list.get(start),row) <= GetAttributeValue(temp,row)) start++;  
             list.set(end, list.get(start));  
         }  
         list.set(start, temp);  
         return start;  
     } 
	
	/**
	 * 判断两个汉字的排序
	 * @param str1
	 * @param str2
	 * @return 如果str1>str2返回true 否则返回false
	 */
	public static Boolean  sorderByLetter(String str1,String str2){
		// Compares only the strings String2Alpha produces, ignoring case; true only when str1's
		// form sorts strictly after str2's, so equal forms give false.
		GB2Alpha ga = new GB2Alpha();  
		String A = ga.String2Alpha(str1); 
		String B = ga.String2Alpha(str2);
		
		int cnt = A.compareToIgnoreCase(B);  
		return cnt > 0;
	}
	
	
	/**
	 * 排序
	 * @param list
	 * @param sortField 排序字段
	 * @param sortMode 排序方式 (ASC)
	 */
	public static void sortList(List list, final String sortField, final String sortMode) {
        // Collections.sort keeps equal elements in their original order, and that includes pairs
        // whose comparison failed and returned 0.
        Collections.sort(list, new Comparator() {

            public int compare(Object o1, Object o2) {
                int ret = 0;
                try {
                    // The field is looked up on o1's class only, so it must be declared there
                    // rather than inherited, and o2 must carry the same field.
                    Field field = o1.getClass().getDeclaredField(sortField);
                    field.setAccessible(true);
                    // Type names are matched by suffix after lowercasing: java.lang.Integer
                    // becomes java.lang.integer and matches "integer", while primitive int matches
                    // "int".
                    String fieldType = field.getType().getName().toLowerCase();
                    Object v1 = field.get(o1);
                    Object v2 = field.get(o2);
                    boolean isAsc = true;
                    // null or "ASC" in any case means ascending; any other text means descending.
                    if (null != sortMode && !"ASC".equalsIgnoreCase(sortMode)) {
                        isAsc = false;
                    }
                    if (fieldType.endsWith("string")) {
                        String value1 = v1.toString();
                        String value2 = v2.toString();
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("short")) {
                        // Boxed and primitive values are parsed again from their toString form
                        // before comparing.
                        Short value1 = Short.parseShort(v1.toString());
                        Short value2 = Short.parseShort(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("byte")) {
                        Byte value1 = Byte.parseByte(v1.toString());
                        Byte value2 = Byte.parseByte(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("char")) {
                        // Only the code of the first character is compared.
                        Integer value1 = (int) v1.toString().charAt(0);
                        Integer value2 = (int) v2.toString().charAt(0);
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("int") || fieldType.endsWith("integer")) {
                        Integer value1 = Integer.parseInt(v1.toString());
                        Integer value2 = Integer.parseInt(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("long")) {
                        Long value1 = Long.parseLong(v1.toString());
                        Long value2 = Long.parseLong(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("float")) {
                        Float value1 = Float.parseFloat(v1.toString());
                        Float value2 = Float.parseFloat(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("double")) {
                        Double value1 = Double.parseDouble(v1.toString());
                        Double value2 = Double.parseDouble(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("boolean")) {
                        Boolean value1 = Boolean.parseBoolean(v1.toString());
                        Boolean value2 = Boolean.parseBoolean(v2.toString());
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("date")) {
                        Date value1 = (Date)v1;
                        Date value2 = (Date)v2;
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else if (fieldType.endsWith("timestamp")) {
                        Timestamp value1 = (Timestamp)v1;
                        Timestamp value2 = (Timestamp)v2;
                        if (isAsc) {
                            ret = value1.compareTo(value2);
                        } else {
                            ret = value2.compareTo(value1);
                        }
                    } else {
                        // Any other type must declare its own compareTo taking that same type;
                        // otherwise getDeclaredMethod throws and the pair counts as equal.
                        Method method = field.getType().getDeclaredMethod("compareTo", new Class[]{field.getType()});
                        method.setAccessible(true);
                        ret = (Integer) method.invoke(v1, new Object[]{v2});
                        if (!isAsc) {
                            // Negating the raw result gives descending order.
                            ret = ret * -1;
                        }
                    }
                } catch (Exception e) {
            		// Any failure, such as a null field value or a missing field, is printed and
            		// leaves ret at 0.
            		String errMsg=e.getLocalizedMessage(); 
            		System.out.println("ERR:"+errMsg);
                    e.printStackTrace();
                }
                return ret;
            }
        });
    }
    /**
     * time1 time2 格式yyyy-MM-dd_HH:mm:ss 替代2016-01-02 09:22:32
     * @param time1
     * @param time2
     * @return time1比time2早返回true 否则返回false
     *
     */
	public static Boolean timeEarly(String time1,String time2)
	{
		Boolean rs = false;
		
		// A null argument throws at this first equals. The sentinel "0" is checked before the
		// empty string, so a pair with one "0" never reaches the empty-string rules.
		if( time1.equals("0") && time2.equals("0") ){
			rs = false;
		}
		else if( !time1.equals("0") && time2.equals("0") ){
			// A real time counts as earlier than "0", so "0" sorts last.
			rs = true;
		}
		else if( time1.equals("0") && !time2.equals("0") ){
			rs = false;
		}
		else if( time1.equals("") && time2.equals("") ){
			rs = false;
		}
		else if( !time1.equals("") && time2.equals("") ){
			// An empty string counts as earlier than any non-empty value.
			rs = false;
		}
		else if( time1.equals("") && !time2.equals("") ){
			rs = true;
		}
		else{
			// Both strings must match yyyy-MM-dd_HH:mm:ss, underscore included; if either fails to
			// parse, the result is false.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss",Locale.CHINA);      
			try {
				// before is strict, so equal times return false.
				if (sdf.parse(time1).before(sdf.parse(time2))){      
		            rs = true;      
		        }
				return rs;
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}      
		}
		
		return rs;
	}
}
