/*
 * Maps characters to the uppercase first letter of their pinyin by comparing each character's
 * two-byte GBK code with a table of boundary characters. It also measures and cuts strings by
 * display width, counting double-byte GBK characters as 2 and all others as 1.
 */
package main.box.DownGame;

/**
 * 实现中文字符串转英文首字母的类
 */
public class GB2Alpha {
	// 按GBK编码, GB2312的字符
	private char[] chartable = { '啊', '芭', '擦', '搭', '蛾', '发', '噶', '哈', '哈', '击',
			'喀', '垃', '妈', '拿', '哦', '啪', '期', '然', '撒', '塌', '塌', '塌',
			'挖', '昔', '压', '匝', '座' };

	private char[] alphatable = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
			'W', 'X', 'Y', 'Z' };

	/**
	 * Boundary codes of chartable, filled by the constructor; it has 27 entries so the last letter
	 * also has an upper bound.
	 */
	private int[] table = new int[27]; // 初始化

	// 初始化
	public GB2Alpha() {
		for (int i = 0; i < 27; ++i) {
			table[i] = gbValue(chartable[i]);
		}
	}
	
	public static int ChineseLen(String src) {
		int strlen = 0;
		if ( src.equals("") ) {
			return strlen;
		} else {
			int bpos = 0;
			int len = src.length();
			// e.g. "ab中" gives 4, while an empty string returns 0 before this loop.
			while(bpos < len) {
				 if ( gbValue(src.charAt(bpos) ) > 0 ) {
			    	strlen += 2;
			     } else {
			    	strlen++;
			     }
			    bpos++;
			}
		}
		return strlen;
	} 
	
	public static String intercept(String src, int length, boolean append) { 
		String strString = "";
		if ( length <= 0 ) {
			return src;
		}
		if ( src.equals("") ) {
			return src;
		}else{
			if ( length >= ChineseLen(src) ) {
				return src;
			} else {
				// With append, 3 width units are reserved for the "..." suffix, which is added only
				// when they were; charAt past the end is swallowed by the empty catch.
				boolean dots = true == append && length > 5;
				if ( dots ) {
					length = length- 3;
				}
				int bpos = 0;
				int strlen = 0;
				char cValue;
				try {
					// A double-width character can overrun the limit by one; e.g. "中文abc" with
					// length 3 and no append returns "中文", of width 4.
					while(strlen < length) {
						cValue = src.charAt(bpos);
						strString += String.valueOf(cValue);
					    if ( gbValue(cValue) > 0 ) {
					    	strlen += 2;
					     } else {
					    	strlen++;
					     }
					    bpos++;
					}
				} catch (Exception e) {
					
				}
				if ( dots ) {
					strString += "...";
				}
			}
		}
		return strString;
	} 

	// 返回字符的GBK编码值，非双字节字符返回0
	private static int gbValue(char chr) {

		String str = new String();

		str += chr;

		try {

			byte[] bytes = str.getBytes("GBK"); // 按GBK编码

			if (bytes.length < 2)

				return 0;

			// Combines the two bytes unsigned, high byte first; bytes 0x81 and 0x40 give 0x8140.
			return (bytes[0] << 8 & 0xff00) + (bytes[1] & 0xff);

		} catch (Exception e) {

			return 0;

		}

	}

	// 从字母表中找字符串的位置
	private boolean match(int i, int gb) {

		if (gb < table[i])
			return false;

		// A letter whose boundary equals the previous one never matches, since the earlier index
		// already covers its whole range.
		int j = i + 1;

		// 跳过编码值相同的标签
		while (j < 26 && (table[j] == table[i]))
			++j;

		// The last letter's range includes table[26]; every other range excludes its next
		// boundary.
		if (j == 26)
			return gb <= table[j];
		else
			return gb < table[j];

	}
	
	public char Char2Alpha(char ch) {
		if (ch >= 'a' && ch <= 'z')
			return (char) (ch - 'a' + 'A');
		if (ch >= 'A' && ch <= 'Z')
			return ch;
		for (int i = 0; i < 26; i++) {
			if (match(i, gbValue(ch)))
				return alphatable[i];
		}
		// '0' is returned when no range matches, including for characters without a two-byte GBK
		// code.
		return '0';
	}

	// 根据一个包含汉字的字符串返回一个拼音首字母字符串
	public String String2Alpha(String SourceStr) {
		String Result = "";
		int StrLength = SourceStr.length();
		int i;
		try {
			for (i = 0; i < StrLength; i++) {
				Result += Char2Alpha(SourceStr.charAt(i));
			}
		} catch (Exception e) {
			Result = "";
		}
		return Result;
	}
}
