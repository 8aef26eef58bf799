/*
 * Carries the required parameters of a play request: ids, status, several strings and a feature
 * text in JSON form. toJson writes every field as a string, turning ints with String.valueOf, and
 * readJson reads that same layout back with string casts and Integer.valueOf, so the two make a
 * round trip. Setting the feature also parses it into featureParamMap.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

//必须参数
public class BasicParam extends BaseObject<BasicParam>
{
    private static final long serialVersionUID = -8574708567127106685L;
    private int tcId;
    private int sourceId;//视频id
    private String tpa;
    private String customerParam;
    private int status;
    private int adsourceid; //给广告使用的字段
    private String swfName;
    private String crop;
    private int proxyEnv;
    private String feature;
    //特征参数map
    private Map<String,String> featureParamMap = new HashMap<String, String>();
    
    public int getTcId()
    {
        return tcId;
    }
    public void setTcId(int tcId)
    {
        this.tcId = tcId;
    }
    public int getSourceId()
    {
        return sourceId;
    }
    public void setSourceId(int sourceId)
    {
        this.sourceId = sourceId;
    }
    public String getTpa()
    {
        return tpa;
    }
    public void setTpa(String tpa)
    {
        this.tpa = tpa;
    }
    public String getCustomerParam()
    {
        return customerParam;
    }
    public void setCustomerParam(String customerParam)
    {
        this.customerParam = customerParam;
    }
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }
    public int getAdsourceid()
    {
        return adsourceid;
    }
    public void setAdsourceid(int adsourceid)
    {
        this.adsourceid = adsourceid;
    }
    public String getSwfName()
    {
        return swfName;
    }
    public void setSwfName(String swfName)
    {
        this.swfName = swfName;
    }
    public String getCrop()
    {
        return crop;
    }
    public void setCrop(String crop)
    {
        this.crop = crop;
    }
    public int getProxyEnv()
    {
        return proxyEnv;
    }
    public void setProxyEnv(int proxyEnv)
    {
        this.proxyEnv = proxyEnv;
    }
    public String getFeature()
    {
        return feature;
    }
    public void setFeature(String feature)
    {
        this.feature = feature;
        
        // Null or empty text leaves the earlier map in place. Text that is not valid JSON makes
        // JSONValue.parse return null, so the map becomes null; a JSON array fails the cast with
        // ClassCastException.
        if(!StringUtils.isEmpty(feature)){
            //初始化特征参数
            featureParamMap=(JSONObject)JSONValue.parse(feature);
        }
    }
    
    
    
    public JSONObject toJson()
    {
        JSONObject result = new JSONObject();
        // Numbers go in as strings because readJson casts each value to String before
        // Integer.valueOf; a numeric JSON value would fail that cast.
        result.put("tcId", String.valueOf(this.getTcId()));
        result.put("sourceId", String.valueOf(this.getSourceId()));
        result.put("tpa", this.getTpa());
        result.put("customerParam", this.getCustomerParam());
        result.put("status", String.valueOf(this.getStatus()));
        result.put("adsourceid", String.valueOf(this.getAdsourceid()));
        result.put("crop", this.getCrop());
        result.put("swfName", this.getSwfName());
        result.put("proxyEnv", String.valueOf(this.getProxyEnv()));
        // The feature is nested as raw text, so on reading it is parsed again by setFeature.
        result.put("feature", this.getFeature());
        return result;
    }
    
    public static BasicParam readJson(String json)
    {
        // Null or empty input gives null, not an empty object.
        if(StringUtils.isEmpty(json))
            return null;
        BasicParam result = new BasicParam();
        JSONObject jsonObject = (JSONObject)JSONValue.parse(json);
        // A missing numeric key yields null, and Integer.valueOf(null) throws
        // NumberFormatException; a missing string key just leaves that field null.
        result.setAdsourceid(Integer.valueOf((String)jsonObject.get("adsourceid")));
        result.setTcId(Integer.valueOf((String)jsonObject.get("tcId")));
        result.setSourceId(Integer.valueOf((String)jsonObject.get("sourceId")));
        result.setTpa((String)jsonObject.get("tpa"));
        result.setCustomerParam((String)jsonObject.get("customerParam"));
        result.setStatus(Integer.valueOf((String)jsonObject.get("status")));
        result.setCrop((String)jsonObject.get("crop"));
        result.setSwfName((String)jsonObject.get("swfName"));
        result.setProxyEnv(Integer.valueOf((String)jsonObject.get("proxyEnv")));
        // Goes through the setter so featureParamMap is rebuilt from the text.
        result.setFeature((String)jsonObject.get("feature"));
        return result;
    }
}
