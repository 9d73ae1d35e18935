/*
 * Bridges the Cocos2d-x game's native code and the Android side through one static class, so all
 * its state is shared and global. initSDK must run first: it stores the activity and the platform
 * helper that almost every other method uses, and pushes fixed device and package data into native
 * code. The game calls the Java methods to run platform operations, record and play voice clips,
 * install updates, unzip resource packs and schedule notifications. Work moves to the UI thread
 * for dialogs and to the game's GL thread for native callbacks, and the native methods report
 * results back to the game.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CommonUtil;
import com.welnoria.fire.utils.DebugLog;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyPlatform {
    private static String TAG = "MyPlatform";
    /**
     * Set by initSDK and dereferenced without a null check by most methods. Several methods cast
     * it to Fire, so it must be a Fire activity.
     */
    private static Activity cpGame = null;//游戏Activity
    private static int serverId = 0;//serverid
    /**
     * Name of the clip now being recorded, in the form pid-seconds.amr. pfRecordsound sets it and
     * pfsendVoice posts it.
     */
    private static String sname = null;
    /**
     * Written by pfnoticeinstallapk and left public so other classes can read the name.
     */
    public static String installapkname = null; //安装的apk名字
    /**
     * Singleton fetched in initSDK. The lifecycle forwarders below do nothing while it is still
     * null.
     */
    private static PlatFromHelper platFromHelper;
    /**
     * Evaluated once, when the class is first initialized. Recorded clips are written here and
     * clips to play are looked up here.
     */
    private static String rootName = Cocos2dxHelper.getCocos2dxWritablePath()+"/tmpVoice/";
    /**
     * Full path of a clip, written both by pfRecordsound and by the playback worker; pfsendVoice
     * posts whatever path it holds last.
     */
    private static String NewAudioName = "";
    /**
     * Current playback worker. pfPlaysound interrupts it while it is alive before it starts a new
     * one.
     */
    private static Thread thread = null;
    /**
     * Single unzip worker. runGLThread_work type 0 resets it, together with the flag below, so
     * that a later pfUnZipFile builds a fresh thread.
     */
    private static Thread downloadThread = null;
    /**
     * Stops pfUnZipFile from starting the worker twice while an extraction is still running.
     */
    private static boolean downloadThreadIsRun = false;
    /**
     * Latest player. The worker thread uses its own final copy and releases that copy in its
     * finally block.
     */
    private static MediaPlayer mPlayer = null; //播放写的功能
    /**
     * Shared by testRecord, pfRecordsound, pfStopRecord and pfsendVoice. Null means no recorder is
     * held, so the stop paths skip it.
     */
    private static MediaRecorder mRecorder = null; //录音的功能
    /**
     * Starts true. Only testRecord clears it, on a recording failure or when the device has no
     * light sensor. isPermissionRecord reads it.
     */
    private static boolean bPermissionRecord = true;
    /**
     * Clip currently handed to the playback worker. The empty string means nothing has been played
     * yet.
     */
    private static String soundfilename = "";
    /**
     * Private and never reassigned in this class, so the localized restart dialog depends only on
     * finding the three string resources.
     */
    private static boolean  isPowerUpdate= true;
    private static String userName = null;
    /**
     * The activity is stored first because the later steps read it. The helper is then
     * initialized, the values fixed at packaging and the device values are handed to native code,
     * and finally the microphone is probed.
     */
    public static void initSDK(Activity act) {
        DebugLog.logDebug("SDK init");

        //游戏Activity　
        cpGame = act;

        //初始化平台信息
        platFromHelper = PlatFromHelper.getInstance();
        // Returning here skips every native setter and testRecord, so bPermissionRecord keeps its
        // initial true.
        if (null == platFromHelper) {
            DebugLog.logError("SDK init failed!");
            return;
        }

        //初始化助手
        platFromHelper.init(act);

        // 获取APK路径
        PhoneHelper.getAPKPath(act);

        // 此处把一些游戏打包时就已经固化的信息传给cocos
        //设置渠道ID
        pfSetChannelId(PlatFromHelper .getChannelId());

        //设置平台ID
        pfSetPlatformId(1);
        // 设置外存路径
        pfSetExtWritePath(PlatformConf.extWritePath);
        // 设置包名
        pfSetPackageName(cpGame.getPackageName());

        // 设置设备ID
        TelephonyManager telMgr = (TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts empty, so a SecurityException from a missing phone permission passes an empty
        // string to native code instead of aborting init.
        String deviceId = "";
        try {
            deviceId = telMgr.getDeviceId();
        } catch (SecurityException e) {
            LoggerTool.i(TAG, "deviceId not readable");
        }
        LoggerTool.i(TAG, "deviceId: " + deviceId);
        pfSetDeviceId(deviceId);

        LoggerTool.i(TAG, "android.os.Build.SERIAL=" + Build.SERIAL);
        //设置读取的手机信息
        pfSetPhoneInfo(PhoneHelper.getPhoneInfo(cpGame));
        LoggerTool.i(TAG, PhoneHelper.getPhoneInfo(cpGame));

        pfSetAndroidId(CommonUtil.getAndroidId(act));

        pfSetNetworkIp(CommonUtil.getDeviceIps());

        pfSetTimeZone(CommonUtil.getTimeZone());

        //获取是否有录音权限
        testRecord();
    }

    /**
     * Probes the microphone by recording a one-second AMR-NB test file. A failure in prepare,
     * start or the delayed stop clears bPermissionRecord.
     */
    public static void testRecord()
    {
        // Named by a seconds timestamp and written to the writable root, not to the tmpVoice
        // folder used for chat clips.
        String testfile = Cocos2dxHelper.getCocos2dxWritablePath()+"/" + getTimeMap() + ".amr";
        DebugLog.logDebug("testRecord()");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            mRecorder.setOutputFile(testfile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // A failed prepare releases the recorder, marks recording as unavailable and
                // returns early, which also skips the light-sensor check below.
                mRecorder.release();
                mRecorder = null;
                bPermissionRecord = false;
                LoggerTool.i(TAG, "prepare() failed");
                return;
            }
            // A RuntimeException thrown here lands in the outer catch, which releases the recorder
            // and clears the permission flag.
            mRecorder.start();
            LoggerTool.i("welnoria", "prepare() failed12");
            // Handler() binds to the calling thread's Looper, so the delayed stop runs on the
            // thread that called initSDK.
            Handler handler = new Handler();
            // Stops after 1000 ms. A stop that throws is treated as a sign that recording is not
            // permitted, and the recorder is still released and nulled.
            handler.postDelayed(new Runnable() {
                public void run() {
                        try {
                            mRecorder.stop();
                            // 释放录音资源
                            mRecorder.release();
                            mRecorder = null;
                        }
                        catch (Exception e)
                        {
                            mRecorder.release();
                            mRecorder = null;
                            bPermissionRecord = false;
                            LoggerTool.i(TAG, "prepare() failed1234");
                        }
                }
                },1000);

        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            bPermissionRecord = false;
            LoggerTool.i(TAG, "prepare() failed1234");
        }
        // Runs right after a successful start, while the stop is still pending. A device without a
        // light sensor is also reported as unable to record.
        if(notHasLightSensorManager()){
            bPermissionRecord = false;
        }
    }
    /**
     * Tells native code that a sound session started, then records AMR-NB into rootName until
     * pfStopRecord or pfsendVoice stops it. For example, pid "1001" and a clock of 1234567890123
     * ms give the name "1001-1234567890.amr".
     */
    public static void pfRecordsound()
    {
        //开始说话
        LoggerTool.i(TAG, "pfEnterstartTalk::");
        pfsetsound(true);
        //开始录音
        sname = pfGetPid() + "-" + getTimeMap() + ".amr";
        LoggerTool.e(TAG, "pfRecordsound: sname=" + sname);
        LoggerTool.e(TAG, "pfRecordsound: pfGetPid=" + pfGetPid());
        NewAudioName = rootName + sname;

        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            mRecorder.setOutputFile(NewAudioName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // A failed prepare is only logged here. The start call below then runs anyway, and if
            // it throws, the outer catch handles it.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                LoggerTool.i(TAG, "prepare() failed");
            }
            // 开始录音
            mRecorder.start();
        } catch (Exception e) {
            // Nulling the recorder after release makes pfStopRecord and pfsendVoice skip it later.
            mRecorder.release();
            mRecorder = null;
            LoggerTool.i(TAG, "prepare() failed1234");
        }
        LoggerTool.i(TAG, "pfEnterstartTalk::12");
    }

    /**
     * Returns "" at once and does the work on a new thread. If a replacement library exists, it is
     * copied into the app's private "libs" directory, the source is deleted, and a dialog asks for
     * a restart.
     */
    public static String pfOnUpdateSoSuccess(String soFilePath)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String localPath = Cocos2dxHelper.getCocos2dxWritablePath();
                LoggerTool.v(TAG,"LazyBandingLib localPath:"+localPath);
                // soFilePath is joined directly with the file name, so it must end with a
                // separator; "a/b/" becomes "a/b/libceapon.so".
                File file = new File(soFilePath+"libceapon.so");
                if(!file.exists()){
                    LoggerTool.d(TAG,"run: 无so更新");
                }else{
                    // getDir creates the private directory if needed. When the copy fails, the
                    // source file stays in place and no dialog is shown.
                    boolean b=PhoneHelper.copyFile(file.getPath(),cpGame.getDir("libs", Context.MODE_PRIVATE).getPath()+ File.separator+"libceapon.so");
                    if(b) {
                        LoggerTool.e(TAG, "run: restartPackage");
                        file.delete();
                        // The dialog has to be built on the UI thread, while the copy runs on the
                        // background thread.
                        cpGame.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                int newTitle = 0;
                                int newContent = 0;
                                int newBtn = 0;
                                LoggerTool.e(TAG, "run: restartPackage");
                                try {
                                    // getIdentifier returns 0 when a resource is missing. A zero
                                    // for any of the three IDs selects the fallback dialog with
                                    // built-in text.
                                    newTitle = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_title", "string", cpGame.getPackageName());
                                    newContent = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_content", "string", cpGame.getPackageName());
                                    newBtn = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_confirm", "string", cpGame.getPackageName());
                                } catch (Exception e) {
                                    LoggerTool.e(TAG, "run: 获取android资源失败");
                                }

                                if (newTitle != 0 && newContent != 0 && newBtn != 0 && isPowerUpdate) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
                                    builder.setTitle(newTitle)
                                            .setMessage(newContent)
                                            .setPositiveButton(newBtn,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            // Restarts the app with a delay of 0 ms. This is the
                                                            // only way out of the dialog, since it cannot be
                                                            // cancelled.
                                                            PhoneHelper.restartAPP(cpGame.getApplicationContext(),0L);
                                                        }
                                                    });
                                    AlertDialog dialog = builder.create();
                                    // Without this, the back button could dismiss the dialog and
                                    // leave the game running with a stale library.
                                    dialog.setCancelable(false);
                                    dialog.show();

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
                                    builder.setTitle("提示")
                                            .setMessage("版本内容更新,请重新启动游戏")
                                            .setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            PhoneHelper.restartAPP(cpGame.getApplicationContext(),0L);
                                                        }
                                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                        });
                    }
                }
            }
        }).start();

        return "";
    }
    /**
     * Forwards on the calling thread with no thread hop. platFromHelper must already be set by
     * initSDK.
     */
    public static void pfOperateWithValue(final int opID, final String value){
        DebugLog.logDebug("pfOperateWithValue : id = " + opID + "  value = " + value);

        platFromHelper.pfOperateWithValue(opID,value);
    }

	/**
     * 游戏与平台的交互：操作操作
     *
     * @param opID
     */
    public static void pfOperate(final int opID) {
        DebugLog.logDebug("mp pfOperate id : " + opID);
        // Each case posts its work to the UI thread for dialogs and account screens, or to the GL
        // thread for game-state events. Because the posted work runs later, it usually runs after
        // the gameOperate call below.
        switch (opID) {
            case 2:    // 退出游戏
                cpGame.runOnUiThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug("onExit");
                        platFromHelper.showExit();
                    }
                });
                break;
            case 4:
            	DebugLog.logDebug("OP_LOGOUT,弃用");
                // 继续按进入服务器处理
            case 18:
                ((Fire)cpGame).runOnGLThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug("enter server");
                        if (platFromHelper != null) {
                            platFromHelper.onEnterServer();
                        }
                    }
                });
                break;
            case 34:// 服务器选择界面的返回按钮，用户重新匹配账号
                cpGame.runOnUiThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug("触发放服务器选择界面的返回按钮");
                        if(platFromHelper!=null){
                            platFromHelper.switchAccount();
                        }
                    }
                });
                break;
            // Both cases open the update URL. Case 1 then exits the game through pfExit, while
            // case 6 keeps it running.
            case 1:// 检查更新
                openDownload(true);
                break;
            case 6:
                openDownload(false);
                break;
            case 22:
                ((Fire)cpGame).runOnGLThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug("level up ");
                        if(platFromHelper!=null){
                            platFromHelper.onLevelUp();
                        }
                    }
                });
                break;
            case 12:
                ((Fire)cpGame).runOnGLThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug(" enter game");
                        if(platFromHelper!=null){
                            platFromHelper.onEnterGame();
                        }
                    }
                });
                break;
            case 17:
                cpGame.runOnUiThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug("switch account");
                        if(platFromHelper!=null){
                            platFromHelper.switchAccount();
                        }
                    }
                });
                break;
            case 10:
                ((Fire)cpGame).runOnGLThread(new Runnable() {
                    public void run() {
                        DebugLog.logDebug("create role");
                        if(platFromHelper!=null){
                            platFromHelper.onCreateRole();
                        }
                    }
                });
                break;
            case 5:// 上传日志
                sendLog();
                break;
            case 8:  // patch file and install app
                PhoneHelper.patchAndInstallAPK(cpGame);
                break;
            case 9:  // install app if exist
                PhoneHelper.installAPKIfNeeded(cpGame);
                break;
            default:
                break;
        }
        // Runs for every opID, including ids with no case, on the caller's thread and after any
        // posting above.
        platFromHelper.gameOperate(opID);
    }

    /**
     * 停止录音
     */
    public static void pfStopRecord() {
        LoggerTool.i("fire", "pfStoptalk::");
        pfsetsound(false);
        // The null check makes a stop without an active recording do nothing. A failed stop, for
        // example after a very short take, is only logged and the recorder is still released.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                LoggerTool.i(TAG, "stop() failed");
            }
            // 释放录音资源
            mRecorder.release();
            mRecorder = null;
        }
        LoggerTool.i(TAG, "pfStoptalk13::");
}

 /**
  * Stops and releases the recorder exactly as pfStopRecord does, then posts the clip. Stopping
  * first means the file is finished before native code receives its name and path.
  */
 public static void  pfsendVoice(){
     LoggerTool.i(TAG, "pfStoptalk::");
     pfsetsound(false);
     if (mRecorder != null) {
         try {
             mRecorder.stop();
         } catch (RuntimeException e) {
             LoggerTool.i(TAG, "stop() failed");
         }
         // 释放录音资源
         mRecorder.release();
         mRecorder = null;
     }
     pfPostSound(sname, NewAudioName);

     LoggerTool.i(TAG, "pfStoptalk13::");
}
    /**
     * Returns "" immediately. Playback runs on a worker thread, which waits 500 ms, plays the
     * clip, polls until it ends and then tells native code that the clip is over.
     */
    public static String pfPlaysound(String name)
    {
        pfsetsound(true);
        LoggerTool.i(TAG, "pfPlaysound::" + name );
        // Interrupting the old worker makes it exit through its InterruptedException catch, which
        // sends no notice. So the play-over notice for the previous clip is sent here instead.
        if (thread != null && thread.isAlive() ==true) {
            thread.interrupt();
            LoggerTool.i(TAG, "TZpfPlaysound::1");
            if(soundfilename.isEmpty()==false) {
                LoggerTool.i(TAG, "TZpfPlaysound::2");
                pfNoticeVoicePlayOver(soundfilename);
                LoggerTool.i(TAG, "TZpfPlaysound::3");
            }
        }
        LoggerTool.i(TAG, "TZpfPlaysound::4");
        // Set before the new worker starts. The worker reads this shared field rather than the
        // argument.
        soundfilename = name;
        LoggerTool.i(TAG, "TZpfPlaysound::5");
        thread = new Thread(new Runnable() {
            public void run() {
                LoggerTool.i(TAG, "TZpfPlaysound::6");
                NewAudioName = rootName + soundfilename;
                LoggerTool.i(TAG, "TZpfPlaysound::7");
                File f = new File(NewAudioName);
                LoggerTool.i(TAG, "TZpfPlaysound::8");
                // A missing file still produces a play-over notice and clears the sound flag, so
                // the game does not wait for a clip that never plays.
                if (soundfilename == null || f.exists() != true) {

                    // Toast只能在主线程显示
                    cpGame.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(cpGame, "尚未下载到语音文件", Toast.LENGTH_LONG).show();
                        }
                    });
                    LoggerTool.i(TAG, "TZpfPlaysound::24");
                    pfNoticeVoicePlayOver(soundfilename);
                    LoggerTool.i(TAG, "TZpfPlaysound::25");
                    pfsetsound(false);
                    LoggerTool.i(TAG, "TZpfPlaysound::26");
                }
                else
                {
                    LoggerTool.i(TAG, "TZpfPlaysound::9");
                    // Stored in the shared field, but the worker uses the local final copy for the
                    // rest of its work.
                    mPlayer = new MediaPlayer();
                    final MediaPlayer player = mPlayer;
                    try {
                        LoggerTool.i(TAG, "TZpfPlaysound::10");
                        // Sleeping is an interruption point, so a newer pfPlaysound call can
                        // cancel this worker before it opens the file.
                        Thread.sleep(500);
                        LoggerTool.i(TAG, "TZpfPlaysound::11");

                        player.setDataSource(NewAudioName);
                        LoggerTool.i(TAG, "TZpfPlaysound::12");
                        player.prepare();
                        LoggerTool.i(TAG, "TZpfPlaysound::13");
                        player.start();
                        LoggerTool.i(TAG, "TZpfPlaysound::14");

                        // Waits 500 ms after start before polling, then checks every 100 ms. The
                        // loop ends when playback stops or a sleep is interrupted.
                        Thread.sleep(500);
                        LoggerTool.i(TAG, "TZpfPlaysound::15");
                        while (player.isPlaying()) {
                            LoggerTool.i(TAG, "TZpfPlaysound::16");
                            Thread.sleep(100);
                            LoggerTool.i(TAG, "TZpfPlaysound::17");
                        }
                        LoggerTool.i(TAG, "TZpfPlaysound::18");
                        pfNoticeVoicePlayOver(soundfilename);
                        LoggerTool.i(TAG, "TZpfPlaysound::19");
                        pfsetsound(false);
                        LoggerTool.i(TAG, "TZpfPlaysound::20");
                    } catch (InterruptedException e) {
                        // pfPlaysound has told the game this clip is over and plays the next one
                    } catch (Exception e) {
                        // A failed data source, prepare or start still sends the play-over notice
                        // and clears the sound flag.
                        e.printStackTrace();
                        LoggerTool.i(TAG, "TZpfPlaysound::21");
                        pfNoticeVoicePlayOver(soundfilename);
                        LoggerTool.i(TAG, "TZpfPlaysound::22");
                        pfsetsound(false);
                        LoggerTool.i(TAG, "TZpfPlaysound::23");
                    } finally {
                        // Runs on every path, including interruption, so each worker releases the
                        // player it created.
                        player.release();
                    }
                }
            }
        });
        LoggerTool.i(TAG, "TZpfPlaysound::27");
        thread.start();
        LoggerTool.i(TAG, "TZpfPlaysound::28");
        return "";
    }

    public static String  pfnoticeinstallapk(String apkname)
    {
        installapkname = apkname;
        return "";
    }

 
    /**
     * 退出登录
     */
    public static void pfLoginOutRequest() {
    }

    /**
     * 登录
     */
    public static void pfLoginRequest() {
        DebugLog.logDebug("SDK loginRequest");
        // showLogin is run on the UI thread rather than the caller's thread.
        cpGame.runOnUiThread(new Runnable() {
            public void run() {
                platFromHelper.showLogin();
            }
        });
    }

    /**
     * 支付需要充值的金额(单位：元)
     *
     * @param yuan
     */
    public static void pfPayRequest(final int yuan) {
        // Reads the order data through native getters on the GL thread, then moves to the UI
        // thread for showPay. The local serverId string hides the static field of the same name.
        DebugLog.logDebug("onShowPay");
        ((Fire)cpGame).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String aId = "" + pfGetAid();
                String pId = pfGetPid();
                String serverId = "" + pfGetServerID();
                String appId = pfGetPayId();
                String orderId = pfGetUMOrderID();
                DebugLog.logDebug("支付信息 ：aid=" + aId + "  pid=" + pId + "  serverId=" + serverId + "  appId=" + appId + "  orderId=" + orderId);
                cpGame.runOnUiThread(new Runnable() {
                    public void run() {
                        platFromHelper.showPay(yuan,aId,pId,serverId,appId,orderId);
                    }
                });
            }
        });

    }



    /**
     * Schedules a JPush local notification titled with the app name, to fire the given number of
     * seconds from now.
     */
    public static void platformPushNotifity(int second, String content) {
        LoggerTool.i(TAG, second + "");
        LoggerTool.i(TAG, content);
        LoggerTool.i(TAG, "System =" + System.currentTimeMillis());
        LoggerTool.i(TAG, "second = " + second * 1000);
        JPushLocalNotification push = new JPushLocalNotification();
        push.setBuilderId(0);
        push.setTitle(CommonUtil.getAppName(cpGame));
        // Adds the content's hash to the current milliseconds, so the same text scheduled in
        // different milliseconds gets a different id. The hash may be negative.
        push.setNotificationId(System.currentTimeMillis() + content.hashCode());
        // The 1000L forces long arithmetic: 3,000,000 seconds times 1000 is larger than an int can
        // hold, but it fits in a long.
        push.setBroadcastTime(System.currentTimeMillis() + second * 1000L);
        push.setContent(content);
        // 创建一个JSONObject
        Map<String, Object> map = new HashMap<String, Object>();
        // Fixed extras, serialized as a JSON object string for the notification.
        map.put("name", "jpush");
        map.put("test", "111");
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        push.setExtras(jsonObject.toString());
        JPushInterface.addLocalNotification(cpGame.getApplicationContext(), push);
    }

    /**
     * Turns the millisecond clock into a decimal string and keeps its first 10 digits. For
     * 1234567890123 it returns "1234567890", which is whole seconds.
     */
    private static String getTimeMap() {
        Date date = new Date();
        long time_long = date.getTime();
        String time = time_long + "";
        time = time.substring(0, 10);
        return time;
    }

    public static String pfConvert(String name) {
        if (name == null) {
            name = "";
        }
        LoggerTool.e(TAG, "toconvertname: " + name);
        String newname = name.replaceAll("\\p{Z}+", "");
        LoggerTool.e(TAG, "convertedname: " + newname);
        return newname;
    }

    public static void pfselectGameSever(int splatform){
    	
	}

    // 打开浏览器下载游戏
    private static void openDownload(boolean closeApp) {
        // Starts empty, so the URL always comes from the native pfGetUrl.
        String updateUrl = "";
        if (updateUrl.length() == 0) {
            updateUrl = pfGetUrl();
        }
        Uri contentURL = Uri.parse(updateUrl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(contentURL);
        // Tries the stock browser component first. If that activity does not exist, clearing the
        // component lets the system choose any handler for ACTION_VIEW, and that second attempt is
        // not caught here.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            cpGame.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            cpGame.startActivity(intent);
        }
        // pfExit runs only after the browser has been launched.
        if (closeApp) {
        	pfExit();    		
        }
    }

    /**
     * Sends the phone info and the recent logcat as a PUT body, reads the whole reply and prints
     * it. It runs synchronously on the thread that called pfOperate, and every exception is
     * printed and swallowed.
     */
    private static void sendLog() {
        try {
            URL url = new URL("http://reports.example/fire-ams/report/client/crash");
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("PUT");
            OutputStreamWriter out = new OutputStreamWriter(httpCon.getOutputStream());
            out.write(getLog());
            out.flush();
            StringBuffer answer = new StringBuffer();
            // getInputStream sends the request and waits for the reply. An error status raises an
            // IOException, which the catch below handles.
            BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                answer.append(line);
            }
            out.close();
            in.close();
            System.out.println(answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts with the phone info line, then appends the last 500 logcat lines in threadtime
     * format; -d makes logcat dump and exit. On failure it returns whatever was read so far.
     */
    private static String getLog() {
        String str = PhoneHelper.getPhoneInfo(cpGame) + "\n";
        try {
            Process process = Runtime.getRuntime().exec(
                    new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 8096);

            String line = bufferedReader.readLine();
            while (line != null) {
                str += line + "\n";
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns true only when the Wi-Fi network info reports that it is connected.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) cpGame.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * Getters implemented in the game's native library, which Java uses to read game state.
     * Calling them before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native int pfGetAid();

    public static native int pfGetGender();

    public static native int pfGetLvl();

    public static native int pfGetVipLvl();

    public static native long pfGetLevelChangeTime();

    public static native String pfGetCreatTime();

    public static native int pfGetJob();

    public static native String pfGetPid();

    public static native String pfGetUrl();

    public static native String pfGetUMOrderID();

    public static native String pfGetPayNotifyId();

    public static native String pfGetPayGameSign();

    public static native String pfGetPaySubject();

    public static native String pfGetPayId();

    public static native int pfGetServerID();

    public static native String pfGetServerName();

    public static native String pfGetPlayerName();

    public static native String pfGetUid();

    public static native int pfGetBalance();

    public static native long pfGetCombatNum();

    public static native String pfGetFriendRoleIdList();

    public static native String pfGetEnemyRoleIdList();

    public static native String pfGetPatchFileName();
    /************* 和cocos交互 *************/
    public static native void pfLoginRequest(String pf, String userName, String toKen, int reg);

    public static native void pfLoginResponse(String userName, String token);

    // 支付结果
    public static native void pfPayResponse(String payResponse);

    public static native void pfLogout();
    
    // 设备渠道id，设备启动时设置, 给android使用
    public static native void pfSetChannelId(int channel);

    // 平台id,设备启动时设置, 给android使用
    public static native void pfSetPlatformId(int platformId);

    // 设置外存路径
    public static native void pfSetExtWritePath(String path);

    public static native String pfGetChatMsg();

    public static native String pfGetChatTargetData();

    // 设置Android的包名
    public static native void pfSetPackageName(String packageName);

    // 设置Android的设备ID
    public static native void pfSetDeviceId(String deviceId);

    /**
     * Called by openDownload when the update should close the game.
     */
    public static native void pfExit();

    public static native String pfGetGuildInfo();

    public static native String pfGetGuild();

	/**
	 * pfRecordsound and pfPlaysound pass true. Stopping, sending and every end of playback pass
	 * false.
	 */
	public static native void pfsetsound(boolean start);

	// 录音
	public static native void pfPostSound(String soundname, String soundurl);

	/**
	 * Sent once per clip, either by the worker or by pfPlaysound when it interrupts a running
	 * worker.
	 */
	public static native void pfNoticeVoicePlayOver(String soundname);

	public static native void pfSetFullChannelId(String channel);

	// 设置Android的HC渠道ID
	public static native void pfSetHCChannelId(String channel);

	// 设置手机的基本信息
    public static native void pfSetPhoneInfo(String phoneInfo);

    /**
     * Every member is static, so the class is never instantiated.
     */
    private MyPlatform() {
    }

    /**
     * This setter and the two below are called once from initSDK.
     */
    public static native void pfSetTimeZone(String timeZone);

    public static native void pfSetNetworkIp(String network);

    public static native void pfSetAndroidId(String androidId);

    /**
     * These lifecycle forwarders do nothing until initSDK has stored a helper.
     */
    public static void onNewIntent(Intent intent){
        if(platFromHelper!=null){
           platFromHelper.newIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode,int resultCode,Intent data){
        if(platFromHelper!=null){
           platFromHelper.activityResult(requestCode,resultCode,data);
        }
    }

    public static void onResume(){
        if(platFromHelper!=null){
            platFromHelper.resume();
        }
    }

    public static void onPause(){
        if(platFromHelper!=null){
            platFromHelper.pause();
        }
    }

    public static void onStop(){
        if(platFromHelper!=null){
            platFromHelper.stop();
        }
    }

    public static void destroy(){
        if(platFromHelper!=null){
            platFromHelper.destroy();
        }
    }

    public static void onStart(){
        if(platFromHelper!=null){
            platFromHelper.start();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig){
        if(platFromHelper!=null){
            platFromHelper.onConfigurationChanged(newConfig);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        if(platFromHelper!=null){
            platFromHelper.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onSaveInstanceState(Bundle outState){
        if(platFromHelper!=null){
            platFromHelper.onSaveInstanceState(outState);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        if(platFromHelper!=null){
            platFromHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public static void onRestart(){
        if(platFromHelper!=null){
            platFromHelper.restart();
        }
    }

    /**
     * 获取图片的sd卡路径
     */
    public static void getSendPicPath() {
        // Opens an image picker. The result comes back to the activity's onActivityResult with
        // request code 99.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        cpGame.startActivityForResult(intent, 99);
    }


    public static native void pfSendPicPath(String path);


    /**
     * Gives the activity to playvideo before passing it the URL, and returns "".
     */
    public static String playVideo(String url) {
        playvideo.SetActivity((Fire) cpGame);
        playvideo.playVideo(url);

        return "";
    }

    public static float getBatteryInfo() {
        return Fire.blevel;
    }
    /**
     * The delayed stop check in testRecord finishes one second after initSDK, so a read before
     * then can still return true.
     */
    public static boolean isPermissionRecord(){
        return  bPermissionRecord;
    }
    public static boolean isBatteryCharging() {
        return Fire.bBatteryChanged;
    }

   public static native void pfVideoFinish();

   /**
    * Extracts the zip next to itself on one background worker and returns "" at once. The first
    * pass counts file entries and the second writes them. Progress, map folder names and the final
    * result go to native code through runGLThread_work.
    */
   public static String pfUnZipFile (final String fileName)
    {
        DebugLog.logDebug("pfUnZipFile");
        // A new worker is built only when none is pending. A call made while an extraction runs
        // returns without doing anything.
        if (downloadThread==null){
            downloadThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    LoggerTool.d(TAG, "run: ");
                    long start = System.currentTimeMillis();
                    ZipInputStream Zin;
                    try {
                        String tempFileName = "";
                        System.out.println("unzip:===>"+fileName);
                        Zin = new ZipInputStream(new FileInputStream(fileName));

                        // Uses the text before the last '/', so "/a/b/pack.zip" extracts into
                        // "/a/b".
                        String Parent =  fileName.substring(0, fileName.lastIndexOf('/'));
                        System.out.println("unzip to:===>"+Parent);

                        try {
                            // Counts only entries that are not directories; it is the denominator
                            // for the progress percentage.
                            int fileSize=0;
                            int nCount=0;
                            ZipEntry e;
                            while((e = Zin.getNextEntry())!=null)
                            {
                                if (!e.isDirectory())
                                {
                                    fileSize++;
                                }
                            }
                            // ZipInputStream only reads forward, so the file is reopened for the
                            // extraction pass.
                            Zin.close();
                            Zin = new ZipInputStream(new FileInputStream(fileName));
                            // Reads the current entry until its end, where read returns -1, and
                            // the loop then moves on with getNextEntry.
                            BufferedInputStream Bin = new BufferedInputStream(Zin);
                            // The trailing separator keeps a sibling such as "/a/bc" from matching
                            // the prefix "/a/b".
                            String parentPath = new File(Parent).getCanonicalPath() + File.separator;
                            long zipeStart = System.currentTimeMillis();
                            int nPreP=0;
                            while((e = Zin.getNextEntry())!=null)
                            {
                                if (!e.isDirectory())
                                {
                                    File Fout = new File(Parent + File.separator + e.getName());
                                    // An entry whose canonical path falls outside the target
                                    // folder, such as "../x", aborts the run through the
                                    // IOException failure path.
                                    if (!Fout.getCanonicalPath().startsWith(parentPath))
                                    {
                                        throw new IOException("zip entry outside target folder: " + e.getName());
                                    }
                                    if (!Fout.exists())
                                    {
                                        (new File(Fout.getParent())).mkdirs();
                                    }
                                    FileOutputStream out = new FileOutputStream(Fout);
                                    BufferedOutputStream Bout = new BufferedOutputStream(out);
                                    int b;
                                    // Copies one byte at a time, with buffering on both sides.
                                    while ((b=Bin.read()) != -1) {
                                        Bout.write(b);
                                    }

                                    Bout.close();
                                    out.close();

                                    ++nCount;
                                    // "data-a/map/m1/a.png" splits into four parts, so "m1" is
                                    // reported. "data-a/map/x.png" has only three parts and is
                                    // skipped.
                                    String[] fileNameList = e.getName().split("/");
                                    if(fileNameList.length>3&&"data-a".equals(fileNameList[0])&&"map".equals(fileNameList[1]))
                                    {
                                        // Reports a folder name only when it differs from the
                                        // previous entry's folder, so consecutive files from one
                                        // folder send it once.
                                        if (!tempFileName.equals(fileNameList[2]))
                                        {
                                            runGLThread_work(2,0,fileNameList[2]);
                                        }
                                        tempFileName = fileNameList[2];
                                    }
                                    Thread.sleep(10);// 生成文件休眠10毫秒
                                    // For example, 3 of 8 files gives 37.5, which is truncated to
                                    // 37. A message is sent only when the whole percentage
                                    // changes.
                                    int nNewP = (int)(nCount*100.0f/fileSize);

                                    if (nNewP!=nPreP)
                                    {
                                        nPreP=nNewP;
                                        runGLThread_work(1,nNewP,"");
                                    }
                                }
                            }
                            Bin.close();
                            Zin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On failure, the main looper waits 10 ms and then posts finish code 1
                            // to the GL thread. The return skips the success code below.
                            android.os.Handler mHandlerPush = new android.os.Handler(Looper.getMainLooper());
                            mHandlerPush.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runGLThread_work(0,1,"");
                                }
                            },10);
                            return;
                        } catch (InterruptedException e) {  // Thread.sleep异常
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        android.os.Handler mHandlerPush = new android.os.Handler(Looper.getMainLooper());
                        mHandlerPush.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runGLThread_work(0,1,"");
                            }
                        },10);
                        return;
                    }

                    long end = System.currentTimeMillis();

                    // Finish code 0 after both passes. It is posted straight from the worker
                    // thread.
                    runGLThread_work(0,0,"");
                }
            });
        }
        if (downloadThreadIsRun == false)
        {
            downloadThread.start();
            downloadThreadIsRun = true;
        }
        return "";
    }
    /**
     * Moves every report onto the GL thread. Type 1 carries a percentage, type 2 a map folder
     * name, and type 0 the finish code.
     */
    static void runGLThread_work(final int nType, final int nData, final String name)
    {
        ((Fire)cpGame).runOnGLThread(new Runnable()
        {
            public void run() {
                switch (nType)
                {
                    case 0:
                        // The worker state is cleared before the native finish handler runs, so
                        // that handler can start another pfUnZipFile at once.
                        downloadThreadIsRun=false;
                        downloadThread = null;
                        pfHandleMessageUnZipFinish(nData);
                        break;
                    case 1:
                        pfHandleMessageUnZipProgress(nData);
                        break;
                    case 2:
                        pfHandleMessageUnzipMapPathName(name);
                        break;
                    default:
                        break;
                }
            }
        });

    }
    public static native void pfHandleMessageUnZipProgress(int nData);
    public static native void pfHandleMessageUnZipFinish(int nData);
    public static native void pfHandleMessageUnzipMapPathName(String name);
    /**
     * Returns true when the sensor service has no default light sensor. testRecord uses this to
     * clear the recording flag.
     */
    public static Boolean notHasLightSensorManager(){//判断是否没有光线传感器
        SensorManager manager = (SensorManager)cpGame.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if(sensor == null){
            return true;
            }else{
            return false;
            }}
    public static void copyToClipboard(final String text){
        // Sets the primary clip on the UI thread, as plain text with the label "Copied Text".
        cpGame.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager)
                        cpGame.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * Forwards on the calling thread, with no null check or thread hop.
     */
    public static void pfSendMessageToSDK(){
        platFromHelper.sendChatDataToSDK();
    }
}
