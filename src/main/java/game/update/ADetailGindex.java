/*
 * Drives a game detail page's single download/play button. It loads the game's record and asks the
 * download manager's lists whether the game is queued, downloading, needs an update or is ready,
 * then writes that state as the label text. The label text doubles as the state: downGame, jixu
 * and PauseDown read it back to choose between starting a download, pausing, resuming or launching
 * the player. Progress comes back through listeners set in downControl, which build a Bundle and
 * pass it to setDownState. Most paths read data.gindex, so they need the record or Gindex set
 * first.
 */
package game.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.TextView;

import com.orange.fantasy.MainActive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import main.box.DownGame.AUpdateGameFlowersTips;
import main.box.DownGame.AUpdateGameFlowersTips.UpdateEvent;
import main.box.DownGame.AppInforRead;
import main.box.DownGame.BCBackProgressView;
import main.box.DownGame.DDownFileList;
import main.box.DownGame.DDownOverData;
import main.box.DownGame.DDownOverData.onFailUpdate;
import main.box.DownGame.DDownOverData.onStartDownData;
import main.box.DownGame.DGameDataAll;
import main.box.DownGame.DGameDataRe;
import main.box.DownGame.DWaitDownFileList;
import main.box.DownGame.DownPool;
import main.box.DownGame.DownPool.onFinishDown;
import main.box.DownGame.LDownTaskList;
import main.box.data.DRemberValue;
import main.rbrs.OStreamToRes;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class ADetailGindex {
	/**
	 * Null until a caller or the loader thread sets it; most methods read data.gindex without a
	 * null check.
	 */
	public DGameDataAll data;
	Context context;
	boolean isNew;
	MyDownLoadTextTip textProgress;
	private BCBackProgressView DownButton;
	private final int LOCAL = 1;
	private final int SUCCESS = 1;
	private final int FAILED = 0;
	public static final int ADETAILGINDEX_CODE = 0;

	public static boolean loading = false;
	private int type;
	private TextView vipPlayH5;
	Dialog loadDialog;
	/**
	 * A value of -1 means no game id is known, and the loader thread then gives up and calls
	 * noDate.
	 */
	int Gindex = -1;
	/**
	 * Only SetMakeLayout sets this to true; it then selects the free-download label for a game
	 * that is not yet downloaded.
	 */
	private boolean isfree = false;

	private ADetailGindex$DownOrUpdateLinstener downListener;

	public ADetailGindex(Context context, ADetailGindex$DownOrUpdateLinstener downLintener,
						 MyDownLoadTextTip textProgress) {
		this.context = context;
		this.downListener = downLintener;
		this.textProgress = textProgress;
		// The label starts as 免积分 and is replaced once loadDownLayout or setDownState runs.
		textProgress.setText("免积分");
		DownButton = new BCBackProgressView(context);

	}

	public boolean isStoreEnough() {
		return Loading();
	}

	/**
	 * Returns false when free SD space is below data.size; data must be loaded, since data.size is
	 * read without a check.
	 */
	private boolean Loading() {
		// 检查存储空间
		if (MainActive.getSDAvailableSize() < data.size) {
			return false;
		}
		return true;

	}

	public void update() {
		// UpdateGame returns an index into DRemberValue.DownGameList, or -1 when the update cannot
		// start. Once the user confirms in the tip dialog, the start and failure handlers are
		// attached to that entry before UpdateGame(data) runs, so both are in place when the
		// update begins.
		final int pos = DRemberValue.dService.dwonMulControl
				.UpdateGame(data.gindex);
		System.out.println("pos" + pos);
		if (pos == -1) {
			System.out.println("更新失败");
			textProgress.setText("更新失败");
		} else {
			System.out.println("开始更新");
			textProgress.setText("开始更新");
			new AUpdateGameFlowersTips(context,
					new AUpdateGameFlowersTips.UpdateEvent() {
						@Override
						public void onUpdateEvent(final int gameFlowerCon) {
							System.out.println("ADetailGindex.update().new UpdateEvent() {...}.onUpdateEvent()");
							DRemberValue.DownGameList.get(pos).SetDownData(
									new DDownOverData.onStartDownData() {

										@Override
										public void OnDown() {
											// The flower count chosen in the dialog is stored
											// before reLoad redraws the button.
											data.gameFlowerCon = gameFlowerCon;
											reLoad();
										}
									});
							DRemberValue.DownGameList.get(pos)
									.SetFailUpdate(
											new DDownOverData.onFailUpdate() {

												@Override
												public void OnDo() {
													if (loadDialog != null) {
														loadDialog.cancel();
													}
													System.out.println("游戏更新失败");
													textProgress.setText("游戏更新失败");
												}
											});
							DRemberValue.DownGameList.get(pos).UpdateGame(data);
						}
					}).show(data.gindex);
		}

	}

	/**
	 * 初始化布局
	 */

	public void Init(int type) {
		// The type is kept so that reLoad can redraw with the same type after a background load.
		this.type = type;
		if (data != null) {
			load(downListener, type);
		} else {
			// The runnable gets 1 as its lookup mode and this page's type as typeForDown. The
			// daemon flag stops the thread from keeping the JVM alive on its own.
			int typeForDown = 1;
			Thread gameLoad = new Thread(new ADetailGindex$gameLoadData(this, typeForDown, type));
			gameLoad.setDaemon(true);
			gameLoad.start();
		}
	}

	public void reLoad() {
		load(downListener, type);
	}

	public void load(ADetailGindex$DownOrUpdateLinstener downLintener, int type) {
		loadDownLayout(downLintener, type);
	}

	private void loadDownLayout(final ADetailGindex$DownOrUpdateLinstener downLintener,
								final int type) {

		// A game not in the active download list is looked up among finished downloads. Code 0
		// leaves it to be downloaded (queued or free label), and 1 shows 更新 and reports false to
		// the listener. Code 3 and any other value both show 开始游戏 and differ only in isNew, which
		// picks DownGame's launch path.
		if (!DRemberValue.dService.dwonMulControl
				.FindGameForGameList(data.gindex)) {
			DGameDataRe gtemp = new DGameDataRe(data.userName, data.gameName,
					data.msg, data.guid, data.ver, data.picPathBig,
					data.picPath, data.gindex, data.gindex, data.entergame,
					data.wordNum, data.size);
			int errorFind = DRemberValue.dService.dwonMulControl
					.FindGameDownOverList(gtemp, type);
			if (errorFind == 0) {
				downLintener.ischange(true);
				// With code 0 and the game neither queued nor free, the label keeps its previous
				// text.
				if (LDownTaskList.getInstance().isContainThisGame(data.gindex)) {
					textProgress.setText("排队中");
					DownButton.status = 0;
				} else if (isfree == true) {
					textProgress.setText("下载(近期新作免积分下载)");
					DRemberValue.needUp = 2;
					DownButton.status = 0;
				}
			} else {
				DownButton.status = 2;
				if (errorFind == 1) {
					isNew = true;
					downLintener.ischange(false);
					textProgress.setText("更新");
				} else {
					if (errorFind == 3) {
						isNew = true;
						downLintener.ischange(true);
						DRemberValue.needUp = 2;
						textProgress.setText("开始游戏");
					} else {
						isNew = false;
						downLintener.ischange(true);
						DRemberValue.needUp = 2;
						textProgress.setText("开始游戏");
					}
				}
			}
		} else {
			textProgress.setText("下载中...");
			DDownFileList df1 = new DDownFileList(data.guid, data.ver + "",
					data.gameName, data.msg, data.UseBitmap(), data.picPath,
					data.gindex);
			// nowLength is forced to 0, so progress here is always 0. With data.size 0 the
			// division gives NaN, which the int cast also turns into 0.
			df1.nowLength = 0;
			int progress = (int) ((df1.nowLength * 1.0f / data.size) * 1.0f * 100);
			// Type 2 means paused and 1 means running, matching how downGame toggles them; any
			// other type keeps 下载中....
			if (DRemberValue.dService.dwonMulControl.getDowningGame(data.gindex).type == 2) {
				textProgress.setText("暂停中...");
				DRemberValue.needUp = 1;
			} else if (DRemberValue.dService.dwonMulControl
					.getDowningGame(data.gindex).type == 1) {
				// downDes becomes "1" followed by the current size, the total size and the speed,
				// joined with //.
				df1.downDes = "1" + OWRFile.FileSize(df1.nowLength) + "//"
						+ OWRFile.FileSize(data.size) + "//" + df1.speed;
				textProgress.setText("连接中...");
			}
			DownButton.status = 1;
			DownButton.setValue(progress);
			// Passing false skips the -1 preparing state and only reattaches the progress and
			// finish listeners.
			downControl(df1, false);
		}
	}

	/**
	 * Resets the page through SetMakeLayout, which clears data and marks the game free, then calls
	 * Init, which starts a new load because data is now null.
	 */
	public void noDate(int type) {
		System.out.println("no data  tatada");
		SetMakeLayout(Gindex);
		Init(type);
	}

	public void SetMakeLayout(int gindex) {
		loading = false;
		isNew = false;
		data = null;
		isfree = true;
		Gindex = gindex;
	}

	/**
	 * 暂停或继续下载，否则开始下载或开始游戏
	 */
	public void downGame() {
		// The label is the state. Any text containing 下载 (including 下载中...), or equal to 开始游戏 or
		// 排队中, goes to DownGame; anything else, such as 暂停中... or a progress text, toggles
		// pause/resume.
		if (textProgress.getText().toString().contains("下载")
				|| textProgress.getText().toString().equals("开始游戏")
				|| textProgress.getText().toString().equals("排队中")) {
			DownGame();
		} else {
			// Without a loaded record, the game last set in XGameValue.GameGindex is read from
			// cache.
			if (data == null) {
				data = new DGameDataAll();
				data.ReadCache(XGameValue.GameGindex);
			}
			DDownFileList df1 = DRemberValue.dService.dwonMulControl
					.getDowningGame(data.gindex);
			// A null df1 throws inside this try and is only logged, leaving the label unchanged.
			try {
				if (df1.type == 2) {
					DRemberValue.dService.dwonMulControl.reStartOneTask(df1);
					textProgress.setText(df1.downDes);
				} else if (df1.type == 1) {
					DRemberValue.dService.dwonMulControl.pauseOneTask(df1);
					textProgress.setText("暂停中...");
				}
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	}

	/**
	 * Resume-only counterpart of downGame: it does nothing for the download/play/queued labels or
	 * when the task is not paused.
	 */
	public void jixu() {
		if (textProgress.getText().toString().contains("下载")
				|| textProgress.getText().toString().equals("开始游戏")
				|| textProgress.getText().toString().equals("排队中")) {
		} else {
			DDownFileList df1 = DRemberValue.dService.dwonMulControl
					.getDowningGame(data.gindex);
			if (df1 != null && df1.type == 2) {
				DRemberValue.dService.dwonMulControl.reStartOneTask(df1);
				textProgress.setText(df1.downDes);
			}
		}
	}

	/**
	 * Pause-only counterpart: only a running task (type 1) is paused, and a missing task just
	 * returns.
	 */
	public void PauseDown() {
		if (!textProgress.getText().toString().contains("下载")
				&& !textProgress.getText().toString().equals("开始游戏")
				&& !textProgress.getText().toString().equals("排队中")) {
			DDownFileList df1 = DRemberValue.dService.dwonMulControl
					.getDowningGame(data.gindex);
			if (df1 == null) {
				System.out.println("df1 is null");
				return;
			}
			if (df1.type == 1) {
				DRemberValue.dService.dwonMulControl.pauseOneTask(df1);
				textProgress.setText("暂停中...");
			}
		}
	}

	/**
	 * 开始游戏，否则开始下载
	 */

	private void DownGame() {
		// Launching sets XGameValue's game name, id and resource map before starting
		// OrgPlayerActivity. The last-played time is stored in the form yyyy-MM-dd_HH:mm:ss, and
		// finishDownTime is set to "1".
		if (textProgress.getText().toString().equals("开始游戏")) {
			if (data == null || data.gameName == null) {
				return;
			}
			// isNew is set by loadDownLayout code 3 or by a finished download. It selects the
			// finished-download record and its hashed resources; otherwise the older layout under
			// DRemberValue.upPathBase plus the game name is used.
			if (isNew == true) {
				System.gc();
				XGameValue.GameName = data.gameName;
				XGameValue.GameGindex = data.gindex;
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
				String LGameTime = formatter.format(currentTime);
				DDownOverData df = DRemberValue.dService.dwonMulControl
						.getDownOverGame(data.gindex);
				if (df != null) {
					df.LGameTime = LGameTime;
					df.finishDownTime="1";
					df.WriteDownOverFile();
				} else {
					// With no record of the finished download there is nothing to play from, so,
					// as for a missing older game below, it is downloaded again.
					textProgress.setText("error");
					Down();
					return;
				}
				DRemberValue.gameDataLack = false;
				// resMap is cleared, GetHashRes is called on the record, its resFiles become the
				// new map, and a fresh OStreamToRes is set, all before the activity starts.
				XGameValue.resMap.clear();
				DRemberValue.dService.dwonMulControl
						.getDownOverGame(data.gindex).GetHashRes();
				XGameValue.resMap = DRemberValue.dService.dwonMulControl
						.getDownOverGame(data.gindex).resFiles;
				XGameValue.stos = new OStreamToRes();
				XGameValue.isNew = true;
				Intent intent = new Intent();
				intent.setClass(context, OrgPlayerActivity.class);
				((Activity) context).startActivity(intent);
				return;
			}
			String filePath = DRemberValue.upPathBase + data.gameName + "/";
			if (DRemberValue.gameFileExist(filePath)) {
				System.gc();
				XGameValue.GameName = data.gameName;
				XGameValue.GameGindex = data.gindex;
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
				String LGameTime = formatter.format(currentTime);

				DDownOverData df = DRemberValue.dService.dwonMulControl
						.FindOldGameDownOver(data.guid, data.ver);
				if (df != null) {
					df.LGameTime = LGameTime;
					df.finishDownTime="1";
					df.WriteDownOverFile();
				}
				DRemberValue.gameDataLack = false;
				XGameValue.resMap.clear();
				XGameValue.resMap = DRemberValue.source.resFiles;

				Intent intent = new Intent();
				intent.setClass(context, OrgPlayerActivity.class);

				context.startActivity(intent);

			} else {
				// A missing game folder falls back to downloading the game again.
				textProgress.setText("error");
				Down();
			}
		} else {
			Down();
		}
	}

	private void Down() {
		// Nothing happens until AppInforRead.localGameOver is true.
		if (AppInforRead.localGameOver) {

			if (!isStoreEnough()) {
				// The message asks for twice the size plus 1000 bytes. For example, a
				// 1,000,000-byte game shows 2,001,000 bytes, formatted by
				// Formatter.formatFileSize.
				textProgress.setText("空闲存储需要大于"
						+ Formatter.formatFileSize(context, data.size * 2 + 1000));
			} else {

				DDownFileList df = new DDownFileList(data.guid, data.ver + "",
						data.gameName, data.msg, data.UseBitmap(),
						data.picPath, data.gindex);
				df.gameData = new DGameDataRe(data.userName, data.gameName,
						data.minMsg, data.guid, data.ver, data.picPathBig,
						data.picPath, data.gindex, data.price, data.entergame,
						data.wordNum, data.size);

				// The game's details are cached before the task is added.
				df.gameData.writeGameCache();

				boolean addSuccess = DRemberValue.dService.dwonMulControl
						.AddDownTask(df, true);
				// When AddDownTask returns false, the game goes on the LDownTaskList wait queue
				// unless it is already queued or downloading, in which case nothing changes.
				if (addSuccess) {
					downControl(df, true);
				} else {
					DWaitDownFileList dd = new DWaitDownFileList(data.guid,
							data.ver + "", data.gameName, data.msg,
							data.UseBitmap(), data.picPath, data.gindex);

					if (LDownTaskList.getInstance().isContainThisGame(
							dd.gindex)
							|| DRemberValue.dService.dwonMulControl
							.FindGameForGameList(data.gindex)) {

						DRemberValue.dService.dwonMulControl
								.FindGameForGameList(data.gindex);
					} else {
						LDownTaskList.getInstance().addOneTask(dd);

						textProgress.setText("排队中");
						DownButton.status = 0;
					}

				}

			}
		}
	}

	/**
	 * When isFirst is true, status -1 is posted first. Then every pool in dwonList gets a progress
	 * listener and a finish listener, both reporting through setDownState, which ignores updates
	 * for other games.
	 */
	public void downControl(final DDownFileList df1, boolean isFirst) {
		if (isFirst) {
			Bundle bd = new Bundle();
			bd.putInt("status", -1);
			bd.putInt("progress", 0);
			bd.putInt("gindex", df1.gindex);
			bd.putString("guid", df1.GUID);
			bd.putInt("ver", df1.ver);
			setDownState(bd);
		}
		for (int i = 0; i < DRemberValue.dService.dwonMulControl.dwonList
				.size(); i++) {

			DRemberValue.dService.dwonMulControl.dwonList.get(i)
					.SetDownProgress(new DownPool.OnDownProgress() {

						@Override
						public void OnGet(DDownFileList df) {
							if (df.type == 1) {
								// For example, nowLength 512 and maxLength 2048 give 25; only
								// updates for running tasks (type 1) are shown.
								int progress = (int) (((df.nowLength * 1.0f / df.maxLength) * 1.0f) * 100);
								Bundle bd = new Bundle();
								bd.putInt("status", 1);
								bd.putInt("progress", progress);
								bd.putInt("gindex", df.gindex);
								bd.putString("guid", df.GUID);
								bd.putInt("ver", df.ver);
								bd.putString("sp", df.downDes);
								setDownState(bd);

							}
						}

					});
			DRemberValue.dService.dwonMulControl.dwonList.get(i).SetFinishProgress(
					new DownPool.onFinishDown() {

						@Override
						public void OnFinish(DDownFileList df) {
							Bundle bd = new Bundle();
							bd.putInt("status", 3);
							bd.putInt("progress", 100);
							bd.putInt("gindex", df.gindex);
							bd.putString("guid", df.GUID);
							bd.putInt("ver", df.ver);
							// isNew is set for this page's game before the state update, so pressing
							// "开始游戏" next takes the new-format launch path.
							if (df.gindex == data.gindex)
								isNew = true;
							setDownState(bd);
						}

					});
		}

	}

	final void setDownState(Bundle bd) {
		// Maps the Bundle's status to the label and button: -1 preparing, 1 the text from sp, 2
		// paused, 3 开始游戏, 4 waiting for Wi-Fi, 5 下载. Other statuses, and bundles for another
		// gindex, are ignored.
		int progress = bd.getInt("progress");
		System.out.println(progress);
		int status = bd.getInt("status");
		int gindex = bd.getInt("gindex");
		Log.d("DOWN", "下载回调");
		System.out.println("下载回调：" + status);

		// data must be set here, since data.gindex is read without a check.
		if (data.gindex == gindex) {
			if (status == -1) {
				textProgress.setText("正在准备连接服务器");
				textProgress.setTextColor(Color.WHITE);
				DownButton.status = 0;
			} else if (status == 1) {
				String sp = bd.getString("sp");
				textProgress.setText(sp);
				textProgress.setTextColor(Color.WHITE);
				DownButton.status = 1;
			} else if (status == 2) {
				textProgress.setText("暂停中...");
				textProgress.setTextColor(Color.BLACK);
				DownButton.status = 1;
			} else if (status == 3) {
				textProgress.setText("开始游戏");
				textProgress.setTextColor(Color.WHITE);
				DownButton.status = 2;
			} else if (status == 4) {
				textProgress.setTextColor(Color.BLACK);
				textProgress.setText("等待WIFI网络后自动继续下载/" + data.size);
				DownButton.status = 1;

			} else if (status == 5) {
				textProgress.setText("下载");
				textProgress.setTextColor(Color.BLACK);
				DownButton.status = 0;
			}
		}
	}

	public void ReWarnDialog() {
		// The button's handler is empty, so pressing it only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("您的游戏数据包缺失，建议您重新下载游戏。")
				.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {

							}
						}).show();
	}

	public void addNewDownOverGame(DDownFileList df) {
		// Loads a finished-download record from the game.in file under the task's BasePath and
		// appends it to DownGameList, the list that update indexes by position.
		DDownOverData dov = new DDownOverData(df.BasePath + "/game.in");
		DRemberValue.DownGameList.add(dov);
	}
}
