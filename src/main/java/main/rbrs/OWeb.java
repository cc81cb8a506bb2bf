/*
 * Fetches the content behind a URL as raw bytes, a decoded Bitmap or UTF-8 text, and each call
 * opens its own connection on the calling thread. Failures are swallowed and show up only as a
 * null result, so callers check for null rather than catch exceptions.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class OWeb {
	static public String GetUrl(String Url,int canjia){
		return "";
	}
	static public int GetUrlFileLength(String Url){
		return 0;
	}
	/**
	 * 下载文件的全部字节，长度为0时返回null
	 * @param Url http://www.baidu.com/xxx.abc
	 */
	static public byte[] DownFile(String Url){//下载文件值字节
		URL url = null;
		URLConnection conn = null;
		byte[] kk = null;
		InputStream in = null;
		try {
			url = new URL(Url);// 打开连接
			conn = url.openConnection();
			conn.connect();
			in = conn.getInputStream();
			// getContentLength is -1 when the server sends no length, so such responses, like
			// empty ones, yield null instead of bytes.
			int fileLength = conn.getContentLength();
			if (in != null && fileLength > 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int bytesRead = 0;
				int count=0;
				// Each read is capped by the bytes still expected, so no more than the declared
				// length is kept; for 2500 bytes the reads are 1024, 1024 and 452. A stream that
				// ends early returns the shorter data read so far.
				while (count < fileLength
						&& (bytesRead = in.read(b, 0, Math.min(b.length, fileLength - count))) != -1) {
					bos.write(b, 0, bytesRead);
					count+=bytesRead;
				}
				in.close();// 读完后，关闭
				kk = bos.toByteArray();
			} else {
				kk = null;
			}
		} catch (Exception e) {
		} finally {
			if (in != null)
				try {
					in.close();// 读完后，关闭
				} catch (IOException e) {
				}
		}
		return kk;
	}
	/**
	 * 用来在线获取图片
	 * 
	 * **/
	public static Bitmap GetBitmapFromURL(String imageURL) {
		URL url = null;
		InputStream is;
		Bitmap bmp = null;
		try {
			url = new URL(imageURL);
			is = url.openStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bmp;
	}
	static public String GetUrl(String Url){//读取网页文本
		URL url = null;
		InputStream in = null;
		String result=null;
		try {
			url = new URL(Url);// 打开连接
			in = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = "";
			// readLine strips line terminators and the loop appends "\n" after every line, so
			// non-empty text always ends with a newline and an empty body gives "".
			while((line = br.readLine()) != null)
	        	sb.append(line + "\n");
			in.close();// 读完后，关闭
			result=sb.toString();
		} catch (Exception e) {
		} finally {
			if (in != null)
				try {
					in.close();// 读完后，关闭
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
}
