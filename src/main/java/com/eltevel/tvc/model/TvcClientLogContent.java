/*
 * Plain data holder for one client log record, filled either through the full constructor or
 * through the no-argument constructor followed by setters.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

public class TvcClientLogContent  extends BaseObject<TvcClientLogContent> {
	private static final long serialVersionUID = -3261150067791019795L;

	private int iid;
	private int lid;
	private int aid;
	private String ip;
	private String ac;

	private int sid;
	private String appId;
	private String tpa;

	private int at;
	private int vl;
	private String uid;
	private String juid;
	private String app;
	private String cv;	
	private String ua;
	private int areaId;
	
	private String tvcCode;

	/**
	 * Leaves every int field at 0 and every String field null until the setters are called.
	 */
	public TvcClientLogContent() {
		
	}
	
	/**
	 * Assigns each of the seventeen arguments to the field of the same name, in the order listed.
	 * Many neighbouring parameters share the type int or String, so swapped arguments still
	 * compile and silently land in the wrong fields; callers must follow this exact order.
	 */
	public TvcClientLogContent(int iid, int lid, int aid, String ip, String ac,
			int sid, String appId, String tpa, int at, int vl, String uid,
			String juid, String app, String cv,String ua,int areaId,String tvcCode) {
		super();
		this.iid = iid;
		this.lid = lid;
		this.aid = aid;
		this.ip = ip;
		this.ac = ac;
		this.sid = sid;
		this.appId = appId;
		this.tpa = tpa;
		this.at = at;
		this.vl = vl;
		this.uid = uid;
		this.juid = juid;
		this.app = app;
		this.cv = cv;
		this.ua = ua;
		this.areaId = areaId;
		this.tvcCode = tvcCode;
	}

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTpa() {
		return tpa;
	}

	public void setTpa(String tpa) {
		this.tpa = tpa;
	}

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public int getVl() {
		return vl;
	}

	public void setVl(int vl) {
		this.vl = vl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJuid() {
		return juid;
	}

	public void setJuid(String juid) {
		this.juid = juid;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public int getLid() {
		return lid;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getTvcCode() {
		return tvcCode;
	}

	public void setTvcCode(String tvcCode) {
		this.tvcCode = tvcCode;
	}

}
