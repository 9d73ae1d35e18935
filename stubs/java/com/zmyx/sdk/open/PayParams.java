/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): what the game asks
 * to pay for, kept as given.
 */
package com.zmyx.sdk.open;

public class PayParams {
	public int buyNum;
	public int coinNum;
	public String extension;
	public int price;
	public String productId;
	public String productName;
	public String productDesc;
	public String roleId;
	public int roleLevel;
	public String roleName;
	public String serverId;
	public String serverName;
	public String vip;
	public String time;
	public String icon;
	public String orderID;

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
