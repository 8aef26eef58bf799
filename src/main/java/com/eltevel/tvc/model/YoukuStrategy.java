/*
 * Holds one policy row of disable settings. isOtherPolicyWork reports whether any of the device,
 * ua, apple or watch-time settings is active.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

import org.apache.commons.lang.StringUtils;

/**
 * 含有优酷特殊规则的表
 */
public class YoukuStrategy extends BaseObject<YoukuStrategy> {

	private static final long serialVersionUID = -3155806962145024504L;

	private int id;
	private int policyId;
	private String policyName;
	private String policyDesc;
	private int status;

	private String siteDisabled;

	private String areaDisabled;

	private String deviceDisabled;
	private String uaDisabled;

	// 苹果专改策略
	private int appleDisabled;
	// 看得时间超过看的时常策略
	private int watchTimeDisabled;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPolicyId() {
		return policyId;
	}

	public void setPolicyId(int policyId) {
		this.policyId = policyId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getPolicyDesc() {
		return policyDesc;
	}

	public void setPolicyDesc(String policyDesc) {
		this.policyDesc = policyDesc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSiteDisabled() {
		return siteDisabled;
	}

	public void setSiteDisabled(String siteDisabled) {
		this.siteDisabled = siteDisabled;
	}

	public String getAreaDisabled() {
		return areaDisabled;
	}

	public void setAreaDisabled(String areaDisabled) {
		this.areaDisabled = areaDisabled;
	}

	public String getDeviceDisabled() {
		return deviceDisabled;
	}

	public void setDeviceDisabled(String deviceDisabled) {
		this.deviceDisabled = deviceDisabled;
	}

	public String getUaDisabled() {
		return uaDisabled;
	}

	public void setUaDisabled(String uaDisabled) {
		this.uaDisabled = uaDisabled;
	}

	public int getAppleDisabled() {
		return appleDisabled;
	}

	public void setAppleDisabled(int appleDisabled) {
		this.appleDisabled = appleDisabled;
	}

	public int getWatchTimeDisabled() {
		return watchTimeDisabled;
	}

	public void setWatchTimeDisabled(int watchTimeDisabled) {
		this.watchTimeDisabled = watchTimeDisabled;
	}

	/**
	 * Checks the settings in order and returns true at the first active one. The site and area
	 * strings are not consulted.
	 */
	public boolean isOtherPolicyWork() {

		if (!StringUtils.isEmpty(deviceDisabled)) {
			return true;
		}
		if (!StringUtils.isEmpty(uaDisabled)) {
			return true;
		}
		// Because a new object holds 0 here, it reports true unless setAppleDisabled(-1) and
		// setWatchTimeDisabled(-1) were both called.
		if (appleDisabled != -1) {
			return true;
		}
		if (watchTimeDisabled != -1) {
			return true;
		}

		return false;
	}

}
