/*
 * Builds a request signature. The parameter strings are sorted, and those of the form key=value
 * with both sides non-empty are joined with '&'. The app key and secret are appended as a final
 * pair, and the upper-cased MD5 hex digest of the result is returned. Any failure yields an empty
 * string.
 */
package main.box.logical;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LSign {

	/**
	 * 获取签名--需要另外两个参数 paramlist
	 */
	@SuppressWarnings("rawtypes")
	public static String GetSign(List paramlist, String androidappke,
			String androidappsec) {
		String sign = "";
		try {
			// 先将参数以其参数名的字典序升序进行排序
			Collections.sort(paramlist);
			// 遍历排序后的字典，将所有参数按"key=value"格式拼接在一起
			String str = "";
			Iterator iterator = paramlist.iterator();
			while (iterator.hasNext()) {
				String data = (String) iterator.next();
				if (isCheckSign(data)) {
					str = str + data + "&";
				}

			}

			// For example, entries [b=2, a=1] with key k and secret s give 'a=1&b=2&k=s'.
			str = str + androidappke + "=" + androidappsec;
			sign = getFileMD5(str).toUpperCase();
			return sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isCheckSign(String data) {
		boolean isCheck = false;
		try {
			// 'a=' splits to one element and '=b' has an empty name, so both are rejected; a null
			// entry throws and is caught, leaving false.
			String[] strlist = data.split("=");
			if (strlist.length == 1) {
				return false;
			}
			if (strlist[0].equals("") || strlist[1].equals("")) {
				return false;
			}
			isCheck = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCheck;
	}

	public static String getFileMD5(String filecontent) {
		try {
			byte[] ss = filecontent.getBytes();

			if (ss == null) {
				return null;
			}
			StringBuffer builder = new StringBuffer("");
			// failures while hashing yield null
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");

				md.update(ss, 0, ss.length);

				byte[] b = md.digest();
				for (int i = 0; i < b.length; i++) {
					// Bytes are signed, so negatives are shifted by 256 and values under 16 are
					// zero-padded, giving two lowercase hex digits per byte and 32 in all.
					int a = b[i];
					if (a < 0)
						a += 256;
					if (a < 16)
						builder.append("0");
					builder.append(Integer.toHexString(a));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
