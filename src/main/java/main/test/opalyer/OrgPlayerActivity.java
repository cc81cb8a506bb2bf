/*
 * Hosts one game session: it shows a full-screen loading dialog and then swaps in the game
 * surface. onCreate records the activity, measures the screen, opens the loading dialog through
 * PopLoadingWin and builds the exit dialog. When loading finishes, a message to changeViewhHandler
 * replaces the dialog with an XView that starts at XOStart. Static handlers run the exit and
 * low-memory dialogs in handleMessage, and ExitGame disposes the shared XGameValue state, restarts
 * the update check service and ends the process. A background runnable compares game versions to
 * set the DRemberValue update flags, and key handlers pass input to the game through XInput flags.
 */
package main.test.opalyer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fantasy.fantasy.R;

import es7xa.activity.run.XView;
import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.data.DSaveFile;
import game.scene.XOStart;
import game.update.CheckUpService;
import game.update.UpService;
import game.update.UpdateGetInfo;

import java.io.File;

import main.box.DownGame.WebNet;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OAudio;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogInterface.OnKeyListener so the loading dialog can consume key presses itself.
 */
public class OrgPlayerActivity extends Activity implements DialogInterface.OnKeyListener {

    /**
     * Game surface created by changeViewhHandler once loading ends; handler_setCon and onRestart
     * reuse it.
     */
    XView view;
    /**
     * Non-null only while the loading screen is up, so onKeyDown and onPause use it to tell
     * loading from playing.
     */
    GameLoadView gScene;
    public static AlertDialog.Builder builder;
    /**
     * Built by InitReBoxDoalog in onCreate; ReBoxDialog dereferences it, so it must exist before
     * any exit request.
     */
    public static AlertDialog exitDialog;
    private static String tag = "memory";
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Turns an empty message from displayBriefMemory into the low-memory dialog, so the dialog is
     * built inside handleMessage.
     */
    static Handler memoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog();
        }
    };
    ;
    public static Handler handler_senMess = new Handler();

    /**
     * Receives the messages posted by ExitGameHandel and shows the exit confirmation.
     */
    static Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ReBoxDialog();

        }
    };
    /**
     * Created lazily on the first memory check and then reused, together with info.
     */
    static ActivityManager activityManager = null;
    static ActivityManager.MemoryInfo info = null;
    /**
     * Call counter that throttles displayBriefMemory; 200 marks that a warning was already raised.
     */
    static int position = 0;

    /**
     * Its positive button opens the second confirmation, so this path needs two confirmations
     * before ExitGame runs.
     */
    public static void ExitDialog() {

        new AlertDialog.Builder(XVal.context)
                .setTitle("是否退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReBoxDialog();
                    }
                })
                .show();

    }

    //=================游戏退出处理模块===============
    public static void ExitGame() {

        String ss="";
        if(DRemberValue.type==3){
            ss = "中";
        }else if(DRemberValue.type==1){
            ss = "大";
        }

        // Status 4 marks exit (onCreate sets 2 and the game view sets 3); the saved "dabver", or 0
        // if unset, is read first so startServer can pass it to the service.
        DRemberValue.gameSuatus=4;

        DRemberValue.ver = SPUtils.get(
                XVal.context,"dabver", 0);
        startServer();
        XGameValue.isGaming = false;


        // Audio stops before the scene and logic are disposed.
        OAudio.StopSE();	// 停止音效
        OAudio.StopBGM();	// 停止背景音乐
        OAudio.StopBGS();	// 停止背景声音
        OAudio.StopVoice();  //停止解说
        DRemberValue.alone=null;


        // Each shared object is disposed only if present and then nulled, so calling this again
        // after a partial teardown skips what is already gone.
        if (XVal.scene != null)  //场景开着？
        {
            XVal.scene.dispose();
            XVal.scene = null;
        }
        if (XGameValue.logic != null) {
            XGameValue.logic.Dispose();
            XGameValue.logic = null;
        }

        if (XGameValue.canvas != null) {
            XGameValue.canvas.Dispose();
            XGameValue.canvas = null;
        }

        if(XGameValue.font!=null){
            XGameValue.font.Dispose();
            XGameValue.font=null;
        }



        if (XGameValue.data != null) {
            XGameValue.data.Dispose();
            XGameValue.data = null;
        }

        if (XGameValue.hotPath != null) {
            XGameValue.hotPath.Dispose();
            XGameValue.hotPath = null;
        }
        // resMap is cleared but kept, while the other fields are nulled.
        if (XGameValue.resMap != null) {
            XGameValue.resMap.clear();
        }
        XGameValue.stos = null;

        XGameValue.GamePath = "";
        XGameValue.isNew = false;

        XVal.IsUserBitmapFont=false;

        System.gc();

        // The newest activity is finished and removed first, then every remaining one is finished;
        // the list must hold at least one entry or get(size - 1) throws.
        XGameValue.allActivities.get(XGameValue.allActivities.size() - 1)
                .finish();
        XGameValue.allActivities.remove(XGameValue.allActivities.size() - 1);
        XGameValue.GameName = "橙光游戏中心";
        for (Activity activity : XGameValue.allActivities) {

            activity.finish();
        }


        // Ends the process, so nothing after this point runs.
        System.exit(0);


    }

    /**
     * Posts to exitHandler so the dialog is shown in its handleMessage rather than on the caller's
     * thread.
     */
    public static void ExitGameHandel() {
        exitHandler.sendMessage(exitHandler.obtainMessage());
    }

    static void InitReBoxDoalog() {

        // The title takes GameName as it is when this runs, so a later rename does not reach this
        // dialog.
        builder = new AlertDialog.Builder(XVal.context)
                .setTitle("是否退出【" + XGameValue.GameName + "】？")

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitGame();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                });

        exitDialog = builder.create();
    }

    /**
     * Replaces any earlier loading dialog with a new non-cancelable full-screen one holding a
     * fresh GameLoadView, and shows it only when no game is running.
     */
    final void PopLoadingWin() {
        gScene = new GameLoadView(this);

        // The finish event only posts a message, so the view switch always happens in
        // changeViewhHandler.
        gScene.SetFinishEvent(new GameLoadView.OnLoadFinish() {
            @Override
            public void OnFinish() {
                // 加载完成切换游戏界面
                changeViewhHandler.sendMessage(changeViewhHandler.obtainMessage());
            }
        });

        // Errors from dismissing the old dialog are ignored so a new one can still be created.
        if (reNameDialog != null) {
            try {
                reNameDialog.dismiss();
            } catch (Exception ex) {
            }
            reNameDialog = null;
        }
        reNameDialog = new Dialog(this, R.style.FullScreenDialog);
        reNameDialog.setContentView(gScene);
        Window window = reNameDialog.getWindow();// 设置宽度，充满全屏
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = XVal.SWidth;
        params.height = XVal.SHeight;
        reNameDialog.setCancelable(false);
        reNameDialog.setCanceledOnTouchOutside(false);
        // Routes the dialog's keys to onKey, which consumes back, home and menu.
        reNameDialog.setOnKeyListener(this);

        if ((reNameDialog.isShowing() == false) && !XGameValue.isGaming) {
            reNameDialog.show();
        }
    }

    /**
     * Shows the shared exit dialog unless it is already visible, so repeated requests do not stack
     * dialogs.
     */
    public static void ReBoxDialog() {

        if (exitDialog.isShowing() == false)
            exitDialog.show();

    }

    Dialog reNameDialog;

    /**
     * Acts only while the loading dialog is showing and no game is running. Setting isGaming to
     * true makes any later finish message a no-op.
     */
    Handler changeViewhHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (reNameDialog.isShowing() && !XGameValue.isGaming) {
                gScene.Dispose();
                gScene = null;
                reNameDialog.cancel();
                XVal.DEBUG = false;
                XVal.FPS = 30;
                XGameValue.IsButtonTwice = false;
                XGameValue.isGaming = true;
                XGameValue.iJump = true;
                XGameValue.intent = 999;
                // onCreate requested sensor landscape, so only a game with width not above height
                // switches here; for example 540x960 becomes portrait.
                if (XVal.GWidth > XVal.GHeight) {
                    // 横屏游戏
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // XVal.context was set to this activity in onCreate, so the cast yields this
                // activity.
                view = new XView((Activity) XVal.context, XVal.GWidth,
                        XVal.GHeight, XOStart.class);
                view.setFocusable(true);
                setContentView(view);
                DRemberValue.gameSuatus = 3;

            }

        }
    };

    /**
     * Static so memoryHandler can call it; the only button just dismisses, and back cannot close
     * the dialog.
     */
    protected static void dialog() {

        Context ctx = XVal.context;
        String gameName = DRemberValue.gameName;
        AlertDialog.Builder builder = new AlertDialog.Builder(XVal.context);
        builder.setMessage("您的设备剩余内存过低，继续玩可能会导致闪退，请及时存档。");
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        builder.create().show();

    }

    /**
     * Each call below 100 only increments position, so the first check runs on call 101. A healthy
     * check resets position to 0, giving another 100 calls before the next one. A warning sets
     * 200, which matches neither branch, so checks stop and the warning appears at most once.
     */
    public static void displayBriefMemory(Context ctx) {

        if (position >= 100 && position <= 150) {
            if (activityManager == null) {
                activityManager = (ActivityManager) ctx
                        .getSystemService(ACTIVITY_SERVICE);
            }
            if (info == null) {
                info = new ActivityManager.MemoryInfo();
            }
            activityManager.getMemoryInfo(info);
            Log.i(tag, "系统剩余内存:" + (android.text.format.Formatter.formatFileSize(ctx, info.availMem)));
            System.out.println("进程可用总的内存大小"
                    + android.text.format.Formatter.formatFileSize(XVal.context,
                    Runtime.getRuntime().maxMemory())
                    + ";进程已用的内存大小"
                    + android.text.format.Formatter.formatFileSize(XVal.context,
                    Runtime.getRuntime().totalMemory())
                    + ";挖来内存量:"
                    + android.text.format.Formatter.formatFileSize(XVal.context,
                    Runtime.getRuntime().freeMemory()));
            // Compares the heap ceiling with the heap size already reserved; for example, a
            // ceiling of 256 MB and 251 MB reserved leaves 5 MB, below the 6 MB limit, so the
            // warning fires.
            if (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() < 1024 * 1024 * 6) {
                // 进程可用内存不足 6MB 时提示存档
                position = 200;
                memoryHandler.sendEmptyMessage(0);
            } else if (info.lowMemory) {
                System.out.println("low 内存");
                Log.i(tag, "低内存状态");
                Log.i(tag, "系统剩余内存:" + (android.text.format.Formatter.formatFileSize(ctx, info.availMem)));
                position = 200;
                memoryHandler.sendEmptyMessage(0);
            } else {
                position = 0;
            }
        } else if (position < 100) {
            position++;
        }

    }

    /**
     * 判断WIFI是否开启
     */
    private class checkWIFIAutoUp implements Runnable {

        /**
         * The flag is reset on the creating thread, before run starts, so readers never see a
         * value left from an earlier session.
         */
        public checkWIFIAutoUp() {
            DRemberValue.isWIFIAutoUp = false;
        }

        // 检测WIFI是否开启，是否满足自动下载条件
        public void run() {
            // 第一次开启游戏不做更新检查
            if (SPUtils.get(XVal.context, "isfirst", -1) == -1) {
                // The first launch only records the marker and skips the check, so update checks
                // begin on the next launch.
                SPUtils.put(XVal.context, "isfirst", 1);
            } else {
                if (WebNet.IsWIFI(XVal.context)) {
                    if ((WebNet.IsMobileNet(XVal.context)) || (WebNet.IsWIFI(XVal.context))) {
                        UpdateGetInfo update = new UpdateGetInfo();
                        DRemberValue.listInfo = null;
                        // Network calls run here because the runnable is started on its own thread
                        // in onCreate.
                        DRemberValue.listInfo = update.getInfo(XGameValue.GameGindex);
                        if (DRemberValue.listInfo != null) {
                            if (DRemberValue.listInfo.size() != 0) {
                                // For type 1, needUp starts at 2 (no update) and becomes 1 only if
                                // the server reports a newer version. For other types, any
                                // non-empty update list means an update at once.
                                if (DRemberValue.type == 1) {
                                    DRemberValue.needUp = 2;
                                    String info = OWeb.GetUrl("http://api.gamebox.example/interapi/indiePack/v1/serial/get_game_info" +
                                            "?gindex=" + XGameValue.GameGindex + "&client_type=2&pack_type=1");
                                    if (info != null) {
                                        if (!info.equals("")) {
                                            try {
                                                JSONObject obj = new JSONObject(info);
                                                if (obj.optInt("status") == 1) {
                                                    String version = obj.optJSONObject("data").optJSONObject("game_info").optString("version");
                                                    int ver = Integer.valueOf(version);
                                                    int oldInt = SPUtils.get(XVal.context, "dabver", 0);
                                                    // With stored 5 and server 7, needUp becomes 1 and
                                                    // auto-update is allowed; with stored 7 and server 7
                                                    // it stays 2. A stored 0 means no saved version, so
                                                    // needUp keeps 2.
                                                    if (oldInt != 0) {
                                                        if (oldInt < ver) {
                                                            DRemberValue.needUp = 1;
                                                            DRemberValue.isWIFIAutoUp = true;
                                                        } else {
                                                            DRemberValue.needUp = 2;
                                                        }
                                                    }
                                                } else {
                                                    DRemberValue.needUp = 2;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (OutOfMemoryError e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    DRemberValue.needUp = 1;
                                    DRemberValue.isWIFIAutoUp = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public Handler hanUpdateHandler = new Handler();

    public Handler han_reload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public Handler handler_setCon = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setContentView(view);
        }
    };

    /**
     * Reopens the loading window in handleMessage.
     */
    public Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PopLoadingWin();
        }
    };

    /**
     * 启动后台更新服务
     */
    private static void startServer() {
        try {
            NotificationManager notificationManager = (NotificationManager) XVal.context.getSystemService(NOTIFICATION_SERVICE);
            // Cancels notification id 123 and stops any running CheckUpService, ignoring failures
            // so the fresh start below still runs.
            notificationManager.cancel(123);
        } catch (Exception D) {

        }
        try {
            Intent intent = new Intent(XVal.context, CheckUpService.class);
            intent.putExtra("upAction", DRemberValue.upServerAction);
            intent.setPackage(XVal.context.getPackageName());
            XVal.context.stopService(intent);
        } catch (Exception s) {

        }
        Intent intent = new Intent(XVal.context, CheckUpService.class);
        // The action is the shared update action plus "check", and the extras carry the type, the
        // version read in ExitGame and exit status 4.
        intent.setAction(DRemberValue.upServerAction + "check");
        intent.putExtra("type", DRemberValue.type);
        intent.putExtra("ver", DRemberValue.ver);
        intent.putExtra("gameStutas", 4);
        intent.putExtra("upAction", DRemberValue.upServerAction);
        intent.setPackage(XVal.context.getPackageName());
        XVal.context.startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("OrgPlayerActivity.onCreate()");
        // From Gingerbread on there is SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        try {
            // "0" selects TV mode, and a null isTV counts as not a TV; on TV, IsButtonTwice is
            // set.
            if (DRemberValue.isTV.equals("0")) {
                XVal.isTV = true;
            } else {
                XVal.isTV = false;
            }
        } catch (NullPointerException e) {
            XVal.isTV = false;
        }
        if (XVal.isTV) {
            XGameValue.IsButtonTwice = true;
        }

        DRemberValue.gameSuatus = 2;

        XGameValue.allActivities.add(this);
        // Registration and the context must be set before Init, PopLoadingWin and InitReBoxDoalog,
        // because the dialogs and ExitGame read XVal.context and allActivities.
        XVal.context = this;
        Init(); //初始化

        String gameName = DRemberValue.gameName;
        PopLoadingWin();
        InitReBoxDoalog();
        new Thread(new checkWIFIAutoUp()).start();
        Context context = XVal.context;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Stores the display size in XVal for the loading dialog and sets keep-screen-on and
     * fullscreen. requestWindowFeature must run before any setContentView, which is why onCreate
     * calls this first.
     */
    public void Init() {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        XVal.SHeight = dm.heightPixels;
        XVal.SWidth = dm.widthPixels;
    }

    /**
     * Keys go to the game only once gScene is null. Each branch sets exactly one XInput flag and
     * clears the others; back and home are consumed, while menu and other keys are not.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (gScene == null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                XInput.BackButton = true;
                XInput.MenuButton = false;
                XInput.HomeButton = false;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                XInput.HomeButton = true;
                XInput.MenuButton = false;
                XInput.BackButton = false;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                XInput.HomeButton = false;
                XInput.MenuButton = true;
                XInput.BackButton = false;
                return false;
            } else {
                XInput.MenuButton = false;
                XInput.HomeButton = false;
                XInput.BackButton = false;
                return false;
            }
        }
        return false;
    }

    Handler handlerbackupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            XInput.BackButton = false;
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // BackButton is cleared 50 ms after key release so the game loop has time to read it,
        // while Home and Menu clear at once.
        handlerbackupHandler.sendMessageDelayed(handlerbackupHandler.obtainMessage(), 50);
        XInput.HomeButton = false;
        XInput.MenuButton = false;

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * While playing, save data is written on a separate thread so the pause is not held up; while
     * loading, only the loading view is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        OAudio.AudioStop();
        if (gScene == null) {
            Thread s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DSaveFile.SaveData("fantasy");
                    } catch (Exception ex) {
                    }
                }
            });
            s.start();
        }
        if (gScene != null) {
            gScene.isGaming = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OAudio.AudioStart();
        if (view != null) {
            view.setFocusable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OAudio.AudioStart();
        // Unless isRecSave is set, the "fantasy.oge" path under PathBase is deleted on every
        // resume.
        if (DRemberValue.isRecSave == false) {
            OWRFile.deleteDir(new File(DRemberValue.PathBase + "fantasy.oge"));
        }
        // Restarts the loading view that onPause paused.
        if (gScene != null) {
            gScene.isGaming = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception here, such as a null dialog, skips stopping UpService because both steps
        // share one try block.
        try {
            this.reNameDialog.dismiss();
            reNameDialog = null;

            Intent intent = new Intent(this, UpService.class);
            intent.setAction(DRemberValue.upServerAction);
            intent.setPackage(this.getPackageName());
            this.stopService(intent);
        } catch (Exception e) {

        }
    }

    public final static int GAME_VIEW_CODE = 100;

    /**
     * Consumes back, home and menu so the loading dialog cannot be left by key presses; other keys
     * pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

}
