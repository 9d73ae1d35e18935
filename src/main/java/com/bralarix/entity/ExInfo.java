/*
 * One exception record as parsed back from the log: who, what, where, and the device's memory,
 * cpu and storage figures at the time.
 */
package com.bralarix.entity;

/**
 * Each field holds the text of one "key:value" line from the log. Numbers such as crashMem stay
 * strings and nothing is parsed here. A field whose setter is never called stays null.
 */
public class ExInfo {
	private String uid;
	private String userName;
	private String roleName;
	private String eType;
	/**
	 * In the log, the trace spans every line between "eTrace:" and a line holding only "}", so
	 * this one field can hold many lines.
	 */
	private String eTrace;
	/**
	 * ExLogStore writes "1" here for every record it saves, and writes "1" for isCrash as well.
	 */
	private String eNum;
	/**
	 * crashMem is the device's available memory in bytes when the record was saved
	 * (MemoryInfo.availMem). totalMem is its total memory in bytes.
	 */
	private String crashMem;
	private String crashNode;
	private String totalMem;
	private String cpuName;
	private String isCrash;
	/**
	 * sdMem and sdAvailableMem are the total and available bytes that StatFs reports for the data
	 * directory.
	 */
	private String sdMem;
	private String sdAvailableMem;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getEType() {
		return eType;
	}

	public void setEType(String eType) {
		this.eType = eType;
	}

	public String getETrace() {
		return eTrace;
	}

	public void setETrace(String eTrace) {
		this.eTrace = eTrace;
	}

	public String getENum() {
		return eNum;
	}

	public void setENum(String eNum) {
		this.eNum = eNum;
	}

	public String getCrashMem() {
		return crashMem;
	}

	public void setCrashMem(String crashMem) {
		this.crashMem = crashMem;
	}

	public String getCrashNode() {
		return crashNode;
	}

	public void setCrashNode(String crashNode) {
		this.crashNode = crashNode;
	}

	/**
	 * Only uid through crashNode have getters. Those eight are the values Connect.uploadExLog
	 * posts.
	 */
	public void setTotalMem(String totalMem) {
		this.totalMem = totalMem;
	}

	public void setCpuName(String cpuName) {
		this.cpuName = cpuName;
	}

	public void setIsCrash(String isCrash) {
		this.isCrash = isCrash;
	}

	public void setSdMem(String sdMem) {
		this.sdMem = sdMem;
	}

	public void setSdAvailableMem(String sdAvailableMem) {
		this.sdAvailableMem = sdAvailableMem;
	}
}
