/*
 * Keeps small string caches as files under CachePath, each holding an int version followed by one
 * string. The three readers return "" when the file is missing, older than their time window or
 * written with a different CacheVer, and they delete the file on a version mismatch. The three
 * writers delete any old file, then write the version and the string in that same order. MakerDir
 * creates the directory.
 */
package main.box.DownGame;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class GameRache {
	
	/**
	 * Every cache file sits directly in this directory; MakerDir creates it, and the write methods
	 * do not.
	 */
	public final static String CachePath = DRemberValue.upPathBase + "GameInfoCache/"; //cache路径 
	/**
	 * In seconds: 60*60*24*30 = 2,592,000, the window used by ReadOrgChanel and ReadOrgJson.
	 */
	public final static int CACHE_TIME 		= 1 * 60 * 60 * 24 * 30;// cache缓存时间 30天
	/**
	 * In seconds: 60*60*12 = 43,200, the window used only by ReadGameInfo.
	 */
	public final static int DOWN_CACHE_TIME = 1 * 60 * 60 * 12;// cache缓存时间 12小时
	/**
	 * Written as the first int of every cache file; a reader that finds a different number deletes
	 * the file, so raising this value invalidates every existing cache.
	 */
	public static int CacheVer = 10;//cache版本控制
	public static String TAG = "GameRache";
	public static long cacheSize = 0;//目前cache的大小
	
	public static void MakerDir(){
		File cacheFile = new File(CachePath);
		if( !cacheFile.exists()){
			cacheFile.mkdirs();		
		}
	}
	
	public static  String ReadGameInfo(String name){
		
		String fullNmae = CachePath + name + "_Cache";
		String rs = "";
		try{
			File cacheFile = new File(fullNmae);
			if( !cacheFile.exists() ){//如果cache不存在 返回为空
				return "";
			}
			long fileTime = cacheFile.lastModified();
			// Age in whole seconds, measured from the file's last-modified time.
			int diffTime = (int) ((new Date().getTime() - fileTime) / 1000);
			// ReadGameInfo and ReadOrgJson share the name_Cache file but judge it by different
			// windows: a file written 13 hours ago (46,800 s) is stale here but still fresh for
			// ReadOrgJson.
			if( diffTime > DOWN_CACHE_TIME ){//如果cache超时 返回为空
				return "";
			}
			
			// Reads must follow the write order: the version int first, then the string.
			OWRFile readOWR = new OWRFile(fullNmae,false);
			int readVer = readOWR.read_int32();
			if( readVer != CacheVer){
				cacheFile.delete();
				return "";
			}
			
			rs = readOWR.read_string();
			
		}
		catch(Exception e ){
			// Any read failure is printed, and the method returns "" because rs is still empty.
			e.printStackTrace();
		}
		return rs;
	}
	
	public static  String ReadOrgChanel(){
		
		// A fixed file name with no key, so only one channel entry exists at a time.
		String fullNmae = CachePath + "chanel_Cache";
		String rs = "";
		try{
			File cacheFile = new File(fullNmae);
			if( !cacheFile.exists() ){//如果cache不存在 返回为空
				return "";
			}
			long fileTime = cacheFile.lastModified();
			int diffTime = (int) ((new Date().getTime() - fileTime) / 1000);
			if( diffTime > CACHE_TIME ){//如果cache超时 返回为空
				return "";
			}
			
			OWRFile readOWR = new OWRFile(fullNmae,false);
			int readVer = readOWR.read_int32();
			if( readVer != CacheVer){
				cacheFile.delete();
				return "";
			}
			
			rs = readOWR.read_string();
			
		}
		catch(Exception e ){
			e.printStackTrace();
		}
		return rs;
	}
	
	public static  String ReadOrgJson(String name){
		
		String fullNmae = CachePath + name + "_Cache";
		String rs = "";
		try{
			File cacheFile = new File(fullNmae);
			if( !cacheFile.exists() ){//如果cache不存在 返回为空
				return "";
			}
			long fileTime = cacheFile.lastModified();
			int diffTime = (int) ((new Date().getTime() - fileTime) / 1000);
			if( diffTime > CACHE_TIME ){//如果cache超时 返回为空
				return "";
			}
			
			OWRFile readOWR = new OWRFile(fullNmae,false);
			int readVer = readOWR.read_int32();
			if( readVer != CacheVer){
				cacheFile.delete();
				return "";
			}
			
			rs = readOWR.read_string();
			
		}
		catch(Exception e ){
			e.printStackTrace();
		}
		return rs;
	}
	
	public static  void WriteGameInfo(String name,String info){
		
		String fullNmae = CachePath + name + "_Cache";
		
		try{
			File cacheFile = new File(fullNmae);
			if( cacheFile.exists() ){
				// Deleting first means the file is created anew, so the age the readers measure
				// starts again.
				cacheFile.delete();
			}
			
			// Items are added to ls in the order the readers consume them: version, then payload.
			List ls = new ArrayList();
			OWRFile.writeInt(CacheVer, ls);
			OWRFile.writeString(info, ls);
			
			OWRFile.writeFile(fullNmae, ls);
			
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	public static  void WriteOrgChanel(String info){
		
		String fullNmae = CachePath + "chanel_Cache";
		
		try{
			File cacheFile = new File(fullNmae);
			if( cacheFile.exists() ){
				cacheFile.delete();
			}
			
			List ls = new ArrayList();
			OWRFile.writeInt(CacheVer, ls);
			OWRFile.writeString(info, ls);
			
			OWRFile.writeFile(fullNmae, ls);
			
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	public static  void WriteOrgJson(String name,String info){
		
		// This is the same file WriteGameInfo uses for the same name, so the two overwrite each
		// other.
		String fullNmae = CachePath + name + "_Cache";
		
		try{
			File cacheFile = new File(fullNmae);
			if( cacheFile.exists() ){
				cacheFile.delete();
			}
			
			List ls = new ArrayList();
			OWRFile.writeInt(CacheVer, ls);
			OWRFile.writeString(info, ls);
			
			OWRFile.writeFile(fullNmae, ls);
			
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}
}
