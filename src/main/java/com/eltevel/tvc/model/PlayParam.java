/*
 * Holds one play parameter record of a play channel: ids, status, name, area, validity dates and a
 * feature text in JSON form whose parsed keys back getPlayParamValue. toJson and readJson make a
 * round trip through string values; operCodeList is in neither, so it does not survive that trip.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

//播放参数表
public class PlayParam extends BaseObject<PlayParam>
{
    private static final long serialVersionUID = 6825681332779785135L;

    private int id;
    private int status;
    private String name;        //名称
    private int playCananlId;       //所属播放渠道Id
    private String feature;     //特征参数
    /**
     * Starts empty, so every key reads as null until a feature is set; setFeature replaces it
     * whole.
     */
    private Map<String,String> playParamMap=new HashMap<String,String>(); //播放参数
    /**
     * Null until setOperCodeList is called.
     */
    private List<String> operCodeList;      //运营商列表
    private int areaId;        //地域
    private long dateFrom; //播放参数有效开始时间
    private long dateTo;        //播放参数有效结束时间

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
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

    public int getPlayCananlId()
    {
        return playCananlId;
    }

    public void setPlayCananlId(int playCananlId)
    {
        this.playCananlId = playCananlId;
    }

    public String getFeature()
    {
        return feature;
    }
    public void setFeature(String feature)
    {
        this.feature = feature;
        // Empty text keeps the earlier map. Invalid JSON gives a null map, after which
        // getPlayParamValue throws NullPointerException; a JSON array fails the cast with
        // ClassCastException.
        if(!StringUtils.isEmpty(feature)){
            //初始化特征参数
            playParamMap=(JSONObject)JSONValue.parse(feature);
        }
    }

    public List<String> getOperCodeList()
    {
        return operCodeList;
    }

    public void setOperCodeList(List<String> operCodeList)
    {
        this.operCodeList = operCodeList;
    }

    public int getAreaId()
    {
        return areaId;
    }

    public void setAreaId(int areaId)
    {
        this.areaId = areaId;
    }

    public long getDateFrom()
    {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom)
    {
        this.dateFrom = dateFrom;
    }

    public long getDateTo()
    {
        return dateTo;
    }

    public void setDateTo(long dateTo)
    {
        this.dateTo = dateTo;
    }
    
    public String getPlayParamValue(String playParamKey)
    {
        // Values must be JSON strings; a numeric value throws ClassCastException when returned as
        // String.
        return this.playParamMap.get(playParamKey);
    }
    
    public JSONObject toJson()
    {
        JSONObject result = new JSONObject();
        // Numbers go in as strings because readJson casts each value to String before parsing it.
        result.put("id", String.valueOf(this.getId()));
        result.put("status", String.valueOf(this.getStatus()));
        result.put("name", this.getName());
        result.put("playCananlId", String.valueOf(this.getPlayCananlId()));
        // The feature is nested as raw text and parsed again by setFeature on reading.
        result.put("feature", this.getFeature());
        result.put("areaId", String.valueOf(this.getAreaId()));
        result.put("dateFrom", String.valueOf(this.getDateFrom()));
        result.put("dateTo", String.valueOf(this.getDateTo()));
        return result;
    }
    
    public static PlayParam readJson(String json)
    {
        // Null or empty input gives null, not an empty object.
        if(StringUtils.isEmpty(json))
            return null;
        PlayParam result = new PlayParam();
        JSONObject jsonObject = (JSONObject)JSONValue.parse(json);
        // A missing numeric key yields null, and Integer.valueOf or Long.valueOf on null throws
        // NumberFormatException.
        result.setId(Integer.valueOf((String)jsonObject.get("id")));
        result.setStatus(Integer.valueOf((String)jsonObject.get("status")));
        result.setName((String)jsonObject.get("name"));
        result.setPlayCananlId(Integer.valueOf((String)jsonObject.get("playCananlId")));
        // Goes through the setter so the parameter map is rebuilt from the text.
        result.setFeature((String)jsonObject.get("feature"));
        result.setAreaId(Integer.valueOf((String)jsonObject.get("areaId")));
        result.setDateFrom(Long.valueOf((String)jsonObject.get("dateFrom")));
        result.setDateTo(Long.valueOf((String)jsonObject.get("dateTo")));
        return result;
    }
   
    
}
