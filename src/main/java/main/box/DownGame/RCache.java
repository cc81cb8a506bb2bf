/*
 * Serves bitmaps by key through two levels: a static in-memory list of key and bitmap pairs, then
 * files under CachePath on external storage, then a download through OWeb.DownFile. LoadBitmap
 * asks FindCache first; on a miss, ReadCache returns the file bytes or downloads them and writes
 * them to disk, and the decoded bitmap is added to the list. RemoveCache recycles every cached
 * bitmap and empties the list.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;

public class RCache {

	/**
	 * Files are named after their key with / and : removed; key a/b:c is stored as abc.
	 */
	public static String CachePath = Environment.getExternalStorageDirectory() + "/AvgOrange_Cache/"; //sd卡路径
	/**
	 * Searched linearly by key; LoadBitmap adds entries, and RemoveCache drops them all.
	 */
	public static List<CahceBitmap> BitmapCache = new ArrayList<CahceBitmap>();
	
	private static CahceBitmap FindCache(String key){
		

		CahceBitmap cb = null;

		try{
			for(Iterator<CahceBitmap> it = BitmapCache.iterator();it.hasNext();){
				CahceBitmap t = it.next();
				if( t.key.equals(key) ){
					cb = t;
					break;
				}
			}
	
			// A hit counts only while its bitmap is non-null and not recycled; a recycled entry is
			// also removed, so the next load rebuilds it.
			if( cb != null ){
				if( cb.bitmap != null ){
					if( cb.bitmap.isRecycled() ){
						cb.bitmap = null;
				    	BitmapCache.remove( cb );
						cb = null;
					}
				}else{
			    	cb = null;
				}
			}
		}catch(ConcurrentModificationException e ){
			e.printStackTrace();
		}

		return cb;
	}

	public static Bitmap LoadBitmap( String key ){
		Bitmap bitmap = null;
		byte[] bt = null;
		
		CahceBitmap cb = FindCache(key);
		
		if( cb == null ){
			bt = ReadCache(key);
			
			if( bt != null ){
				bitmap = OBitmap.LoadBitmap( bt );

				cb = new CahceBitmap( key , bitmap );
		    	BitmapCache.add(cb);
			}else{
				bitmap = null;
			}
			
		}else{
			bitmap = cb.bitmap;
		}

		return bitmap;
	}
	
	public static byte[] ReadCache(String key){
		
		byte[] bt = null;
		String path = key;
		path = path.replace("/", "");
		path = path.replace(":", "");
		
		File cacheFile = new File(CachePath + path);
		
		if( cacheFile.exists() ){//如果存在目录  就从目录读取
			// A file already on disk is used whatever its age; nothing here expires it.
			OWRFile owr = new OWRFile(CachePath + path,false);
			bt = owr.GetDataAll();
		}
		else{
			//如果不存在目录  就从网络读取
			bt = OWeb.DownFile(key);
			if( bt != null ){
				// The already stripped path is passed as key, so WriteCache's own / removal has
				// nothing left to do.
				WriteCache(path, bt);
			}else{
				bt = null;
			}
		}
				
		return bt;
	}
	
	public static void RemoveCache(){
		try{
			for(int i=0;i<BitmapCache.size();i++){
				if( BitmapCache.get(i).bitmap != null ){
					if( !BitmapCache.get(i).bitmap.isRecycled() ){
						BitmapCache.get(i).bitmap.recycle();
					}					
				}
				
				BitmapCache.get(i).bitmap = null;
				// Each entry is pointed at DRemberValue.LoadBitmap before the list is cleared, so
				// code still holding an entry gets that bitmap rather than a recycled one.
				BitmapCache.get(i).bitmap = DRemberValue.LoadBitmap;
				
			}
			
			BitmapCache.clear();
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}

	public static void WriteCache(String key,byte[] bt){
		String path = key;
		path = path.replace("/", "");
		File cacheb = new File(CachePath);
		if( !cacheb.exists() ){
			cacheb.mkdir();
		}
		
		OWRFile.writeFile( CachePath + path , bt);
	}

	public static class CahceBitmap
	{
		public String key;
		public Bitmap bitmap;
		
		public CahceBitmap(String ckey,Bitmap cBitmap )
		{
			key = ckey;
			bitmap = cBitmap;
		}
		
		/**
		 * The reference is cleared only when this call recycles the bitmap; an already recycled
		 * bitmap stays referenced.
		 */
		public void Remove(){
			if( bitmap != null ){
				if(!bitmap.isRecycled() ){
					bitmap.recycle();
					bitmap = null;
				}
			}
		}
	}
}
