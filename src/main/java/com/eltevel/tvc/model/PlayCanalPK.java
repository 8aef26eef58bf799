/*
 * Accumulates a ranking score for one play channel. doScoreMerge counts the non-empty
 * comma-separated entries of the format, hd and module values of a PlayParam and adds the three
 * counts, joined as digits, to score; addScore can add other amounts. The four part fields are set
 * only through their setters.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PlayCanalPK extends BaseObject<PlayCanalPK>
{
    private static final long serialVersionUID = -5863121880099751318L;
    private final static Logger log=Logger.getLogger(PlayCanalPK.class);
    /** 播放渠道id */
    private int playCanalId;
    /** 总得分 */
    private Float score = 0f;
    /** 容器得分 */
    private int containerScore;
    /** 码流分得分 */
    private int codeStreamScore;
    /** 复用性分 */
    private int functionScore;
    /** 广告播放分 */
    private int adScore;

    public int getPlayCanalId()
    {
        return playCanalId;
    }

    public void setPlayCanalId(int playCanalId)
    {
        this.playCanalId = playCanalId;
    }

    public Float getScore()
    {
        return score;
    }

    public void setScore(Float score)
    {
        this.score = score;
    }

    public int getContainerScore()
    {
        return containerScore;
    }

    public void setContainerScore(int containerScore)
    {
        this.containerScore = containerScore;
    }
    public int getCodeStreamScore()
    {
        return codeStreamScore;
    }

    public void setCodeStreamScore(int codeStreamScore)
    {
        this.codeStreamScore = codeStreamScore;
    }

    public int getFunctionScore()
    {
        return functionScore;
    }

    public void setFunctionScore(int functionScore)
    {
        this.functionScore = functionScore;
    }

    public int getAdScore()
    {
        return adScore;
    }

    public void setAdScore(int adScore)
    {
        this.adScore = adScore;
    }
    
    public void addScore(float score)
    {
        this.score+=score;
    }


    /**
     * 按播放参数中format、hd、module各自非空项的个数计分，
     * 按此顺序把各分拼接成一个数加到总得分上
     */
    public void doScoreMerge(PlayParam playParam)
    {
        // A null parameter leaves the score unchanged.
        if(playParam==null)
            return;
        
        int formatScore=0;
        int hdScore=0;
        int moduleScore=0;
        // An absent key returns null, which isEmpty treats like an empty value, so that part stays
        // 0.
        String formatStr=playParam.getPlayParamValue("format");
        if(!StringUtils.isEmpty(formatStr))
        {
            // "mp4,,flv" counts 2, since empty pieces are skipped.
            String[] fList=formatStr.split(",");
            for(String format:fList)
            {
                if(StringUtils.isEmpty(format))
                    continue;
                formatScore+=1;
            }
        }
        String hdStr=playParam.getPlayParamValue("hd");
        if(!StringUtils.isEmpty(hdStr))
        {
            String[] hdList=hdStr.split(",");
            for(String hd:hdList)
            {
                if(StringUtils.isEmpty(hd))
                    continue;
                hdScore+=1;
            }
        }
        String moduleStr=playParam.getPlayParamValue("module");
        if(!StringUtils.isEmpty(moduleStr))
        {
            String[] mList=moduleStr.split(",");
            for(String module:mList)
            {
                if(StringUtils.isEmpty(module))
                    continue;
                moduleScore+=1;
            }
        }
        // Format "mp4,flv", hd "1" and no module give "210", or 210. A count of 10 or more adds a
        // digit and shifts the earlier parts left.
        addScore(Float.valueOf(formatScore+""+hdScore+""+moduleScore));
    }
}
