/*
 * Holds the outcome of one play check: a flag for whether play is allowed, text for the play
 * failure, the precheck error and the match log, and the basic and play parameters the check used.
 * Each constructor sets one starting state, and every field can also be set later through its
 * setter.
 */
package com.eltevel.tvc.client;

import com.eltevel.tvc.model.BasicParam;
import com.eltevel.tvc.model.PlayParam;
import com.eltevel.utils.lang.BaseObject;

public class PlayInfo extends BaseObject<PlayInfo>
{
    private static final long serialVersionUID = 9125332213216864173L;
    /** 是否可以播放 */
    private boolean isPlay;

    /** 检查播放失败原因 */
    private String playErrorInfo;

    /** 预处理错误原因 */
    private String defaultCheckErrorInfo;
    /** 匹配结果日志 */
    private String overAllMacthResult;

    /** 必须参数 */
    private BasicParam basicParam;

    /** 播放参数 */
    private PlayParam playParam;

    /**
     * Leaves isPlay false and every reference field null.
     */
    public PlayInfo()
    {
    }

    /**
     * For a failed precheck, the same text becomes both the precheck error and the match log, so
     * getOverAllMacthResult returns it without a separate set; isPlay stays false.
     */
    public PlayInfo(String defaultCheckErrorInfo)
    {
        this.defaultCheckErrorInfo = defaultCheckErrorInfo;
        this.overAllMacthResult = defaultCheckErrorInfo;
    }

    /**
     * Sets only the flag; the text and parameter fields stay null.
     */
    public PlayInfo(boolean isPlay)
    {
        this.isPlay = isPlay;
    }

    public boolean isPlay()
    {
        return isPlay;
    }

    public void setPlay(boolean isPlay)
    {
        this.isPlay = isPlay;
    }

    public String getPlayErrorInfo()
    {
        return playErrorInfo;
    }

    public void setPlayErrorInfo(String playErrorInfo)
    {
        this.playErrorInfo = playErrorInfo;
    }

    public String getDefaultCheckErrorInfo()
    {
        return defaultCheckErrorInfo;
    }

    public void setDefaultCheckErrorInfo(String defaultCheckErrorInfo)
    {
        this.defaultCheckErrorInfo = defaultCheckErrorInfo;
    }

    public BasicParam getBasicParam()
    {
        return basicParam;
    }

    public void setBasicParam(BasicParam basicParam)
    {
        this.basicParam = basicParam;
    }

    public PlayParam getPlayParam()
    {
        return playParam;
    }

    public void setPlayParam(PlayParam playParam)
    {
        this.playParam = playParam;
    }

    public String getOverAllMacthResult()
    {
        return overAllMacthResult;
    }

    public void setOverAllMacthResult(String overAllMacthResult)
    {
        this.overAllMacthResult = overAllMacthResult;
    }
}
