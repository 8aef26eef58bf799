/*
 * Loads an IP range library from a classpath resource into the inherited ipMap, replacing the
 * parent's loading for both the domestic and the overseas table. Each line holds begin IP, end IP
 * and city code separated by commas, and entries are keyed by begin IP.
 */
package com.eltevel.tvc.client;

import com.eltevel.tudouad.component.core.entity.IpEntity;
import com.eltevel.tudouad.component.core.service.impl.IpFileManagerImpl;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IpFileManagerImplEx extends IpFileManagerImpl {

    /**
     * Construnctor with ip file name
     *
     * @param _ipLibFileName
     */
    public IpFileManagerImplEx(String _ipLibFileName) {
        ipLibFileName = _ipLibFileName;
    }

    private void loadIpInfos(String ipLibFileName, Map<Long, IpEntity> mapToHodIpEntries) {

        // Resolved against the classpath root; a missing resource becomes FileNotFoundException so
        // the catch can log a not-found message.
        try (InputStream in = IpFileManagerImplEx.class.getResourceAsStream("/" + ipLibFileName)) {
            if (in == null)
                throw new FileNotFoundException(ipLibFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String oneLine = null;
            // A malformed line throws out of the loop, so lines after it are not loaded while
            // entries already put remain in the map.
            while ((oneLine = reader.readLine()) != null) {
                IpEntity ipInfo = assembleIpEntity(oneLine);
                if (ipInfo != null) {
                    // A later line with the same begin IP replaces the earlier entry.
                    mapToHodIpEntries.put(ipInfo.getBeginIp(), ipInfo);
                }
            }
        } catch (Exception e) {
            String msg = "";
            if (e instanceof FileNotFoundException)
                msg = ipLibFileName + " not found";
            else
                msg = "parse " + ipLibFileName + " error";
            loger.error(msg, e);
        }
    }

    @Override
    protected void getAllIpInfos() {
        loadIpInfos(ipLibFileName, ipMap);
    }

    @Override
    protected void getAllOverseaIpInfos() {
        // Loads the same file into the same map as getAllIpInfos, so both tables come from one
        // library file.
        loadIpInfos(ipLibFileName, ipMap);
    }

    private IpEntity assembleIpEntity(String content) {
        // StringUtils.split treats runs of commas as one separator and drops empty tokens, e.g.
        // "1,,2,110000" gives three fields.
        String[] ipEntityString = StringUtils.split(content, ",");
        IpEntity ipEntity = new IpEntity();
        ipEntity.setBeginIp(new Long(ipEntityString[0]));
        ipEntity.setEndIp(new Long(ipEntityString[1]));
        ipEntity.setCityCode(ipEntityString[2]);
        return ipEntity;
    }

    private static transient Log loger = LogFactory.getLog(IpFileManagerImplEx.class);

    /** ip file name */
    private String ipLibFileName;
}
