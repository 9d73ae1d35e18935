/*
 * Stand-in for the game's native side (libceapon.so on a phone): a Robolectric shadow of
 * MyPlatform's native methods, named in robolectric.properties. It keeps every call the game
 * receives from the Java side, in order, and answers the getters from one player record whose
 * fields a run can set. pfGetUid answers the uid of the last pfLoginRequest; pfLogout clears it.
 */
package org.cocos2dx.cpp;

import com.welnoria.fire.MyPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyPlatform.class)
public class ShadowMyPlatform {
	/** Each call the game received: its name, then its arguments. */
	public static final List<List<Object>> received = new CopyOnWriteArrayList<List<Object>>();

	/** The player record. */
	public static int aid = 1001, lvl = 30, vipLvl = 2, serverID = 5, balance = 880;
	public static String pid = "90001", playerName = "龙骑士", serverName = "一区", creatTime = "1700000000",
			guildInfo = "", payId = "app1", umOrderId = "", url = "", patchFileName = "";
	private static String uid = "";

	private static void got(String name, Object... args) {
		List<Object> call = new ArrayList<Object>();
		call.add(name);
		call.addAll(Arrays.asList(args));
		received.add(call);
	}

	/** The arguments of each call of that name, in order. */
	public static List<List<Object>> calls(String name) {
		List<List<Object>> found = new ArrayList<List<Object>>();
		for (List<Object> call : received) {
			if (call.get(0).equals(name)) {
				found.add(call.subList(1, call.size()));
			}
		}
		return found;
	}

	@Implementation
	protected static void pfLoginRequest(String pf, String userName, String toKen, int reg) {
		uid = pf;
		got("pfLoginRequest", pf, userName, toKen, reg);
	}

	@Implementation
	protected static void pfLogout() {
		uid = "";
		got("pfLogout");
	}

	@Implementation
	protected static void pfPayResponse(String payResponse) {
		got("pfPayResponse", payResponse);
	}

	@Implementation
	protected static void pfExit() {
		got("pfExit");
	}

	@Implementation
	protected static void pfSetChannelId(int channel) {
		got("pfSetChannelId", channel);
	}

	@Implementation
	protected static void pfSetPlatformId(int platformId) {
		got("pfSetPlatformId", platformId);
	}

	@Implementation
	protected static void pfSetExtWritePath(String path) {
		got("pfSetExtWritePath", path);
	}

	@Implementation
	protected static void pfSetPackageName(String packageName) {
		got("pfSetPackageName", packageName);
	}

	@Implementation
	protected static void pfSetDeviceId(String deviceId) {
		got("pfSetDeviceId", deviceId);
	}

	@Implementation
	protected static void pfSetPhoneInfo(String phoneInfo) {
		got("pfSetPhoneInfo", phoneInfo);
	}

	@Implementation
	protected static void pfSetTimeZone(String timeZone) {
		got("pfSetTimeZone", timeZone);
	}

	@Implementation
	protected static void pfSetNetworkIp(String network) {
		got("pfSetNetworkIp", network);
	}

	@Implementation
	protected static void pfSetAndroidId(String androidId) {
		got("pfSetAndroidId", androidId);
	}

	@Implementation
	protected static void pfsetsound(boolean start) {
		got("pfsetsound", start);
	}

	@Implementation
	protected static void pfPostSound(String soundname, String soundurl) {
		got("pfPostSound", soundname, soundurl);
	}

	@Implementation
	protected static void pfNoticeVoicePlayOver(String soundname) {
		got("pfNoticeVoicePlayOver", soundname);
	}

	@Implementation
	protected static void pfSendPicPath(String path) {
		got("pfSendPicPath", path);
	}

	@Implementation
	protected static void pfVideoFinish() {
		got("pfVideoFinish");
	}

	@Implementation
	protected static void pfHandleMessageUnZipProgress(int nData) {
		got("pfHandleMessageUnZipProgress", nData);
	}

	@Implementation
	protected static void pfHandleMessageUnZipFinish(int nData) {
		got("pfHandleMessageUnZipFinish", nData);
	}

	@Implementation
	protected static void pfHandleMessageUnzipMapPathName(String name) {
		got("pfHandleMessageUnzipMapPathName", name);
	}

	@Implementation
	protected static String pfGetUid() {
		return uid;
	}

	@Implementation
	protected static int pfGetAid() {
		return aid;
	}

	@Implementation
	protected static String pfGetPid() {
		return pid;
	}

	@Implementation
	protected static int pfGetLvl() {
		return lvl;
	}

	@Implementation
	protected static int pfGetVipLvl() {
		return vipLvl;
	}

	@Implementation
	protected static int pfGetServerID() {
		return serverID;
	}

	@Implementation
	protected static String pfGetServerName() {
		return serverName;
	}

	@Implementation
	protected static String pfGetPlayerName() {
		return playerName;
	}

	@Implementation
	protected static String pfGetCreatTime() {
		return creatTime;
	}

	@Implementation
	protected static int pfGetBalance() {
		return balance;
	}

	@Implementation
	protected static String pfGetGuildInfo() {
		return guildInfo;
	}

	@Implementation
	protected static String pfGetPayId() {
		return payId;
	}

	@Implementation
	protected static String pfGetUMOrderID() {
		return umOrderId;
	}

	@Implementation
	protected static String pfGetUrl() {
		return url;
	}

	@Implementation
	protected static String pfGetPatchFileName() {
		return patchFileName;
	}
}
