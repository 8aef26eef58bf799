/*
 * Resolves IP addresses to city and area codes through six IP managers, one per IpLibSource. The
 * constructor runs doInit on each manager and registers it in mapIpManagers, so lookups work only
 * after construction finishes. The single-argument methods use the native library directly, while
 * getCityCode with a source picks its manager from the map. Each lookup catches any exception,
 * logs it and returns null.
 */
package com.eltevel.tvc.client;

import com.eltevel.tudouad.component.core.service.IpManager;
import com.eltevel.tudouad.component.core.service.impl.IpFileManagerImpl;
import com.eltevel.utils.lang.StrUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class IpLocationByIpModule {

    private static final Logger logger = Logger.getLogger(IpLocationByIpModule.class);

    /**
     * Ip Manager. 本地ip库
     */
    private IpManager ipManager = new IpFileManagerImpl();
    /**
     * 秒针数据库
     */
    private IpManager miaozhenIpManager = new IpFileManagerImplEx(IpLibSource.getLibFileName(IpLibSource.MiaoZhen));

    /**
     * File names come from IpLibSource.getLibFileName, so each manager reads its own library
     * resource.
     */
    private IpManager adMasterIpManager = new IpFileManagerImplEx(IpLibSource.getLibFileName(IpLibSource.AdMaster));

    private IpManager digitalEnvoyIpManager = new IpFileManagerImplEx(IpLibSource.getLibFileName(IpLibSource.DigitalEnvoy));

    private IpManager digiEQIpManager = new IpFileManagerImplEx(IpLibSource.getLibFileName(IpLibSource.DigiEQ));

    private IpManager ipWorkGroupIpManager = new IpFileManagerImplEx(IpLibSource.getLibFileName(IpLibSource.IpWorkGroup));

    private Map<IpLibSource, IpManager> mapIpManagers = new HashMap<IpLibSource, IpManager>();

    public IpLocationByIpModule() {
        // Field initializers have already run here, so all six managers exist before doInit is
        // called on each.
        ipManager.doInit();
        miaozhenIpManager.doInit();
        adMasterIpManager.doInit();
        digitalEnvoyIpManager.doInit();
        digiEQIpManager.doInit();
        ipWorkGroupIpManager.doInit();
        mapIpManagers.put(IpLibSource.MiaoZhen, miaozhenIpManager);
        mapIpManagers.put(IpLibSource.Native, ipManager);
        mapIpManagers.put(IpLibSource.AdMaster, adMasterIpManager);
        mapIpManagers.put(IpLibSource.DigitalEnvoy, digitalEnvoyIpManager);
        mapIpManagers.put(IpLibSource.DigiEQ, digiEQIpManager);
        mapIpManagers.put(IpLibSource.IpWorkGroup, ipWorkGroupIpManager);
    }


    /**
     * 使用java本地ip库获取city code
     * @param ip
     */
    public String getCityCode(String ip) {
        try {
            return ipManager.searchCityCodeByIp(ip);
        } catch (Exception ex) {
            // Unlike the other lookups, this log passes the whole exception through
            // StrUtils.ex2Str rather than only its message.
            logger.info("get city code by ip " + ip + ": " + StrUtils.ex2Str(ex));
            return null;
        }
    }

    /**
     * 使用java本地ip库获取city name
     * @param ip
     */
    public String getCityName(String ip) {
        try {

            return ipManager.searchCityNameByIp(ip);
        } catch (Exception ex) {
            logger.info("get city name by ip: " + ex.getMessage());
            return null;
        }
    }

    /**
     * 使用java本地ip库获取area code
     * @param ip
     */
    public String getAreaCode(String ip) {
        try {

            // Chains through getCityCode; a null or non-numeric city code makes Integer.valueOf
            // throw NumberFormatException, which the catch turns into null.
            return ipManager.getAreacodeByIpNumber(Integer.valueOf(getCityCode(ip)));
        } catch (Exception ex) {
            logger.info("get area code by ip: " + ex.getMessage());
            return null;
        }
    }

    /**
     * 使用指定的ip库获取city code
     */
    public String getCityCode(String ip, IpLibSource source) {
        try {
            // A null source makes get return null and this call throw NullPointerException, which
            // the catch turns into null.
            return mapIpManagers.get(source).searchCityCodeByIp(ip);
        } catch (Exception ex) {
            logger.info("get city code by ip: " + ex.getMessage());
            return null;
        }
    }
}
