/*
 * Holds the shared list of pending download tasks and mirrors each task to its own file in a
 * directory. getInstance creates the single instance and the directory on first use. addOneTask
 * adds and writes a task, and readDownList appends every task file that reads back. The deleteTask
 * overloads drop tasks from the list and call delete on each one removed; the no-argument form
 * sweeps the tasks flagged isDelete. downNextGame picks the first task whose status is 1.
 */
package main.box.DownGame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;

public class LDownTaskList {
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static LDownTaskList lDownTsskList;
	
	/**
	 * Each task is stored as its own file here, and readDownList loads every entry it finds.
	 */
	public String  path = DRemberValue.upPathBase + "downtaskqueue/"; 
	public List<DWaitDownFileList> downTaskList ;
	
	private LDownTaskList(){
		 
		downTaskList = new ArrayList<DWaitDownFileList>();
		File taskDir = new File(path);
		
		if( !taskDir.exists() ){
			taskDir.mkdirs();
		}
	}
	
	/**
	 * Removes by position and also calls delete on the task, not just the list removal.
	 */
	private void deleteTask(int index){
		DWaitDownFileList dTask =  downTaskList.get(index);
		dTask.delete();
		downTaskList.remove(index);
	}
	
	public static LDownTaskList getInstance(){
		if( lDownTsskList==null ){
			lDownTsskList = new LDownTaskList();
			return lDownTsskList;
		}else{
			return lDownTsskList;
		}
		
	}
	
	public void addOneTask(DWaitDownFileList newTask){
		downTaskList.add(newTask);
		newTask.write();
	}
	
	/**
	 * 删除所有无效的任务
	 */
	public void deleteTask(){
		int i=0;
		while( i<downTaskList.size() ){
			DWaitDownFileList dTask =  downTaskList.get(i);
			
			if( dTask.isDelete ){				
				deleteTask(i);
				// Stepping back cancels the increment below, because removal shifts the next task
				// into index i; with [A flagged, B], A is removed at i=0 and B is then checked at
				// i=0.
				i--;

			}
			i++;
		}
	}
	
	public void deleteTask(int gindex,String chanel){
		
		// If several tasks share gindex, the last match is deleted; only one task goes per call.
		int pIndex = -1;
		for(int i=0;i<downTaskList.size();i++){
			DWaitDownFileList dTask =  downTaskList.get(i);
			if( dTask.gindex == gindex ){
				pIndex = i;
			}
		}
		
		if( pIndex >=0 ){
			deleteTask(pIndex);
		}
	}
	
	public void deleteTask(DWaitDownFileList delTask){
		downTaskList.remove(delTask);
		delTask.delete();
	}
	
	public DWaitDownFileList downNextGame(){
		DWaitDownFileList nextGame = null;
		for(int i=0;i<downTaskList.size();i++){
			DWaitDownFileList dTask =  downTaskList.get(i);
			// Returns the first task in list order whose status is 1, or null if none is.
			if( dTask.status == 1 ){
				nextGame = downTaskList.get(i);
				break;
			}
		}
		
		return nextGame;
	}
	
	public int getCountTask(){
		return (downTaskList!=null)? downTaskList.size():0;
	}
	
	public boolean isContainThisGame(int gindex){
		boolean isHave = false;
		for(int i=0;i<downTaskList.size();i++){
			DWaitDownFileList dTask =  downTaskList.get(i);
			if( dTask.gindex == gindex ){
				isHave = true;
				break;
			}
		}
		
		return isHave;
	}
	
	/**
	 * 读取待下载列表
	 */
	public void readDownList(){
		File taskDir = new File(path);
		
		String[] list = taskDir.list();
		
		// Entries are appended without clearing downTaskList, and a file whose read returns false
		// is skipped.
		for(int i=0;i<list.length;i++){
			DWaitDownFileList dFile = new DWaitDownFileList();
			if( dFile.read(path + list[i]) ){
				downTaskList.add(dFile);
			}
		}
	}
	
	public void resetDeleteTask(){
		for(int i=0;i<downTaskList.size();i++){
			DWaitDownFileList dTask =  downTaskList.get(i);
			// Clears every pending-deletion flag, so the next deleteTask() sweep removes nothing
			// until tasks are flagged again.
			dTask.isDelete = false;
		}
	}

	public void writeDownList() {
		for(DWaitDownFileList dFile : downTaskList){
			// Rewrites the file of every task still in the list, including tasks flagged isDelete.
			dFile.write();
		}
	}
}
