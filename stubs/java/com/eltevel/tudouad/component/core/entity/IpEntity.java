package com.eltevel.tudouad.component.core.entity;

/**
 * Stand-in for the maker's IP range entity, which cannot be had here.
 */
public class IpEntity {

	private Long beginIp;
	private Long endIp;
	private String cityCode;

	public Long getBeginIp() {
		return beginIp;
	}

	public void setBeginIp(Long beginIp) {
		this.beginIp = beginIp;
	}

	public Long getEndIp() {
		return endIp;
	}

	public void setEndIp(Long endIp) {
		this.endIp = endIp;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
