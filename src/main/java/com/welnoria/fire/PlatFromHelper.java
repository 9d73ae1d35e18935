/*
 * Defines the base for a platform SDK bridge. One concrete subclass is loaded by name through
 * reflection and kept as a lazy singleton, and the game drives it through abstract hooks for
 * login, payment, lifecycle and role events. init must be called first, because it stores the
 * Activity in a static field that the exit dialog and the channel lookup read, and then passes it
 * to initSDK. The static helpers forward straight to MyPlatform, so subclasses use them to pull
 * player, server and payment data and to report login, logout and exit back to the game.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welnoria.fire.utils.ConfigUtils;

public abstract class PlatFromHelper {
	/**
	 * Shared by every caller, and stays null until getInstance loads the subclass successfully.
	 */
	private static PlatFromHelper mInstance;
	/**
	 * Static so the static helpers can reach the Activity, and null until init runs.
	 */
	private static Activity mActivity;

	/**
	 * Stores the Activity before calling initSDK, so the subclass can already rely on getActivity
	 * during its own setup.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		initSDK(mActivity);
	}

	protected abstract void initSDK(Activity activity);

	/**
	 * Creates the instance with the no-arg constructor of the named class, which must extend this
	 * class or the cast fails. If loading or construction throws one of the caught exceptions, the
	 * trace is printed and null is returned, and the next call tries again.
	 */
	public static PlatFromHelper getInstance() {
		if (null == mInstance) {

			try {

				mInstance = (PlatFromHelper) Class.forName("com.pridatro.sdk.CyhdSdk").newInstance();

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return mInstance;
	}

	/**
	 * Hands the credentials from the platform login back to the game through MyPlatform.
	 */
	public static void requestLogin(String uid, String time, String token, int iscl) {
		MyPlatform.pfLoginRequest(uid, time, token, iscl);
	}

	protected abstract void switchAccount();

	protected abstract void showExit();

	/**
	 * Builds the dialog through runOnUiThread so it can be called from a non-UI thread, and does
	 * nothing when init has not stored an Activity yet.
	 */
	protected static void showGameExit() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					AlertDialog adRef = builder.create();
					adRef.setMessage("是否退出游戏");
					adRef.setTitle("提示");
					// Confirming first tells the game to exit through MyPlatform and then asks the
					// subclass instance to close the app, while the second button only dismisses
					// the dialog.
					adRef.setButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							MyPlatform.pfExit();
							getInstance().exitApp();
						}
					});

					adRef.setButton2("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adRef.show();
				}
			});
		}
	}

	protected abstract void showLogin();

	protected abstract void exitApp();

	public static Activity getActivity() {
		return mActivity;
	}

	protected static void loginOutRequest() {
		MyPlatform.pfLogout();
	};

	protected static int getChannelId() {

		// Passes "0" as the default for the channel id property, and Integer.valueOf throws
		// NumberFormatException if the returned value is not a whole number.
		return Integer.valueOf(ConfigUtils.getValueByProperty(mActivity, "cyhd_channel_id", "0"));

	};

	protected abstract void resume();

	protected abstract void pause();

	protected abstract void destroy();

	protected abstract void newIntent(Intent intent);

	protected abstract void activityResult(int requestCode, int resultCode, Intent data);

	protected abstract void saveInstanceState(Bundle outState);

	protected abstract void start();

	protected abstract void stop();

	protected abstract void restart();

	protected static String pfGetPid() {
		return MyPlatform.pfGetPid();
	}

	protected static void pfPayResponse(String payResponse) {
		MyPlatform.pfPayResponse(payResponse);
	}

	protected static String pfGetFriendRoleIdList() {
		return MyPlatform.pfGetFriendRoleIdList();
	}

	protected static String pfGetEnemyRoleIdList() {
		return MyPlatform.pfGetEnemyRoleIdList();
	}

	protected static String pfGetGuildInfo() {
		return MyPlatform.pfGetGuildInfo();
	}

	protected abstract void onSaveInstanceState(Bundle outState);

	protected abstract void onRestoreInstanceState(Bundle savedInstanceState);

	protected static int pfGetJob() {
		return MyPlatform.pfGetJob();
	}

	protected static long pfGetLevelChangeTime() {
		return MyPlatform.pfGetLevelChangeTime();

	}

	protected abstract void sendChatDataToSDK();

	protected static String pfGetUMOrderID() {
		return MyPlatform.pfGetUMOrderID();

	}

	protected static String pfGetPlayerName() {

		return MyPlatform.pfGetPlayerName();
	}

	protected static int pfGetLvl() {

		return MyPlatform.pfGetLvl();
	}

	protected static int pfGetGender() {
		return MyPlatform.pfGetGender();
	}

	protected static long pfGetCombatNum() {

		return MyPlatform.pfGetCombatNum();
	}

	protected static int pfGetServerID() {

		return MyPlatform.pfGetServerID();
	}

	protected static String pfGetServerName() {
		return MyPlatform.pfGetServerName();
	}

	protected static int pfGetVipLvl() {
		return MyPlatform.pfGetVipLvl();
	}

	protected static String pfGetGuild() {
		return MyPlatform.pfGetGuild();
	}

	protected static int pfGetBalance() {
		return MyPlatform.pfGetBalance();
	}

	protected static int pfGetAid() {
		return MyPlatform.pfGetAid();
	}

	protected static String pfGetCreatTime() {

		return MyPlatform.pfGetCreatTime();
	}

	protected abstract void showPay(int yuan, String aid, String pId, String serverId, String appId,
			String orderId);

	protected static String pfGetPayId() {
		return MyPlatform.pfGetPayId();
	}

	protected static String pfGetPaySubject() {
		return MyPlatform.pfGetPaySubject();

	}

	protected abstract void onCreateRole();

	protected abstract void onLevelUp();

	protected abstract void onEnterServer();

	protected abstract void onEnterGame();

	protected static String pfGetPayNotifyId() {

		return MyPlatform.pfGetPayNotifyId();
	}

	protected static String pfGetPayGameSign() {
		return MyPlatform.pfGetPayGameSign();
	}

	protected static String pfGetUid() {
		return MyPlatform.pfGetUid();
	}

	protected abstract void gameOperate(int type);

	/**
	 * Makes the same call the exit dialog makes before exitApp, so subclasses with their own exit
	 * flow can notify the game too.
	 */
	protected static void pfExit() {
		MyPlatform.pfExit();
	}

	protected abstract void pfOperateWithValue(int type, String value);

	protected abstract void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
	protected abstract void onConfigurationChanged(Configuration newConfig);
}
