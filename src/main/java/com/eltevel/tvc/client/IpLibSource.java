/*
 * Names the available IP libraries and maps each one to its resource file name and to keywords
 * found in matching stat URLs.
 */
package com.eltevel.tvc.client;

import java.util.HashMap;
import java.util.Map;

public enum IpLibSource {
    Native, MiaoZhen, AdMaster, DigitalEnvoy, DigiEQ, IpWorkGroup;

    /**
     * 返回指定Ip库对应的文件名
     * @param libSource
     */
    public static String getLibFileName(IpLibSource libSource) {
        // Switching on a null argument throws NullPointerException; every current constant has its
        // own case, so none reaches default.
        switch (libSource) {
            case Native:
                return "ip_area.txt";
            case MiaoZhen:
                return "ip_area_miaozhen.txt";
            case AdMaster:
                return "ip_area_admaster.txt";
            case DigitalEnvoy:
                return "ip_area_digitalenvoy.txt";
            case DigiEQ:
                return "ip_area_digieq.txt";
            case IpWorkGroup:
                return "ip_area_IpWorkGroup.txt";
            default:
                return null;
        }
    }

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass; Native, MiaoZhen and
     * AdMaster have no keywords.
     */
    private static Map<IpLibSource, String[]> mapLibSourceToStatUrlKeyWords = new HashMap<IpLibSource, String[]>() {{
        put(DigitalEnvoy, new String[]{"doubleclick", "imrworldwide"});
        put(DigiEQ, new String[]{"digieq"});
        put(IpWorkGroup, new String[]{"admaster", "miaozhen"});
    }};

    /**
     * 返回指定Ip库对应的统计URL中的小写关键词，没有则返回空数组
     * @param libSource
     */
    public static String[] getLowerCaseKeywordsInStatUrl(IpLibSource libSource) {
        // The stored array itself is returned, so callers must not modify it or later calls see
        // the change; sources without keywords get a fresh empty array.
        String[] result = mapLibSourceToStatUrlKeyWords.get(libSource);
        if (result == null)
            result = new String[]{};
        return result;
    }
}
