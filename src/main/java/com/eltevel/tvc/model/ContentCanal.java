/*
 * Describes a content channel: id, product, status, name, type, area, its strategy, and a feature
 * text in JSON form. setFeature parses that text and derives the filters from it: a time range, a
 * list of operator codes and a date range, while the video-list id is read from the parsed map on
 * demand. isDateMatch and isTimeMatch test a value against the ranges, so they only reflect the
 * feature once setFeature has run; until then the ranges are all 0.
 */
package com.eltevel.tvc.model;

import com.eltevel.tvc.common.DateUtil;
import com.eltevel.utils.lang.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

//播放内容渠道
public class ContentCanal extends BaseObject<ContentCanal>
{
    private int id;
    private String productId;   //业务线id
    private int status;         //状态
    private String name;        //名称
    private int type;           //类型
    private String feature;     //特征参数
    /**
     * Filled only by setFeature, which appends; setting a feature twice adds the codes again.
     */
    private List<String> operCodeList = new ArrayList<String>();   //运营商List
    private int areaId;             //地区
    private long dateFrom;
    private long dateTo;
    /**
     * Compared in isTimeMatch after multiplying by 1000 against the value
     * DateUtil.getCurrentTimeMilSecond returns.
     */
    private int timeFrom;      //时间段
    private int timeTo;        //时间段
    private Strategy vedioList;      //所属片源名单
    
    //特征参数map
    private Map<String,String> featureParamMap = new HashMap<String, String>();

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getAreaId()
    {
        return areaId;
    }

    public void setAreaId(int areaId)
    {
        this.areaId = areaId;
    }

    public long getTimeFrom()
    {
        return timeFrom;
    }

    public void setTimeFrom(int timeFrom)
    {
        this.timeFrom = timeFrom;
    }

    public int getTimeTo()
    {
        return timeTo;
    }

    public void setTimeTo(int timeTo)
    {
        this.timeTo = timeTo;
    }


    public String getFeature()
    {
        return feature;
    }

    public Strategy getVedioList()
    {
        return vedioList;
    }

    public void setVedioList(Strategy vedioList)
    {
        this.vedioList = vedioList;
    }

    public void setFeature(String feature)
    {
        this.feature = feature;
        // Empty text returns before parsing, so the earlier map, ranges and codes stay as they
        // were.
        if(StringUtils.isEmpty(feature)) 
            return;
        
        //初始化特征参数
        featureParamMap=(JSONObject)JSONValue.parse(feature);
        
        //时间段参数
        String timeStr = featureParamMap.get("time");
        if(!StringUtils.isEmpty(timeStr))
        {
            // "time" must be "from,to": "3600,7200" gives 3600 and 7200; a value without a comma
            // throws ArrayIndexOutOfBoundsException.
            timeFrom = Integer.valueOf(timeStr.split(",")[0]);
            timeTo = Integer.valueOf(timeStr.split(",")[1]);
        }
        
        //运营商参数
        String operCodeStr = featureParamMap.get("operCode");
        if(!StringUtils.isEmpty(operCodeStr))
        {
            // "1,,3" yields "1" and "3"; empty pieces are skipped.
            String[] ocs = operCodeStr.split(",");
            for(String operCode:ocs){
                if(!StringUtils.isEmpty(operCode)){
                    operCodeList.add(operCode);
                }
            }
        }
        
        //时间区间参数
        String dateStr = featureParamMap.get("date");
        if(!StringUtils.isEmpty(dateStr))
        {
            // Same "from,to" layout as time, parsed as longs.
            dateFrom = Long.valueOf(dateStr.split(",")[0]);
            dateTo = Long.valueOf(dateStr.split(",")[1]);
        }
        
    }
    public int getVedioListId(){
        // Returns -1 when there is no map (a failed parse), no entries, or no "vedioListId" key.
        if(featureParamMap == null || featureParamMap.size() == 0)
            return -1;
        String vedioListId=featureParamMap.get("vedioListId");
        if(StringUtils.isEmpty(vedioListId))
            return -1;
        return Integer.valueOf(vedioListId);
    }
    
    /**
     * 内容时间区间校验
     * @param date 内容时间
     */
    public boolean isDateMatch(long date)
    {
        // Both bounds are inclusive. With no date feature both are 0, so only a date of 0 matches.
        if(date >= dateFrom && date <= dateTo)
        {
            return true;
        }
        return false;
    }
    
    /**
     * time=0 代表通道不限制该字段，贴片都正常播出
     * @param time
     * @return
     */
    public boolean isTimeMatch(long time)
    {
        // Only 0 at both ends lifts the limit; 0 at just one end still applies the range.
        if(this.timeFrom == 0 && this.timeTo == 0)
            return true;
        
        // Once a range is set, a time of 0 or below never matches.
        if(time <= 0)
            return false;
        
        long timeMil = DateUtil.getCurrentTimeMilSecond(time);
        
        // The products are computed in int before widening. Example: range "3600,7200" accepts
        // values from 3,600,000 to 7,200,000 inclusive.
        return timeMil>=this.timeFrom*1000 && timeMil<=this.timeTo*1000;
    }
}
