/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the role data the
 * game submits, kept as given.
 */
package com.zmyx.sdk.open;

public class UserExtraData {
	public final int dataType;
	public final String roleID;
	public final String roleName;
	public final String roleLevel;
	public final String createTime;
	public final String serverID;
	public final String serverName;
	public final int moneyNum;
	public final String vip;
	public final String guild;

	public UserExtraData(int dataType, String roleID, String roleName, String roleLevel,
			String createTime, String serverID, String serverName, int moneyNum, String vip,
			String guild, int unused1, int unused2, long unused3) {
		this.dataType = dataType;
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.createTime = createTime;
		this.serverID = serverID;
		this.serverName = serverName;
		this.moneyNum = moneyNum;
		this.vip = vip;
		this.guild = guild;
	}
}
