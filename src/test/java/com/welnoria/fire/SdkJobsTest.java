/*
 * Robolectric tests call MyPlatform's bridge methods and read back what reached the test ZMYXSDK
 * class (its stored callbacks, payParams, extraData and lifecycle calls) and what came back to the
 * game through ShadowMyPlatform. Each test launches the game through GameRun first. ZMYXSDK's
 * lists and ShadowMyPlatform's umOrderId and received are static, so tests clear or set them
 * before the step they check, and reset umOrderId once done. Operation codes passed to pfOperate
 * select the job: 9 delivers a pending switched-account login, 10, 22 and 12 submit role data, and
 * 2 exits.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welnoria.dragon.test.Fire;
import com.welnoria.dragon.test.GameRun;
import com.welnoria.fire.utils.ConfigUtils;
import com.zmyx.sdk.open.PayParams;
import com.zmyx.sdk.open.UserExtraData;
import com.zmyx.sdk.open.ZMYXSDK;
import com.zmyx.sdk.open.ZMYXToken;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.ShadowMyPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, account switch, pay, role events, exit and lifecycle: MyPlatform → CyhdSdk → ZMYX SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	@Test
	public void loginHandsTheGameTheAccount() throws Exception {
		GameRun.launch();
		long now = System.currentTimeMillis() / 1000;

		MyPlatform.pfLoginRequest();

		List<Object> login = GameRun.awaitCall("pfLoginRequest");
		assertEquals("" + ZMYXSDK.USER_ID, login.get(0));
		assertTrue(Math.abs(Long.parseLong((String) login.get(1)) - now) <= 2);
		assertEquals(ZMYXSDK.account.getToken(), login.get(2));
		// The login callback carries the user id as a string, a timestamp in seconds within 2
		// seconds of the call, the SDK token and 0.
		assertEquals(0, login.get(3));
	}

	@Test
	public void switchedAccountWaitsForOperation9() throws Exception {
		GameRun.launch();

		// A switch from the SDK logs the game out at once, and any login request is held back
		// instead of answered.
		ZMYXSDK.switchLoginCallback.onLoginSuccess(0, new ZMYXToken(20002, "switched-token"));
		assertEquals(1, ShadowMyPlatform.calls("pfLogout").size());
		MyPlatform.pfLoginRequest();
		assertTrue(ShadowMyPlatform.calls("pfLoginRequest").isEmpty());

		// Operation 9 answers the held-back login with the switched account's id and token.
		MyPlatform.pfOperate(9);
		List<Object> login = GameRun.awaitCall("pfLoginRequest");
		assertEquals(Arrays.asList("20002", "switched-token"), Arrays.asList(login.get(0), login.get(2)));
		// A second operation 9 sends nothing, so the pending login is used only once.
		MyPlatform.pfOperate(9);
		assertEquals(1, ShadowMyPlatform.calls("pfLoginRequest").size());

		// An SDK logout adds a second pfLogout.
		ZMYXSDK.logoutCallback.success();
		assertEquals(2, ShadowMyPlatform.calls("pfLogout").size());
	}

	@Test
	public void payAsksTheSdkAndAnswersUnpaid() throws Exception {
		GameRun.launch();
		// With no UM order id, the order id must come from the pushed value.
		ShadowMyPlatform.umOrderId = "";

		// Operation 1 pushes the server's order data as JSON; channel 7 matches the channel id
		// read from assets.
		MyPlatform.pfOperateWithValue(1, "{\"status\":true,\"orderNumber\":\"SO-20261218-1\",\"channelId\":7}");
		MyPlatform.pfPayRequest(6);

		assertEquals(Arrays.asList("0"), GameRun.awaitCall("pfPayResponse"));
		PayParams pay = ZMYXSDK.payParams;
		// The amount 6 arrives as price 600 and coin count 600, while the product id keeps the raw
		// 6.
		assertEquals(600, pay.price);
		assertEquals(600, pay.coinNum);
		assertEquals("6", pay.productId);
		// The extension joins key=value pairs with a vertical bar, in this exact order.
		assertEquals("aid=1001|pid=90001|channelid=7|serverid=5|appid=app1", pay.extension);
		assertEquals(Arrays.asList("90001", 30, "龙骑士", "5", "一区", "2"),
				Arrays.asList(pay.roleId, pay.roleLevel, pay.roleName, pay.serverId, pay.serverName, pay.vip));
		assertEquals("SO-20261218-1", pay.orderID);

		// the next payment gets no order number of its own: it must not reuse the last one
		ShadowMyPlatform.received.clear();
		MyPlatform.pfPayRequest(6);
		GameRun.awaitCall("pfPayResponse");
		// Without a new push the order id is empty, not the one from the previous payment.
		assertEquals("", ZMYXSDK.payParams.orderID);
	}

	@Test
	public void orderNumberIsTakenOnlyFromAValidPushForThisChannel() throws Exception {
		GameRun.launch();
		ShadowMyPlatform.umOrderId = "";
		// Each push is rejected for one reason: status false, channel 8 instead of 7, or JSON cut
		// short.
		for (String value : new String[] {
				"{\"status\":false,\"orderNumber\":\"SO-FALSE\",\"channelId\":7}",
				"{\"status\":true,\"orderNumber\":\"SO-OTHER\",\"channelId\":8}",
				"{\"status\":true,\"orderNumber\":\"SO-BROKEN\"" }) {
			ShadowMyPlatform.received.clear();
			MyPlatform.pfOperateWithValue(1, value);
			MyPlatform.pfPayRequest(6);
			GameRun.awaitCall("pfPayResponse");
			// The quoted order id must not occur in the push, so no value from a rejected push is
			// used.
			assertFalse(value, value.contains("\"" + ZMYXSDK.payParams.orderID + "\""));
		}
		// a UM order id of 5 or more characters is the order id
		ShadowMyPlatform.received.clear();
		// UM123 has five characters, enough to be taken over the valid push SO-2.
		ShadowMyPlatform.umOrderId = "UM123";
		MyPlatform.pfOperateWithValue(1, "{\"status\":true,\"orderNumber\":\"SO-2\",\"channelId\":7}");
		MyPlatform.pfPayRequest(6);
		GameRun.awaitCall("pfPayResponse");
		// Reset before the assertion, so a failure does not leak the value into later tests.
		ShadowMyPlatform.umOrderId = "";
		assertEquals("UM123", ZMYXSDK.payParams.orderID);
	}

	@Test
	public void roleEventsSubmitPlayerData() throws Exception {
		GameRun.launch();
		ZMYXSDK.extraData.clear();

		MyPlatform.pfOperate(10);
		MyPlatform.pfOperate(22);
		MyPlatform.pfOperate(12);

		// Operations 10, 22 and 12 each submit one record; the order of submission is kept.
		GameRun.await(() -> ZMYXSDK.extraData.size() == 3);
		int[] types = new int[3];
		for (int i = 0; i < 3; i++) {
			UserExtraData data = ZMYXSDK.extraData.get(i);
			types[i] = data.dataType;
			// Every record carries the same role fields; level and creation time are strings,
			// money is an int.
			assertEquals(Arrays.asList("90001", "龙骑士", "30", "1700000000", "5", "一区", 880, "2"),
					Arrays.asList(data.roleID, data.roleName, data.roleLevel, data.createTime, data.serverID,
							data.serverName, data.moneyNum, data.vip));
		}
		// Operations 10, 22 and 12 map to data types 2, 4 and 3.
		assertEquals("[2, 4, 3]", Arrays.toString(types));
	}

	@Test
	public void exitSubmitsDataFinishesAndEndsTheProcess() throws Exception {
		final Fire fire = GameRun.launch();
		ZMYXSDK.extraData.clear();

		assertTrue(GameRun.exits(() -> {
			MyPlatform.pfOperate(2);
			// The condition is never true, so the block can end only through the exit path.
			GameRun.await(() -> false);
		}));

		assertTrue(fire.isFinishing());
		// Exiting first submits role data of type 5.
		assertEquals(5, ZMYXSDK.extraData.get(0).dataType);
	}

	@Test
	public void exitDialogConfirmsOrCancels() throws Exception {
		final Fire fire = GameRun.launch();

		PlatFromHelper.showGameExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling closes the dialog without telling the game to exit or finishing the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameRun.await(() -> !dialog.isShowing());
		assertTrue(ShadowMyPlatform.calls("pfExit").isEmpty());
		assertFalse(fire.isFinishing());

		PlatFromHelper.showGameExit();
		assertTrue(GameRun.exits(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			GameRun.await(() -> false);
		}));
		// Confirming tells the game to exit exactly once and finishes the activity.
		assertEquals(1, ShadowMyPlatform.calls("pfExit").size());
		assertTrue(fire.isFinishing());

		// without an activity nothing is shown
		Field activity = PlatFromHelper.class.getDeclaredField("mActivity");
		activity.setAccessible(true);
		// The helper's static activity is cleared, and ShadowDialog.reset drops earlier dialogs,
		// so the null check covers only this call.
		activity.set(null, null);
		ShadowDialog.reset();
		PlatFromHelper.showGameExit();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void lifecycleReachesTheSdk() throws Exception {
		Fire fire = GameRun.launch();
		ZMYXSDK.calls.clear();

		GameRun.controller.pause().stop().restart().start().resume();
		GameRun.controller.newIntent(new Intent());
		Configuration turned = new Configuration(fire.getResources().getConfiguration());
		// Flipping the orientation makes the configuration change a real one.
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		GameRun.controller.configurationChange(turned);
		Bundle state = new Bundle();
		GameRun.controller.saveInstanceState(state).restoreInstanceState(state);
		// A cancelled result for a started pick is what triggers onActivityResult.
		fire.startActivityForResult(new Intent(Intent.ACTION_PICK), 5);
		shadowOf(fire).receiveResult(shadowOf(fire).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		GameRun.controller.pause().stop().destroy();

		for (String call : new String[] { "onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
				"onConfigurationChanged", "onSaveInstanceState", "onRestoreInstanceState", "onActivityResult",
				"onDestroy" }) {
			// The message lists every forwarded call, to show which step was missing.
			assertTrue(call + " in " + ZMYXSDK.calls, ZMYXSDK.calls.contains(call));
		}
	}

	@Test
	public void channelIdComesFromTheAssetsFile() throws Exception {
		Fire fire = GameRun.launch();

		// The channel id 7 comes from the assets file; an absent key falls back to the default
		// given, here "0".
		assertEquals(7, PlatFromHelper.getChannelId());
		assertEquals("0", ConfigUtils.getValueByProperty(fire, "cyhd_channel_id_absent", "0"));
	}
}
