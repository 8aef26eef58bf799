package com.eltevel.tudouad.component.core.service;

/**
 * Stand-in for the maker's IP library interface, which cannot be had here.
 */
public interface IpManager {

	void doInit();

	String searchCityCodeByIp(String ip);

	String searchCityNameByIp(String ip);

	/** The area code of the city whose code is given as a number. */
	String getAreacodeByIpNumber(Integer cityCode);
}
