/*
 * Verifies a downloaded game on disk against its file manifest. It is built for either an
 * in-progress download (DDownFileList) or a finished one (DDownOverData), and each check's mode
 * must match: true for the first, false for the second. CheckMapStatus must run first: it reads
 * map.oge and records each entry's length and start offset. CheckResStatus then uses those to read
 * each slice of game.oge and compare its MD5 with the manifest entry at the same index.
 */
package main.box.DownGame;

import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import main.box.data.DFileData;
import main.rbrs.OWRFile;

public class BDownCheck {
	private DDownFileList data;
	private DDownOverData dataOver;
	private String FilePath;
	private List posList;
	private List sizeList;
	public BDownCheck(DDownFileList data){
		this.data=data;
		FilePath=data.BasePath;
		posList=new ArrayList();
		sizeList=new ArrayList();
	}
	public BDownCheck(DDownOverData data){
		this.dataOver=data;
		FilePath=dataOver.path;
		posList=new ArrayList();
		sizeList=new ArrayList();
	}
	public boolean CheckMapStatus(boolean mode){
		try{
		if(new File(FilePath+"map.oge").exists()){
			Log.d("CHECK", "START");
			OWRFile file=new OWRFile(FilePath+"map.oge",false);
			Log.d("CHECK", "MS:"+file.readMs());
			Log.d("CHECK", "ver:"+file.read_int32());
			// map.oge holds a header, a version int and an entry count, then for each entry a
			// name, an MD5 string, a length and a start offset; only the length and offset are
			// kept.
			int count=file.read_int32();
			Log.d("CHECK", "count:"+count);
			for(int i=0;i<count;i++){
				Log.d("CHECK", "FileName:"+file.read_string());
				Log.d("CHECK", "MD5:"+file.read_string());
				int len=file.read_int32();
				Log.d("CHECK", "len:"+len);
				sizeList.add(len);
				int pos=file.read_int32();
				Log.d("CHECK", "startPos:"+pos);
				posList.add(pos);
			}
			if(mode){
				// With the wrong mode the other data field is null, so this throws and the method
				// returns false.
				Log.d("CHECK", "MAP OK"+data.title);
			}else{
				Log.d("CHECK", "MAP OK"+dataOver.title);
			}
			return true;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public boolean CheckResStatus(Boolean mode){
		if(mode){
		try{
		if(new File(FilePath+"game.oge").exists()){
			for(int i=0;i<posList.size();i++){
				byte[] b=OWRFile.ReadRes(FilePath, (Integer)posList.get(i), (Integer)sizeList.get(i));
		        if (b==null) {
					return false;
				}
		        // Only entries of type 1 must match, and the comparison ignores case.
		        if(!getFileMD5(b).equalsIgnoreCase(((DFileData)data.files.get(i)).md5)&&((DFileData)data.files.get(i)).type==1){		            
		        	Log.d("CHECK", "ERROR:"+((DFileData)data.files.get(i)).fileName);
					return false;
		        }
			}
		}else {
			return false;
		}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		Log.d("CHECK", "RES OK"+data.title);
		return true;
		}else{
			try{
				if(new File(FilePath+"game.oge").exists()){
					for(int i=0;i<posList.size();i++){
						byte[] b=OWRFile.ReadRes(FilePath, (Integer)posList.get(i), (Integer)sizeList.get(i));
				        // A null read makes getFileMD5 return null, so toLowerCase throws and the
				        // catch returns false.
				        if (!getFileMD5(b).toLowerCase(Locale.getDefault()).equals(((DFileData)dataOver.files.get(i)).md5.toLowerCase())&&((DFileData)dataOver.files.get(i)).type==1) {	            	
				        	Log.d("CHECK", "ERROR:"+((DFileData)dataOver.files.get(i)).fileName);
							return false;
				        }
					}
				}else {
					return false;
				}
				}catch(Exception e){
					e.printStackTrace();
					return false;
				}
				Log.d("CHECK", "RES OK"+dataOver.title);
				return true;
		}
	
	}
	
	public String getFileMD5(byte[] b){
		String ret = null;
		if (b!=null) {
			StringBuffer sb = new StringBuffer("");
			  
							try {
								MessageDigest md = MessageDigest.getInstance("MD5");
								md.update(b,0,b.length);
								byte[] bs = md.digest();
								for (int i = 0; i < bs.length; i++) {
									int v = bs[i];
									// Java bytes are signed, so -1 becomes 255 and prints as "ff";
									// values under 16 get a leading zero, so 10 gives "0a", and
									// the result is 32 lowercase hex digits.
									if (v< 0)
										v=256+v;
									if (v < 16)
										sb.append("0");
									sb.append(Integer.toHexString(v));
								}
								ret = sb.toString();
							} catch (Exception e) {
								e.printStackTrace();
							}		
		}
		return ret;
	}
	
}
