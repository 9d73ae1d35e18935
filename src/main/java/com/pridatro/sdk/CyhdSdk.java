/*
 * Maps the PlatFromHelper hooks onto ZMYXSDK. initSDK registers the init, logout, account-switch
 * and exit callbacks, lifecycle hooks forward to the matching ZMYXSDK calls, and game events
 * submit UserExtraData built from the pf getters. Login and payment results go back to the game
 * through requestLogin and pfPayResponse on the GL thread of the Fire activity, while pay, finish
 * and exit run on the UI thread. An account switch is held in isSDKSwitch, swUserId and swToken
 * until gameOperate(9) replays it as a login. A server order number arrives through
 * pfOperateWithValue(1) and is read by showPay.
 */
package com.pridatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.PlatFromHelper;
import com.welnoria.fire.utils.DebugLog;
import com.zmyx.sdk.open.IGameExitListener;
import com.zmyx.sdk.open.IInitListener;
import com.zmyx.sdk.open.ILogoutListener;
import com.zmyx.sdk.open.IPayListener;
import com.zmyx.sdk.open.IUserExtraCallback;
import com.zmyx.sdk.open.IUserListener;
import com.zmyx.sdk.open.PayParams;
import com.zmyx.sdk.open.PayResult;
import com.zmyx.sdk.open.UserExtraData;
import com.zmyx.sdk.open.ZMYXSDK;
import com.zmyx.sdk.open.ZMYXToken;

import org.json.JSONException;
import org.json.JSONObject;

public class CyhdSdk extends PlatFromHelper {
	private String TAG = "CyhdSdk";
	/**
	 * Static and set by initSDK. Every method that casts it to Fire needs initSDK to have run
	 * first with an activity that is a Fire.
	 */
	private static Activity mActivity;
	/**
	 * Written by pfOperateWithValue and polled by showPay. An empty string means no order number
	 * has arrived.
	 */
	private String orderNumber = "";// 订单
	/**
	 * True from a successful switch until gameOperate(9) consumes it. While it is true, showLogin
	 * does nothing.
	 */
	private boolean isSDKSwitch = false;
	private String swUserId = "";// 切换回来的uid
	private String swToken = "";// 切换回来的token

	@Override
	protected void initSDK(Activity ac) {
		mActivity = ac;
		// 初始化sdk
		ZMYXSDK.init(mActivity, new IInitListener() {

			@Override
			public void onSuccess() {
				DebugLog.logDebug("ZMYXSDK 初始化成功");
			}

			@Override
			public void onFail(int code, String message) {
				DebugLog.logDebug("ZMYXSDK 初始化失败");
			}
		});

		// SDK登出回调
		ZMYXSDK.setLogoutCallback(new ILogoutListener() {

			@Override
			public void success() {
				loginOutRequest();
			}

			@Override
			public void fail(int code) {
			}
		});

		// SDK切换帐号回调
		ZMYXSDK.setSwitchLoginCallback(new IUserListener() {

			@Override
			public void onLoginSuccess(int code, ZMYXToken token) {
				// Keeps the switched account's token and user ID as a string, then logs out so the
				// game goes back to login. gameOperate(9) later uses these values instead of a
				// fresh SDK login.
				isSDKSwitch = true;
				DebugLog.logDebug("Login success tokense SwitchLoginCallback:　"
						+ token.getUserID());
				swToken = token.getToken();
				swUserId = "" + token.getUserID();
				loginOutRequest();
			}

			@Override
			public void onLoginFail(int errno, String message) {
				isSDKSwitch = false;
			}
		});

		// 退出游戏回调
		ZMYXSDK.setExitGameCallback(new IGameExitListener() {

			@Override
			public void onExit() {
				// Uses the same exit path as showExit, so the exit data is submitted before the
				// process ends.
				exitApp();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onExitError(int errno, String message) {
			}
		});

	}

	@Override
	protected void resume() {
		ZMYXSDK.onResume();
	}

	@Override
	protected void pause() {
		ZMYXSDK.onPause();
	}

	@Override
	protected void stop() {
		ZMYXSDK.onStop();
	}

	@Override
	protected void restart() {
		ZMYXSDK.onRestart();
	}

	@Override
	protected void start() {
		ZMYXSDK.onStart();
	}

	@Override
	protected void destroy() {
		ZMYXSDK.onDestroy();
	}

	@Override
	protected void activityResult(int requestCode, int resultCode, Intent data) {
		ZMYXSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void newIntent(Intent intent) {
		ZMYXSDK.onNewIntent(intent);
	}

	@Override
	protected void onConfigurationChanged(Configuration config) {
		ZMYXSDK.onConfigurationChanged(config);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		ZMYXSDK.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ZMYXSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}

	@Override
	protected void showExit() {
		ZMYXSDK.gameExit(new IGameExitListener() {

			@Override
			public void onExit() {
				exitApp();

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onExitError(int errno, String message) {

			}
		});
	}

	@Override
	protected void exitApp() {
		((Fire) mActivity).runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// The leading 5 and the trailing 0, 0, 0L are passed as given. The other fields
				// come from the pf getters, with numeric values turned into strings by adding "".
				UserExtraData userExtraData = new UserExtraData(
						5, pfGetPid(), pfGetPlayerName(),
						pfGetLvl() + "", pfGetCreatTime(),
						pfGetServerID() + "", pfGetServerName(),
						pfGetBalance(), pfGetVipLvl() + "", pfGetGuildInfo(),
						0, 0, 0L);
				ZMYXSDK.submitExtraData(userExtraData,
						new IUserExtraCallback() {

							@Override
							public void onUserExtraCallback(int ResultCode) {
							}
						});

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mActivity.finish();
						System.exit(0);
					}
				});

			}
		});
	}

	// 登录
	@Override
	protected void showLogin() {
		// Skipped while a switched account is pending, because that account logs in through
		// gameOperate(9) instead.
		if (!isSDKSwitch) {
			ZMYXSDK.login(new IUserListener() {

				@Override
				public void onLoginSuccess(int code, ZMYXToken token) {
					// The second argument is the current time in whole seconds, so 12345 ms
					// becomes "12".
					PlatFromHelper.requestLogin("" + token.getUserID(), ""
							+ System.currentTimeMillis() / 1000, token
							.getToken(), 0);
				}

				@Override
				public void onLoginFail(int code, String message) {
					Log.e(TAG, "Login fail message:" + message);
				}
			});
		}
	}

	@Override
	protected void switchAccount() {

	}

	@Override
	protected void showPay(final int yuan, final String aid, final String pId,
			final String serverId, final String appId, final String orderId) {

		((Fire) mActivity).runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// Packs the order context into one string, e.g.
				// "aid=a1|pid=p1|channelid=7|serverid=s1|appid=x".
				String extension = "aid=" + aid + "|pid=" + pId
						+ "|channelid=" + getChannelId() + "|serverid="
						+ serverId + "|appid=" + appId;
				DebugLog.logDebug("江湖奇缘:" + extension);
				final PayParams payParams = new PayParams();
				payParams.setBuyNum(1);
				// Coin count and price are both yuan*100, so yuan 6 gives 600 and product ID "6".
				payParams.setCoinNum(yuan * 100);
				payParams.setExtension(extension);
				payParams.setPrice(yuan * 100);
				payParams.setProductId(yuan + "");
				payParams.setProductName("元宝");
				payParams.setProductDesc("购买" + yuan * 100 + "元宝");
				payParams.setRoleId(pId);
				payParams.setRoleLevel(pfGetLvl());
				payParams.setRoleName(pfGetPlayerName());
				payParams.setServerId(serverId);
				payParams.setServerName(pfGetServerName());
				payParams.setVip(pfGetVipLvl() + "");
				payParams.setTime("" + System.currentTimeMillis());
				payParams.setIcon("");

				DebugLog.logDebug("orderNumber : " + orderNumber);
				// When orderId is shorter than 5 characters, the loop waits up to 3×300 ms = 900
				// ms on this GL thread for pfOperateWithValue to set orderNumber. It then sets
				// whatever is there, possibly an empty string. When orderId has 5 or more
				// characters, orderId itself is set. Either way this payment uses up orderNumber.
				if (orderId.length() < 5) {
					// 最多等待三次订单号下发
					int i = 0;
					while (orderNumber.equals("") && i < 3) {
						i++;
						try {
							Thread.sleep(300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					payParams.setOrderID(orderNumber);
				} else {
					payParams.setOrderID(orderId);
				}
				orderNumber = "";

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Each pay outcome is posted back to the GL thread, with "1" for success
						// and "0" for failure.
						ZMYXSDK.pay(payParams, new IPayListener() {
							@Override
							public void onPaySuccess(int errno, PayResult payResult) {
								((Fire) mActivity).runOnGLThread(new Runnable() {
									@Override
									public void run() {
										pfPayResponse("1");
									}
								});

								DebugLog.logDebug("onPaySuccess");
							}

							@Override
							public void onPayFail(int errno, String message) {
								((Fire) mActivity).runOnGLThread(new Runnable() {
									@Override
									public void run() {
										pfPayResponse("0");
									}
								});

								DebugLog.logDebug("onPayFail");
							}
						});

					}
				});

			}
		});
	}

	@Override
	protected void saveInstanceState(Bundle outState) {

	}

	@Override
	protected void onEnterGame() {
		((Fire) mActivity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				DebugLog.logDebug("提交角色数据");
				// Uses the same layout as exitApp but with leading value 3, built on the GL
				// thread. onCreateRole and onLevelUp build theirs on the calling thread with 2 and
				// 4.
				UserExtraData userExtraData = new UserExtraData(
						3, pfGetPid(),
						pfGetPlayerName(), pfGetLvl() + "", pfGetCreatTime(),
						pfGetServerID() + "", pfGetServerName(),
						pfGetBalance(), pfGetVipLvl() + "", pfGetGuildInfo(),
						0, 0, 0L);
				ZMYXSDK.submitExtraData(userExtraData,
						new IUserExtraCallback() {

							@Override
							public void onUserExtraCallback(int ResultCode) {
							}
						});
			}
		});

	}

	@Override
	protected void onEnterServer() {

	}

	@Override
	protected void onCreateRole() {
		UserExtraData userExtraData = new UserExtraData(
				2, pfGetPid(), pfGetPlayerName(),
				pfGetLvl() + "", pfGetCreatTime(), pfGetServerID() + "",
				pfGetServerName(), pfGetBalance(), pfGetVipLvl() + "",
				pfGetGuildInfo(), 0, 0, 0L);
		ZMYXSDK.submitExtraData(userExtraData, new IUserExtraCallback() {

			@Override
			public void onUserExtraCallback(int ResultCode) {
			}
		});
	}

	@Override
	protected void onLevelUp() {
		UserExtraData userExtraData = new UserExtraData(
				4, pfGetPid(), pfGetPlayerName(),
				pfGetLvl() + "", pfGetCreatTime(), pfGetServerID() + "",
				pfGetServerName(), pfGetBalance(), pfGetVipLvl() + "",
				pfGetGuildInfo(), 0, 0, 0L);
		ZMYXSDK.submitExtraData(userExtraData, new IUserExtraCallback() {

			@Override
			public void onUserExtraCallback(int ResultCode) {

			}
		});
	}

	@Override
	protected void sendChatDataToSDK() {

	}

	@Override
	protected void gameOperate(int opId) {
		switch (opId) {
		case 9:
			// Replays the stored switch credentials as a login on the GL thread and clears the
			// flag there. If no switch is pending, opId 9 does nothing.
			if (isSDKSwitch) {
				((Fire) mActivity).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						PlatFromHelper.requestLogin("" + swUserId, ""
										+ System.currentTimeMillis() / 1000,
								swToken, 0);
						DebugLog.logDebug("4");
						isSDKSwitch = false;
					}
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void pfOperateWithValue(final int opId, final String value) {
		DebugLog.logDebug("opId :" + opId + "    value :" + value);
		switch (opId) {
		case 1:
            JSONObject j;
            boolean status = false;
            String orderId = "";
            int channelId = 0;
            try {
                    // Expects status, orderNumber and channelId keys. For example
                    // {"status":true,"orderNumber":"A1","channelId":3} sets orderNumber to "A1"
                    // when getChannelId returns 3. On a JSONException, values read before the
                    // failure are kept and the rest stay at their defaults.
                    j = new JSONObject(value);
                    status = j.getBoolean("status");
                    orderId = j.getString("orderNumber");
                    channelId = j.getInt("channelId");

            } catch (JSONException e) {
                    e.printStackTrace();

            }
            if (status && channelId == getChannelId()) {
            	orderNumber = orderId;
            }
			break;
		default:
			break;
		}
	}
}
