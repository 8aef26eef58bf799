/*
 * Accumulates a ranking score for one content channel. doScoreMerge reads a Strategy's kind and
 * values, works out up to four small parts, joins their decimal digits into one number and adds it
 * to score; addScore can add other amounts. The four part fields are set only through their
 * setters, since doScoreMerge works on locals.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

import org.apache.commons.lang.StringUtils;

public class ContentCanalPK extends BaseObject<ContentCanalPK>
{

    private static final long serialVersionUID = 2254492254744495020L;
    /**内容渠道Id*/
    private int contentCanalId;
    /**总得分*/
    private Float score=0f;
    /**合并用的产品分*/
    private int copyRightScore;
    /**合并用的地区分*/
    private int areaScore;
    /**合并用的UGC分*/
    private int ugcScore;
    /**合并用的专辑分*/
    private int albumScore;
    
    public int getContentCanalId()
    {
        return contentCanalId;
    }
    public void setContentCanalId(int contentCanalId)
    {
        this.contentCanalId = contentCanalId;
    }
    public Float getScore()
    {
        return score;
    }
    public void setScore(Float score)
    {
        this.score = score;
    }
    public int getCopyRightScore()
    {
        return copyRightScore;
    }
    public void setCopyRightScore(int copyRightScore)
    {
        this.copyRightScore = copyRightScore;
    }
    
    public int getAreaScore()
    {
        return areaScore;
    }
    
    public void setAreaScore(int areaScore)
    {
        this.areaScore = areaScore;
    }
    public int getUgcScore()
    {
        return ugcScore;
    }
    public void setUgcScore(int ugcScore)
    {
        this.ugcScore = ugcScore;
    }
    public int getAlbumScore()
    {
        return albumScore;
    }
    public void setAlbumScore(int albumScore)
    {
        this.albumScore = albumScore;
    }
    
    public void addScore(float score)
    {
        this.score+=score;
    }
    
    /**
     * 根据策略类型算出风险分、内容类型分、地区分、类型分，
     * 按此顺序把各分拼接成一个数加到总得分上
     */
    public void doScoreMerge(Strategy strategy)
    {
        // A null strategy leaves the score unchanged.
        if(strategy==null)
            return;
        
        int riskScore=0;
        int cTypeScore=0;
        int areaScore=0;
        int typeScore=0;
        
        if(strategy.is_UGC筛选规则片单())
        {
            // Risk part: 3 when isChecked passes isSafe, 1 for any other non-empty value, 2 when
            // it is absent.
            String isCheckedStr=strategy.getStrategyValue("isChecked");
            if(!StringUtils.isEmpty(isCheckedStr))
            {
                if(isSafe(isCheckedStr))
                    riskScore+=3;
                else
                    riskScore+=1;
            }
            else
            {
                riskScore+=2;
            }
            String cTypeStr=strategy.getStrategyValue("cType");
            if(!StringUtils.isEmpty(cTypeStr))
            {
                // Each "1" adds 1, "2" adds 4 and "3" adds 3, repeats count again and other values
                // add nothing; "1,2" gives 5, "1,2,3" gives 8, the same as an absent cType.
                String[] cList=cTypeStr.split(",");
                for(String cType:cList)
                {
                    if(StringUtils.isEmpty(cType))
                        continue;
                    if(cType.equals("1"))
                    {
                        cTypeScore+=1;
                    }
                    else if(cType.equals("2"))
                    {
                        cTypeScore+=4;
                    }
                    else if(cType.equals("3"))
                    {
                        cTypeScore+=3;
                    }
                }
            }
            else
            {
                cTypeScore+=8;
            }
            typeScore+=2;
        }
        else if(strategy.is_官方库筛选规则片单())
        {
            // Area part is 2 when an area value is set, otherwise 1.
            String areaStr=strategy.getStrategyValue("area");
            if(!StringUtils.isEmpty(areaStr))
                areaScore+=2;
            else
                areaScore+=1;
            typeScore+=1;
        }
        else if(strategy.is_指定的UGC库的内容片单())
        {
            typeScore+=2;
        }
        else if(strategy.is_指定的官方库的内容片单())
        {
            typeScore+=1;
        }
        
        // Parts are joined as digits in the order risk, cType, area, type: isChecked "1,2,3" with
        // cType "1,2" gives "3502", or 3502; an official list with an area gives "0021", or 21; a
        // strategy of none of the four kinds adds 0. If cType reaches 10 or more ("2,2,2" gives
        // 12), the number gains a digit and every earlier part shifts left.
        addScore(Float.valueOf(riskScore+""+cTypeScore+""+areaScore+""+typeScore));
    }

    /**是否安全*/
    private static boolean isSafe(String isCheckedStr)
    {
        // A substring test, so "1,2,3,4" passes while "3,2,1" does not.
        if(isCheckedStr.contains("1,2,3"))
            return true;
        else
            return false;
    }
    
    public static void main(String[] args)
    {
        System.out.println(Float.valueOf("1233.5"));
    }
}
