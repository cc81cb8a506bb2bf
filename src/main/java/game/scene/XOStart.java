/*
 * Runs the start-up scene before a game: on first entry it creates the shared interpreter and
 * canvas and starts a background version check, on a TV it shows a start picture, and it asks
 * whether to resume when a recovery save remains. Init sets DRemberValue.RecSaveState, directly or
 * through the dialog buttons, and update polls that value each frame. A value of 0 keeps waiting,
 * 1 loads the recovery save and enters the game, and 2 deletes it. Any other value leaves for the
 * title or, when the title is skipped, goes straight into the start story. The version check
 * compares local and server version strings off the calling thread and posts an update dialog back
 * through a Handler.
 */
package game.scene;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;

import com.fantasy.fantasy.R;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMain;
import game.canvas.CMessage;
import game.data.DSaveFile;
import game.interpreter.IMain;
import game.update.CheckApkUpdate;
import game.update.DownloadApp;

import java.io.File;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XOStart extends SBase{

	XSprite back, statr;
	XButton oButton;

	/**
	 * Holds update on the start picture until a tap or key; Init sets it true only on TV.
	 */
	boolean IsStart;
	
	
	
	/**
	 * Resets DRemberValue.Folwers to 30 on every Init.
	 */
	private void RecoryBuy()
	{
		DRemberValue.Folwers =30;
	}
	/**
	 * Reads the installed version name, asks the server for the newest one and, when the server's
	 * is higher, builds a CheckApkUpdate and posts tipUpApk through the Handler created here;
	 * network and JSON work run on a new thread so the caller is not held up.
	 */
	private class cheackApkUp implements Runnable {
		public void run() {

			// Created on the thread that calls run, so posts from the worker thread run tipUpApk
			// on that thread; Android needs that thread to have a Looper.
			Handler handler = new Handler();

			Thread checkoutVersion = new Thread(new Runnable() {
				
				public void run() {
					String versionName = "";// 本地版本
					PackageManager packageManager = XVal.context
							.getPackageManager();
					PackageInfo info;
					try {
						info = packageManager.getPackageInfo(
								XVal.context.getPackageName(), 0);
						// 版本号的名称
						versionName = info.versionName;
					} catch (NameNotFoundException e) {
						// 获取手机版本失败
						e.printStackTrace();
						// Without the local version nothing can be compared, so the check stops.
						return;
					}
					// 从网络获取版本
								String apk_info = OWeb
										.GetUrl("http://www.gameplatform.example/interapi/indiePack/v1/serial/get_pack_version_info?pack_catalog="
												+ DRemberValue.apkname
												+ "&client_ver="
												+ versionName
												+ "&client_type=4");
								
								boolean needApkUp = false;// 是否需要更新
								// A null or empty reply means no update data, and nothing is
								// shown.
								if (apk_info != null && !apk_info.equals("")) {
								
									try {
										JSONObject jsonObject = new JSONObject(
												apk_info);
										// Only status 1 is read; the version fields sit under
										// data.version_info.
										if (1 == jsonObject.optInt("status")) {

											jsonObject = jsonObject.optJSONObject("data");
											jsonObject = jsonObject.optJSONObject("version_info");
											
											String force_switch = jsonObject
													.optString("force_switch");
											String down_url = jsonObject
													.optString("down_url");

											String new_version = jsonObject
													.optString("client_ver");
											// A blank client_ver ends the check without an update.
											if (new_version != null
													&& new_version
															.equals("")) {
												return;
											}
											String[] new_v = new_version
													.split("\\.");
											String[] old_v = versionName
													.split("\\.");
											// the first part that differs decides; a part the local
											// version lacks counts as 0
											for (int i = 0; i < new_v.length; i++) {
												// Example: local 1.2 and server 1.2.1 agree on 1 and
												// 2, then 0 against 1 sets needApkUp; server 1.1.9
												// stops at 1 against 2 with false. Local parts
												// beyond the server's length are never read, so
												// local 1.2.5 against server 1.2 needs no update.
												int old = i < old_v.length ? Integer
														.valueOf(old_v[i]) : 0;
												int now = Integer.valueOf(new_v[i]);
												if (now != old) {
													needApkUp = now > old;
													break;
												}
											}

											if (needApkUp) {
												String tip = jsonObject
														.optString("tip");
												JSONArray update_tips = jsonObject
														.optJSONArray("update_tips");
												String add_time = jsonObject
														.optString("add_time");
												String content = jsonObject
														.optString("content");
												String title = jsonObject
														.optString("title");
												// Copies update_tips into a plain array for
												// CheckApkUpdate.
												String[] uptips = new String[update_tips
														.length()];
												for (int j = 0; j < update_tips
														.length(); j++) {
													uptips[j] = update_tips
															.optString(j);
												}
												CheckApkUpdate apkupdate = new CheckApkUpdate(
														force_switch, tip,
														uptips, down_url,
														add_time, content,
														title, handler);
												// Hands the dialog back to the Handler's thread
												// instead of building it on the worker thread.
												handler.post(new tipUpApk(apkupdate, handler,
														versionName));
											}
										}
									} catch (JSONException | NumberFormatException e) {
							         // A malformed reply or a non-numeric version part abandons
							         // the check without telling the player.
							         e.printStackTrace();
							         return;
									}

								}

							

						
				}

				
			});
			checkoutVersion.start();
		
		
			
		}
		
		
		
	}
	/**
	 * Shows the update prompt; texts come from R.array.upapkdiaolgtext, with index 0 the title, 1
	 * the message used when the server sends no content, 2 the confirm button and 3 the decline
	 * button.
	 */
	class tipUpApk implements Runnable{
		
        AlertDialog alertDialog;
	    CheckApkUpdate apkUpdate;
	    Handler handler;
	    String versionName;
	   public tipUpApk(CheckApkUpdate apkUpdate,Handler handler,String versionName) {
		
			this.apkUpdate = apkUpdate;
			this.handler = handler;
			this.versionName = versionName;
		}
		public void run()
		{
			String[] diaolg = XVal.context.getResources()
					.getStringArray(R.array.upapkdiaolgtext);

			String msg = apkUpdate.getContent();
			if (null == msg || msg.equals("")) {
				msg = diaolg[1];
			}

			// Not cancelable, so the prompt closes only through one of its two buttons.
			alertDialog = new AlertDialog.Builder(
					XVal.context)
					.setTitle(diaolg[0])
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(
							diaolg[2],
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// 点击确定下载新版本
									alertDialog
											.dismiss();
									// Sets HaveWeb before DownloadApp fetches the package from the
									// server's down_url.
									DRemberValue.HaveWeb = true;

									DownloadApp down = new DownloadApp(
											XVal.context,
											handler);

									down.downloadapk(apkUpdate
											.getDown_url());

								}

							})
					.setNegativeButton(
							diaolg[3],
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									alertDialog
											.dismiss();

									// declining a forced update quits the game
									if (apkUpdate
											.getForce_switch()
											.equals("1")) {
										((OrgPlayerActivity) XVal.context)
												.ExitGame();
									}
								}
							}).show();
					
			
		}
	}
	/**
	 * Asks whether to resume after an abnormal exit; the buttons set RecSaveState to 1 (resume) or
	 * 2 (start over), which update then acts on.
	 */
	final void dialog() {
		Builder builder = new Builder(XVal.context);
		builder.setMessage("系统检测到您上次游戏异常退出，是否接着上次的地方开始呢？");
		builder.setTitle("提示");
		builder.setPositiveButton("继续上次游戏", 
				new DialogInterface.OnClickListener() 
		{
			@Override public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				DRemberValue.RecSaveState = 1;
			}
		});
		builder.setNegativeButton("我要重新开始", new DialogInterface.OnClickListener() 
		{
			@Override public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				DRemberValue.RecSaveState = 2;
			}
		});
		builder.setCancelable(false).create().show();
	}

	@Override
	public void Init() {

	    // A null logic marks the first entry; later entries reuse the interpreter and canvas kept
	    // in XGameValue.
	    if(XGameValue.logic==null) {
	    	XGameValue.logic = new IMain();
	    	// the app's version is checked once each time a game starts
	    	new cheackApkUp().run();
	    }

		if(XGameValue.canvas==null)
			XGameValue.canvas = new CMain();
		
		
		if(XVal.isTV)
		{
			// on a TV the game waits on its start picture for key 1 or Enter
			IsStart = true;
			statr = new XSprite(XBitmap.ABitmap("system/game_start.jpg"));
			// A high Z keeps the start picture above the rest of the scene.
			statr.setZ(10000);
		}

		 DRemberValue.issave=false;
		
		 // a leftover recovery save means the last session ended abnormally
		 File save = new File(DRemberValue.PathBase + "fantasy.oge");
			// The dialog is posted to the activity's han_reload handler rather than shown here;
			// while the state is 0 update keeps returning.
			if(save.exists())
				
			{
				((OrgPlayerActivity) XVal.context).han_reload.post(  new Runnable() {
					public void run() {
			dialog();
			 
								}

				});
				
			}
			else
			{
			    // Without a recovery file the question is skipped and update goes on to the title
			    // path.
			    DRemberValue.RecSaveState =3;
			}
			
				RecoryBuy();
		}

	@Override
	public void dispose() {

		try {
			statr.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	   
	}
	@Override
	public void update() 
	{
		
		int state =DRemberValue.RecSaveState;
		if(state==0)//等待选择是否记录
		{
			return;
		}
		// The start picture blocks the resume and title steps until it is dismissed.
		if(IsStart)
		{
			if(!XVal.isTV)
			{
				if (XInput.OnTouchDown) {

					dispose();
					IsStart = false;
				}
			}
			else
			{
				if (XInput.OnTouchKey_1||XInput.OnTouchEnterKey) {
					// Clears the keys so the same press is not read again by the next scene.
					XInput.clearAllKey();
					dispose();
					IsStart = false;
				}
			}
			 
		}
		else
		{
			 // Resume: load the recovery save named fantasy, remove its file so it is not offered
			 // again, then enter the game.
			 if(state==1)
			 {     DSaveFile.LoadData("fantasy");
			 
				   File f=new File(DRemberValue.PathBase + "fantasy.oge");
				   OWRFile.deleteDir(f);
				   DRemberValue.isRecSave=false;
				   XVal.scene=new XSGame();
				  // Setting 3 stops the load from repeating on the next frame.
				  DRemberValue.RecSaveState = 3;
			 }
			 else if(state==2)
			 {
				 // Start over: only the recovery file is removed; the next frame takes the normal
				 // title path with state 3.
				 File f=new File(DRemberValue.PathBase + "fantasy.oge");
				   OWRFile.deleteDir(f);
				   DRemberValue.isRecSave=false; 
				  DRemberValue.RecSaveState = 3;
			 }
			 else
			 {
			  // SkipTitle fades out any message boxes and jumps to the start story instead of
			  // showing the title; errors from the fade are ignored so the jump still happens.
			  if(XGameValue.data.System.SkipTitle){
				
					try
					{
						for (CMessage c : XGameValue.canvas.message)
						{
							c.MsgboxFadeOut();
						}
					}
					catch (Exception e) 
					{	
					}
					//跳转到开头
					XGameValue.logic.JumpStory(
					XGameValue.data.System.StartStoryId);
					XVal.scene=new XSGame();
					
				}
				else
				{
					XVal.scene=new XSTitle(true);
				}
			 }
			
			
		}
	
	}
}
