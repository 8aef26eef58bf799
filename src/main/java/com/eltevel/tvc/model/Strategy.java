/*
 * Holds one rule row and turns its JSON text into lookups. setStrategy parses the strategy JSON
 * into strategyParamMap and splits several comma-separated entries into the id lists. setFeature
 * parses the feature JSON into featureParamMap. getStrategyValue reads raw entries from whatever
 * setStrategy last parsed. The is_ methods test the type code against 1 to 6. The static
 * getPubLishTime builds millisecond windows that end at the close of yesterday, using two shared
 * date formats.
 */
package com.eltevel.tvc.model;

import com.eltevel.utils.lang.BaseObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * TCS规则表
 * 
 */
public class Strategy extends BaseObject<Strategy> {
	private static final long serialVersionUID = -2853337941094528925L;

	/**
	 * SimpleDateFormat is not thread-safe; these shared static instances are used only by the
	 * static getPubLishTime, which is synchronized so that concurrent callers take turns.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    
    
	/**
	 * 主键
	 */
	private int id;
	/**
	 * 频道Id
	 */
	private int canalId;

	/**
	 * Rule kind code; the is_ methods below compare it with 1 to 6.
	 */
	private int type;
	/**
	 * 优先级
	 */
	private int rank;
	/**
	 * 规则名字
	 */
	private String name;
	/**
	 * 发布偏移天数
	 */
	private int publish;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 排除特殊的特征值 (是一个JSON字符串)
	 */
	private String feature;

	/**
	 * Starts empty, so getStrategyValue returns null for every key until setStrategy receives
	 * non-empty text; a parse then replaces the whole map.
	 */
	private Map<String, String> strategyParamMap = new HashMap<String, String>();
	/**
	 * Replaced by the parsed feature object whenever setFeature gets non-empty text, otherwise
	 * left as it was.
	 */
	private Map<String, String> featureParamMap = new HashMap<String, String>();

	/**
	 * 规则策略
	 */
	private String strategy;

	/**
	 * These lists stay null until setStrategy finds a non-empty matching entry with at least one
	 * non-empty id.
	 */
	private List<String> itemIdList;
	private List<String> aIdList;
	private List<String> pIdList;
	private List<String> playlistIdList;
	
	
	//排优部分
	private List<String> excItemIdList;
	/**
	 * Exclusion lists, filled by setStrategy from the excItemIds, excAlbumIds and excPlaylistIds
	 * entries.
	 */
	private List<String> excAlbumIdList;
	private List<String> excPlayListIdList;
	

	public List<String> getExcItemIdList() {
		return excItemIdList;
	}

	public void setExcItemIdList(List<String> excItemIdList) {
		this.excItemIdList = excItemIdList;
	}

	public List<String> getExcAlbumIdList() {
		return excAlbumIdList;
	}

	public void setExcAlbumIdList(List<String> excAlbumIdList) {
		this.excAlbumIdList = excAlbumIdList;
	}

	public List<String> getExcPlayListIdList() {
		return excPlayListIdList;
	}

	public void setExcPlayListIdList(List<String> excPlayListIdList) {
		this.excPlayListIdList = excPlayListIdList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCanalId() {
		return canalId;
	}

	public void setCanalId(int canalId) {
		this.canalId = canalId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPublish() {
		return publish;
	}

	public void setPublish(int publish) {
		this.publish = publish;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFeature(String feature) {
		this.feature = feature;
		if (!StringUtils.isEmpty(feature)) {
			// The text must hold a JSON object, or the cast fails.
			featureParamMap = (JSONObject) JSONValue.parse(feature);
		}
	}

	public String getStrategy() {
		return strategy;
	}

	@SuppressWarnings("unchecked")
	public void setStrategy(String strategy) {
		this.strategy = strategy;
		if (!StringUtils.isEmpty(strategy)) {
			// Each id entry is read into a String, so these entries must be JSON strings; a
			// numeric value fails with a ClassCastException.
			strategyParamMap = (JSONObject) JSONValue.parse(strategy);
			String itemIdListStr = strategyParamMap.get("itemIdList");
			String albumIdListStr = strategyParamMap.get("albumIdList");
			String playlistIdListStr = strategyParamMap.get("playlistIdList");
			
			String excItemIdsStr = strategyParamMap.get("excItemIds");
			String excAlbumIdsStr = strategyParamMap.get("excAlbumIds");
			String excPlaylistIdsStr = strategyParamMap.get("excPlaylistIds");
			
			
			
			// A list is only replaced when its entry is non-empty, so a list from an earlier call
			// survives if a later strategy omits that key.
			if (!StringUtils.isEmpty(itemIdListStr)) {
				// Empty pieces are dropped: "7,,9" gives [7, 9], while "," splits to a zero-length
				// array and leaves the list untouched.
				String[] idls = itemIdListStr.split(",");
				if (idls != null && idls.length != 0) {
					itemIdList = new ArrayList<String>();
					for (String itemId : idls) {
						if (!StringUtils.isEmpty(itemId)) {
							itemIdList.add(itemId);
						}
					}
				}
			}
			
			if (!StringUtils.isEmpty(albumIdListStr)) {
				String[] aidls = albumIdListStr.split(",");
				if (aidls != null && aidls.length != 0) {
					aIdList = new ArrayList<String>();
					for (String albumId : aidls) {
						if (!StringUtils.isEmpty(albumId)) {
							aIdList.add(albumId);
						}
					}
				}
			}
			
			
			// Fills pIdList from the excPlaylistIds entry.
			if (!StringUtils.isEmpty(excPlaylistIdsStr)) {
				String[] pidls = excPlaylistIdsStr.split(",");
				if (pidls != null && pidls.length != 0) {
					pIdList = new ArrayList<String>();
					for (String playListId : pidls) {
						if (!StringUtils.isEmpty(playListId)) {
							pIdList.add(playListId);
						}
					}
				}
			}
			
			
			if (!StringUtils.isEmpty(playlistIdListStr)) {
				String[] pidls = playlistIdListStr.split(",");
				if (pidls != null && pidls.length != 0) {
					playlistIdList = new ArrayList<String>();
					for (String playlistId : pidls) {
						if (!StringUtils.isEmpty(playlistId)) {
							playlistIdList.add(playlistId);
						}
					}
				}
			}
			
			
			
			//排优
			
			//item
			if (!StringUtils.isEmpty(excItemIdsStr)) {
				
				String[] excItemIdArray = excItemIdsStr.split(",");
				if (excItemIdArray != null && excItemIdArray.length != 0) {
					excItemIdList = new ArrayList<String>();
					for (String excItemId : excItemIdArray) {
						if (!StringUtils.isEmpty(excItemId)) {
							excItemIdList.add(excItemId);
						}
					}
				}
			}
			
			
			//album
			if (!StringUtils.isEmpty(excAlbumIdsStr)) {
				
				String[] excAlbumIdArray = excAlbumIdsStr.split(",");
				if (excAlbumIdArray != null && excAlbumIdArray.length != 0) {
					excAlbumIdList = new ArrayList<String>();
					for (String excAlbumId : excAlbumIdArray) {
						if (!StringUtils.isEmpty(excAlbumId)) {
							excAlbumIdList.add(excAlbumId);
						}
					}
				}
			}
			
			//playlist
			if (!StringUtils.isEmpty(excPlaylistIdsStr)) {
				
				String[] excPlayListIdArray = excPlaylistIdsStr.split(",");
				if (excPlayListIdArray != null && excPlayListIdArray.length != 0) {
					excPlayListIdList = new ArrayList<String>();
					for (String excPlayListId : excPlayListIdArray) {
						if (!StringUtils.isEmpty(excPlayListId)) {
							excPlayListIdList.add(excPlayListId);
						}
					}
				}
			}
			
			
			
		}
	}
	

	public boolean is_官方库筛选规则片单() {
		return type == 1;
	}

	public boolean is_UGC筛选规则片单() {
		return type == 2;
	}

	public boolean is_指定的官方库的内容片单() {
		return type == 3;
	}

	public boolean is_指定的UGC库的内容片单() {
		return type == 4;
	}

	public boolean is_指定的豆单内容片单() {
		return type == 5;
	}

	public boolean is_豆单筛选规则片单() {
		return type == 6;
	}

	public String getStrategyValue(String strategyKey) {
		// Returns the raw string value, or null when the key is absent.
		return strategyParamMap.get(strategyKey);
	}

	public List<String> getItemIdList() {
		return itemIdList;
	}

	public List<String> getaIdList() {
		return aIdList;
	}

	public void setItemIdList(List<String> itemIdList) {
		this.itemIdList = itemIdList;
	}

	public void setaIdList(List<String> aIdList) {
		this.aIdList = aIdList;
	}

	public List<String> getPlaylistIdList() {
		return playlistIdList;
	}

	public void setPlaylistIdList(List<String> playlistIdList) {
		this.playlistIdList = playlistIdList;
	}
	
	//type 1.最近一天 2.最近三天 3.最近一周 4.最近一个月，截止到昨天结束
	public static synchronized long[] getPubLishTime(int timeType){
    	// Formats today's date in the default time zone, then parses it back with fixed clock
    	// times to get the first and last second of today.
    	String today = sdf.format(new Date());
    	long today0 = 0;
    	long today24 = 0;
    	try {
			today0 = sdf1.parse(today+" 00:00:00").getTime();
			today24 = sdf1.parse(today+" 23:59:59").getTime();
		} catch (ParseException e) {
			// On a parse failure both bounds stay 0, so the returned window would start before the
			// epoch.
			e.printStackTrace();
		}
    	
    	// 86400000 ms is one day, so each end is yesterday at 23:59:59. With today D, type 1
    	// starts at D-1 00:00, type 2 at D-3, type 3 at D-7 and type 4 at D-30, covering 1, 3, 7
    	// or 30 whole days. Any other type returns null, so callers must check for it.
    	if(timeType == 1){
    		return new long[]{today0-86400000L,today24-86400000L};
    	}else if(timeType == 2){
    		return new long[]{today0-259200000L,today24-86400000L};
    	}else if(timeType == 3){
    		return new long[]{today0-604800000L,today24-86400000L};
    	}else if(timeType == 4){
    		return new long[]{today0-2592000000L,today24-86400000L};
    	}else{
    		return null;
    	}
    	
    }
}
