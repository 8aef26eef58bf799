/*
 * Decides whether video items may play for a caller's location, returning PlayInfo objects or
 * string TVC codes, where "-1" and "-2" mean playable and other values come from the ERROR_CODE
 * constants or the server. The code-returning paths first run a local check on item flags, then
 * stop early for BLACK_AREACODE, for youku-source items and for items that pass or when CMS
 * default mode is on. Youku-source items are settled from memcached policy entries in the "tvcx"
 * namespace, then a ban-list endpoint. The remaining items go to HTTP endpoints under serverURL.
 * Four DaemonCache fields hold per-key results that their callbacks load through this class's own
 * fetch methods.
 */
package com.eltevel.tvc.client;

import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.tvc.model.BasicParam;
import com.eltevel.tvc.model.PlayParam;
import com.eltevel.tvc.model.TvcClientLogContent;
import com.eltevel.tvc.model.YoukuStrategy;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.web.RequestUtil;
import com.eltevel.utils.web.SourceTypeTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 
 * TVC主要客户端
 * 
 */
public class TvcClient extends TVCBaseClient {
	// 日志记录器
	private static final Logger log = Logger.getLogger(TvcClient.class);
	
	
	public TvcClient(String propertiesUrl) {
		super(propertiesUrl);
	}
	
	
	/**
	 * 本地缓存p2p配置
	 */
	private final DaemonCache<String, String> p2pConfigLocalCache = new DaemonCache<String, String>(100, 200, 100, 
			new DaemonCacheDataCallBack<String, String>() {

				@Override
				public String getDataByKey(String p2pConfig)
						throws DaemonCacheDataCallBackException {
					// The cache key is the remote config key itself; getP2pConfigLocal returns
					// null for an empty key without calling the server.
					return getP2pConfigLocal(p2pConfig);
				}
	});
	
	/**
	 * 设置禁用过滤名单 
	 */
	private final DaemonCache<String, List<Integer>> forbiddenItemWhiteListLocalCache =  new DaemonCache<String, List<Integer>>(24 * 60 * 60, 24 * 60 * 60, 24 * 60 * 60,  
		new DaemonCacheDataCallBack<String, List<Integer>>() {

			@Override
			public List<Integer> getDataByKey(String key)
					throws DaemonCacheDataCallBackException {
				// The key is ignored: every key loads the same whole list from the server, so
				// callers use the fixed key "tvc-forbiddenItemWhiteList" to share one entry.
				return getForbiddenItemWhiteListFromHttp();
			}
	});
	
	/**
	 * 本地缓存各地区的TVC活动ID列表
	 */
	private final DaemonCache<String, List<Integer>> tvcActivityIdListCanalLocalCache = new DaemonCache<String, List<Integer>>(10, 600, 10, 
			new DaemonCacheDataCallBack<String, List<Integer>>() {

				@Override
				public List<Integer> getDataByKey(String contentCanalKey)
						throws DaemonCacheDataCallBackException {
					// The key is an area code; the loader reads the JSON id list stored in
					// memcached under "tvc-atc-" plus that code.
					return getTvcActivityIdList(contentCanalKey);
				}
	});
	
	/**
	 * 本地缓存所有的账号信息
	 */
	private final DaemonCache<String, List<Integer>> accountListCanalLocalCache = new DaemonCache<String, List<Integer>>(10, 600, 10, 
			new DaemonCacheDataCallBack<String, List<Integer>>() {

				@Override
				public List<Integer> getDataByKey(String areaCode)
						throws DaemonCacheDataCallBackException {
					// Keyed by area code; a failed request yields null rather than an empty list,
					// and isAccountIdAvailable treats both as unavailable.
					return getAccountListViaHttp(areaCode);
				}
	});
	
	
	
	
	/**
	 * 获取播放信息
	 * @param item
	 * @return
	 */
	public PlayInfo getPlayInfo(Item item, String ip, String sourceId, String tpa, boolean isYouku) {
		// A null item gets an error result marked not playable, without any location or server
		// lookup.
		if(item == null) {
			log.debug(">>>>>>>>>>>>>>>getPlayInfo , the item is invalid here , please check !");
			PlayInfo result = new PlayInfo(ERROR_CODE_NULL_ITEM);
			result.setPlay(false);
			return result;
		}
		
		PlayInfo defultCheckResult = doDefaultCheck(item, ip);
		
		// The remote lookup is skipped when the caller flags a youku source, when the item already
		// passes the local check, or when CMS default mode is on; in each of these cases the local
		// result is final.
		if(isYouku || defultCheckResult.isPlay() || isDefaultModeByCMS()) {
			return defultCheckResult;
		}
		
		String areaCode = getAreaCode(ip);
		if(StringUtils.isEmpty(areaCode)) {
			return defultCheckResult;
		}
		
		
		// Only areas with at least one cached TVC activity id go to the server; for example, an
		// area whose "tvc-atc-" entry is missing gets an empty list and keeps the local result.
		List<Integer> tvcActivityIdList = tvcActivityIdListCanalLocalCache.get(areaCode);
		
		//如果tvcActivityIdList为空直接返回doDefaultCheck的结果
		if(tvcActivityIdList == null || tvcActivityIdList.size() == 0) {
			return defultCheckResult;
		}
		
		log.info("++++++++++++++++++++++++++++++getTvcCode here , call the server , and the  defultCheckResult is the : " + defultCheckResult.getOverAllMacthResult() + ", the itemId is the : " + item.getItemID());
		PlayInfo result = getPlayInfoViaHttp(item.getItemID(), ip, sourceId, tpa);
		
		// An empty HTTP reply gives null, so the local result is the fallback.
		if(result == null) {
			return defultCheckResult;
		}
		
		return result;
	}
	
	
	
	
	private PlayInfo getPlayInfo2(Item item, String ip, int sourceId, String tpa) {
		if(item == null) {
			log.debug(">>>>>>>>>>>>>>>getPlayInfo2 , the item is invalid here , please check !");
			PlayInfo result = new PlayInfo(ERROR_CODE_NULL_ITEM);
			result.setPlay(false);
			return result;
		}
		
		// sourceId is converted to text because the HTTP parameter map carries it as a string; the
		// result can be null when the server reply is empty.
		return getPlayInfoViaHttp(item.getItemID(), ip, String.valueOf(sourceId), tpa);
	}
	
	
	/**
	 * 获取播放信息2
	 * @param item
	 * @return
	 */
	private PlayInfo getPlayInfo2ByAreaCode(Item item, String areaCode, int sourceId, String tpa) {
		if(item == null) {
			log.debug(">>>>>>>>>>>>>>>getPlayInfo2ByAreaCode , the item is invalid here , please check !");
			PlayInfo result = new PlayInfo(ERROR_CODE_NULL_ITEM);
			result.setPlay(false);
			return result;
		}
		
		// Same as getPlayInfo2, but the server resolves location from the area code instead of an
		// IP; also null on an empty reply.
		return getPlayInfoByAreaCodeViaHttp(item.getItemID(), areaCode, String.valueOf(sourceId), tpa);
	}
	
	
	/**
	 * Returns one TVC code for an item in a known area. A null item or an empty area code yields
	 * ERROR_CODE_NULL_ITEM. The local area-code check decides alone for BLACK_AREACODE, for
	 * youku-source items (with isYoukuPlay consulted when the level allows it and the check
	 * passes), and when the item passes or CMS default mode is on. Only the remaining items reach
	 * getPlayInfoWithAreaCode.action, which is tried up to twice.
	 */
	public String getTvcCodeWithAreaCode(Item item, String areaCode, int sourceId, String tpa,  int limitLevel, String userId, String juId, String countryId) {
		if(item == null || StringUtils.isEmpty(areaCode)) {
			return ERROR_CODE_NULL_ITEM;
		}
		PlayInfo defultCheckResult = doDefaultCheckByAreaCode(item, areaCode);
		String overAllMacthResult = defultCheckResult.getOverAllMacthResult();
		// The local check reports "Y" for a pass, which is mapped to the playable code "-1"; any
		// other value is already an error code and is kept as is.
		String tvcCode = overAllMacthResult.equals("Y")?"-1":overAllMacthResult;
		
		boolean isYouku = SourceTypeTool.getSourceTypeByItemId(item.getItemID()).isYouku();
		// A limitLevel of 1 is folded into 98, so both take the youku ban-list path; any other
		// level makes youku-source items return their local code.
		limitLevel = limitLevel == 1?98:limitLevel;
		
		//全国类的 , 直接返回默认检测结果
		if(BLACK_AREACODE.equals(areaCode)) {
			return tvcCode;
		}
		
		if(isYouku) {
			if(limitLevel != 98) {
				return tvcCode;
			}
			
			if(!defultCheckResult.isPlay()) {
				return tvcCode;
			} else {
				// A local pass that is on the ban list returns ERROR_CODE_BAN_BY_GROUP. For
				// example, limitLevel 1, a local pass and the id on the ban list give that code,
				// while the same item absent from the list gives "-1".
				return isYoukuPlay(item, areaCode, countryId)? "-1":ERROR_CODE_BAN_BY_GROUP;
			}
		} 
		
		
		if(defultCheckResult.isPlay() || isDefaultModeByCMS()) {
			log.debug(">>>>>>>>>>>> the isDefaultModeByCMS() is the : +isDefaultModeByCMS()");
			// Youku-source items have already returned, so only CMS default mode can satisfy the
			// middle test here. The log entry is sent just for a nonzero sourceId with a failing
			// local code, and it carries the area code where getTvcCode carries the IP and its
			// city code.
			if(sourceId != 0 && (isYouku || isDefaultModeByCMS()) && !tvcCode.equals("-1")) {
				TvcClientLogContent tvcLogContent = new TvcClientLogContent(item.getItemID(), 0, 0, "",  areaCode, sourceId, "", tpa, 0, 0, userId, juId, app, clientVersion, "", 0, tvcCode);
				String tvcLogContentStr = JsonTool.writeValueAsString(tvcLogContent);
				
				sendLogContent(tvcLogContentStr);
			} 
			
			return tvcCode;
		}  
		
		log.info("++++++++++++++++++++++++++++++getTvcCodeByAreaCode here , call the server , and the  defultCheckResult is the : " + overAllMacthResult + ", the itemId is the : " + item.getItemID());
		PlayInfo playInfo = getPlayInfo2ByAreaCode(item, areaCode, sourceId, tpa);
				
		// The remote lookup is retried once; after a second null the local code is returned.
		if(playInfo == null) {
			playInfo = getPlayInfo2ByAreaCode(item, areaCode, sourceId, tpa);
			if(playInfo == null) {
				log.debug(">>>>>>>>>>>>>>>getTvcCodeByAreaCode , playInfo is null here , ip : " + areaCode + " , item:  " + item);
				return overAllMacthResult.equals("Y")?"-1":overAllMacthResult;
			}
		}
		
		boolean isPlay = playInfo.isPlay();
		overAllMacthResult = playInfo.getOverAllMacthResult();
		log.info("++++++++++++++getTvcCodeByAreaCode result here , the isPlay is the : " + isPlay + " , and the overAllMacthResult is the : " + overAllMacthResult);
		// A remote pass with no match result becomes "-1", and a pass with any match result
		// becomes "-2". A refusal returns the server's overAllMacthResult unchanged, so isPlay "N"
		// with result "E" yields "E".
		if(isPlay) {
			return StringUtils.isEmpty(overAllMacthResult)?"-1":"-2";
		}
		
		return overAllMacthResult;		
	}
	
	
	
	
	/**
	 * 获取TVC编码
	 * @param item
	 * @return
	 */
	public String getTvcCode(Item item, String ip, int sourceId, String tpa, int limitLevel, String userId, String juId) {
		// Mirrors getTvcCodeWithAreaCode, but the area code and the country come from the IP, and
		// the remote call goes to getPlayInfo.action with the IP.
		if(item == null) {
			return ERROR_CODE_NULL_ITEM;
		}
		PlayInfo defultCheckResult = doDefaultCheck(item, ip);
		String overAllMacthResult = defultCheckResult.getOverAllMacthResult();
		String tvcCode = overAllMacthResult.equals("Y")?"-1":overAllMacthResult;
		boolean isYouku = SourceTypeTool.getSourceTypeByItemId(item.getItemID()).isYouku();
		limitLevel = limitLevel == 1?98:limitLevel;
		
		// An empty area code does not stop this method early; it is checked only after the youku
		// and default-mode branches, just before the remote call.
		String areaCode = getAreaCode(ip);
		
		//全国类的 , 直接返回默认检测结果
		if(BLACK_AREACODE.equals(areaCode)) {
			return tvcCode;
		}
		
		
		if(isYouku) {
			if(limitLevel != 98) {
				return tvcCode;
			}
			
			if(!defultCheckResult.isPlay()) {
				return tvcCode;
			} else {
				return isYoukuPlay(item, areaCode, getCountryId(ip))? "-1":ERROR_CODE_BAN_BY_GROUP;
			}
		} 
		
		
		if(defultCheckResult.isPlay() || isDefaultModeByCMS()) {
			if(sourceId != 0 && (isYouku || isDefaultModeByCMS()) && !tvcCode.equals("-1")) {
				// The log entry carries the raw IP and its city code from ipLocationByIpModule
				// along with the final code.
				TvcClientLogContent tvcLogContent = new TvcClientLogContent(item.getItemID(), 0, 0, ip,  ipLocationByIpModule.getCityCode(ip), sourceId, "", tpa, 0, 0, userId, juId, app, clientVersion, "", 0, tvcCode);
				String tvcLogContentStr = JsonTool.writeValueAsString(tvcLogContent);
				
				sendLogContent(tvcLogContentStr);
			} 
			
			return tvcCode;
		}
		
		//如果areaCode为空直接返回doDefaultCheck的结果
		if(StringUtils.isEmpty(areaCode)) {
			return tvcCode;
		}
		
		log.info("++++++++++++++++++++++++++++++getTvcCode here , call the server , and the  defultCheckResult is the : " + overAllMacthResult + ", the itemId is the : " + item.getItemID());
		PlayInfo playInfo = getPlayInfo2(item, ip, sourceId, tpa);
				
		// As in the area-code variant, the request is tried twice before the method falls back to
		// the local code.
		if(playInfo == null) {
			playInfo = getPlayInfo2(item, ip, sourceId, tpa);
			if(playInfo == null) {
				log.debug(">>>>>>>>>>>>>>>getTvcCode , playInfo is null here , ip : " + ip + " , item:  " + item);
				return overAllMacthResult.equals("Y")?"-1":overAllMacthResult;
			}
		}
		
		boolean isPlay = playInfo.isPlay();
		overAllMacthResult = playInfo.getOverAllMacthResult();
		log.info("++++++++++++++getTvcCode result here , the isPlay is the : " + isPlay + " , and the overAllMacthResult is the : " + overAllMacthResult);
		if(isPlay) {
			return StringUtils.isEmpty(overAllMacthResult)?"-1":"-2";
		}
		
		return overAllMacthResult;
	}
	
	
	
	/**
	 * 批量获取TVC编码
	 * @param itemList
	 * @return
	 */
	public Map<Integer, String> getMultiTvcCode(Collection<Item> itemList, Map<Integer, Integer> limitLevelMap, String ip, String sourceId, String tpa, String countryId) {
		// Resolves the IP to an area code once and reuses the area-code batch path; an IP without
		// a known area gives an empty code, and that path then returns the local codes for items
		// that needed a remote check.
		return getMultiTvcCodeByAreaCode(itemList, limitLevelMap, getAreaCode(ip), sourceId, tpa, countryId);
	}

	
	/**
	 * 批量获取TVC编码
	 * @param itemList
	 * @return
	 */
	public Map<Integer, String> getMultiTvcCodeByAreaCode(Collection<Item> itemList, Map<Integer, Integer> limitLevelMap, String areaCode, String sourceId, String tpa, String countryId) {
		// Builds a map from item id to TVC code. Each item is first classified in one of three
		// ways: decided locally, queued in youkuItemMap for the ban-list lookup, or queued in
		// noPassItemMap for the batch play-info endpoint. The queues are resolved in that order,
		// and checkResultMap then fills in local codes for ids the remote steps did not answer.
		Map<Integer, String> resultMap = new HashMap<Integer, String>();
		
		if(itemList == null || itemList.size() == 0) {
			log.debug("the itemList is invalid here , please check !");
			return resultMap;
		}
		
		Map<Integer, Item> noPassItemMap = new LinkedHashMap<Integer, Item>();
		Map<Integer, Item> youkuItemMap = new LinkedHashMap<Integer, Item>();
		Map<Integer, String> defaultResultMap = new LinkedHashMap<Integer, String>();
		
		// A null level map is replaced by an empty one, so every youku-source item counts as level
		// 0 and keeps its local code.
		limitLevelMap = limitLevelMap==null?new LinkedHashMap<Integer, Integer>():limitLevelMap;
		for(Item item:itemList) {
			if(item == null) {
				continue;
			}
			
			int itemId = item.getItemID();
			boolean isYouku = SourceTypeTool.getSourceTypeByItemId(itemId).isYouku();
			PlayInfo defultCheckResult = doDefaultCheckByAreaCode(item, areaCode);
			// The local code is chosen from isPlay rather than from comparing the result with "Y";
			// a pass maps to "-1" either way.
			String defalutTvcCode = defultCheckResult.isPlay()?"-1":defultCheckResult.getOverAllMacthResult();
			// defaultResultMap records a local code for every non-null item and is the fallback
			// for ids the later steps leave out; a duplicate id keeps the code of the last item
			// seen.
			defaultResultMap.put(itemId, defalutTvcCode);
			//全国视频，直接返回默认检测结果
			if(BLACK_AREACODE.equals(areaCode)) {
				resultMap.put(itemId, defalutTvcCode);
				continue;
			}
			
			
			if(isYouku) {
				Integer limitLevel = limitLevelMap.containsKey(itemId)?limitLevelMap.get(itemId):0;
				limitLevel = limitLevel == 1?98:limitLevel;
				
				if(limitLevel != 98) {
					resultMap.put(itemId, defalutTvcCode);
					continue;
				}
				
				if(!defultCheckResult.isPlay()) {
					resultMap.put(itemId, defalutTvcCode);
					continue;
				} 
				
				youkuItemMap.put(itemId, item);
				
				continue;
			} 
			
			if(defultCheckResult.isPlay() || isDefaultModeByCMS()) {
				resultMap.put(itemId, defalutTvcCode);
				continue;
			}
			
			log.debug(">>>>>>>>>>>>>>>>>>>>>>>>for the " + itemId + ", the check result is the :" + defultCheckResult.getOverAllMacthResult() + ",the defultCheckResult.isPlay() is the : " + defultCheckResult.isPlay());
			
			// Only items that fail the local check outside default mode are sent to the server.
			noPassItemMap.put(item.getItemID(), item);
			
		}
		
		//没有需要远程判断的视频则直接返回结果
		if(noPassItemMap.size() == 0 && youkuItemMap.size() == 0) {
			checkResultMap(defaultResultMap, resultMap);
			return resultMap;
		}
		
		//如果areaCode为空直接返回doDefaultCheck的结果
		if(StringUtils.isEmpty(areaCode)) {
			// Returning defaultResultMap drops no item, because it already holds a local code for
			// every item, including those queued for remote checks.
			return defaultResultMap;
		}
		
		//优酷的规则获取
		if(youkuItemMap.size() > 0) {
			// getYoukuBanList returns the ids that must not play. Each is marked
			// ERROR_CODE_BAN_BY_GROUP and removed from the queue, so the rest can be marked "-1".
			// For example, queued ids 5 and 6 with ban list [6] give 5 → "-1" and 6 → the
			// group-ban code.
			List<Integer> youkuBanPlayList = getYoukuBanList(youkuItemMap.values(), areaCode, countryId);
			if(youkuBanPlayList != null && youkuBanPlayList.size() > 0) {
				for(int itemId:youkuBanPlayList) {
					resultMap.put(itemId, ERROR_CODE_BAN_BY_GROUP);
					youkuItemMap.remove(itemId);
				}
			}
			
			//除了禁播的剩下的都可以播
			if(youkuItemMap.size() > 0) {
				for(int itemId:youkuItemMap.keySet()) {
					resultMap.put(itemId, "-1");
				}
			}
			log.debug(">>>>>>>>>>>>TvcClient , the resultMap is the : " + JsonTool.writeValueAsString(resultMap));
			
		}
		
		//没有未通过默认检测的视频则直接返回结果
		if(noPassItemMap.size() == 0) {
			checkResultMap(defaultResultMap, resultMap);
			log.debug(">>>>>>>>>>>>TvcClient , noPassItemMap is empty , and the resultMap is the : " + JsonTool.writeValueAsString(resultMap));
			return resultMap;
		}
		
		log.debug(">>>>>>>>>>>>TvcClient , the noPassItemMap is the : " + JsonTool.writeValueAsString(noPassItemMap));
		
		Map<Integer, String> httpResultMap = new LinkedHashMap<Integer, String>();
				
		// Below HTTP_BATCH_NUM items, one request fills httpResultMap. At or above it, ids are
		// sent in chunks of HTTP_BATCH_NUM, and the chunk replies are gathered in httpResultMap.
		if(noPassItemMap.size() < HTTP_BATCH_NUM) {
			httpResultMap = getPlayInfoByBatchByAreaCodeViaHttp(noPassItemMap.keySet(), areaCode, sourceId, tpa);
		} else {
			// Each id is added after the size check, so a chunk is sent only when the next id
			// arrives. With HTTP_BATCH_NUM of 3 and seven ids, the calls carry 3 and 3 ids here,
			// and the tail call below carries the last 1.
			List<Integer> tempItemIdList = new LinkedList<Integer>();
			for (Integer itemId : noPassItemMap.keySet()) {
				if(tempItemIdList.size()==HTTP_BATCH_NUM) {
					//发送http请求
					Map<Integer, String> tempResultMap = getPlayInfoByBatchByAreaCodeViaHttp(tempItemIdList, areaCode, sourceId, tpa);
					// A chunk whose request fails returns null and is skipped, so its ids fall
					// back to their local codes through checkResultMap.
					if(tempResultMap != null &&  tempResultMap.size() > 0) {
						httpResultMap.putAll(tempResultMap);
					}
					tempItemIdList = new LinkedList<Integer>();
				} 
				tempItemIdList.add(itemId);
			}
			
			if(tempItemIdList.size() > 0) {
				Map<Integer, String> tempResultMap = getPlayInfoByBatchByAreaCodeViaHttp(tempItemIdList, areaCode, sourceId, tpa);
				if(tempResultMap != null &&  tempResultMap.size() > 0) {
					httpResultMap.putAll(tempResultMap);
				}
			}
			
			
		}
			
			
		// When no request returned anything, every remote-queued item falls back to its local
		// code.
		if(httpResultMap==null || httpResultMap.size()<=0) {
			checkResultMap(defaultResultMap, resultMap);
			return resultMap;
		}
		
		for(int itemId:httpResultMap.keySet()) {
			String tvcCodeResult = httpResultMap.get(itemId);
			// Empty codes from the server are ignored, so the local code can fill that id instead.
			if(StringUtils.isEmpty(tvcCodeResult)) {
				continue;
			}
			resultMap.put(itemId, tvcCodeResult);
		}
		
		checkResultMap(defaultResultMap, resultMap);
		return resultMap;
	}
	
	/**
	 * 用来校对默认模式和实际调用结果的map
	 * @param defaultMap
	 * @param currentMap
	 */
	private static void checkResultMap(Map<Integer, String> defaultMap, Map<Integer, String> currentMap) {
		// Copies local codes for ids absent from currentMap and skips empty ones. It returns early
		// when currentMap is at least as large as defaultMap. Example: defaults {1:"-1", 2:"E"}
		// and current {1:"-2"} leave 1 as "-2" and add 2:"E".
		if(defaultMap.size() <= currentMap.size()) {
			return;
		}
		
		for(int itemId:defaultMap.keySet()) {
			if(currentMap.containsKey(itemId)) {
				continue;
			}
			String tempValue = defaultMap.get(itemId);
			if(StringUtils.isEmpty(tempValue)) {
				continue;
			}
			currentMap.put(itemId, tempValue);
		}
	}
	
	
	
	/**
	 * 从memcached 获取所有播放信息
	 */
	public Map<Integer, Map<String, String>> isPlayWithMemcache(List<Integer> tvcActivityIdList, Collection<Item> itemList) {
		// Builds one memcached key per pair of activity id and item, shaped "tvc-<cId>-<itemId>".
		// For each item with a non-empty cached value, it returns that value under
		// "isCurrentItemPlay" and the activity id under "cId". For example, activities [7, 9] with
		// items 100 and 200 make four keys.
		Map<Integer, Map<String, String>> resultMap = new LinkedHashMap<Integer, Map<String, String>>();
		
		if(itemList == null || itemList.isEmpty()) {
			return resultMap;
		}
		
		
		List<String> keys = new LinkedList<String>();
		for(int cId:tvcActivityIdList) {
			for(Item item:itemList) {
				if(item == null) {
					continue;
				}
				
				keys.add("tvc-" + cId + "-" + item.getItemID());
			}
		}
		
		
		Map<String, Object> isPlayMemcacheResultMap = getObjectMapFromMemCached("tvcx", keys);
			
		if(isPlayMemcacheResultMap != null && !isPlayMemcacheResultMap.isEmpty()) {
			for(String key:isPlayMemcacheResultMap.keySet()) {
				if(StringUtils.isEmpty(key)) {
					continue;
				}
				String isCurrentItemPlay = (String)isPlayMemcacheResultMap.get(key);
				if(!StringUtils.isEmpty(isCurrentItemPlay)) {
					Map<String, String> tempResultMap = new LinkedHashMap<String, String>();
					// The ids are recovered by splitting the key on "-", so index 1 is the
					// activity id and index 2 is the item id. When one item is cached under
					// several activities, the last key visited overwrites the earlier entry.
					String[] palyInfoArray = key.split("-");
					String itemStr = palyInfoArray[2];
					tempResultMap.put("isCurrentItemPlay", isCurrentItemPlay);
					tempResultMap.put("cId", palyInfoArray[1]);
					resultMap.put(Integer.valueOf(itemStr), tempResultMap);
					log.debug("#####900##" + itemStr + "##" + "1");
				}
			}
			
		}
		
		return resultMap;
	}
	
	
	
	
	
	
	
	/**
	 * 判断优酷视频在该地区是否可播
	 * @param item
	 * @return
	 */
	public boolean isYoukuPlay(Item item, String areaCode, String countryId) {
		// An empty area code counts as not playable. Otherwise the item is checked alone through
		// getYoukuBanList, and it plays only when that list comes back null or empty.
		if(StringUtils.isEmpty(areaCode)) {
			return false;
		}
			
		List<Item> itemList = new LinkedList<Item>();
		itemList.add(item);
		List<Integer> resultList = getYoukuBanList(itemList, areaCode, countryId);
		
		log.info(">>>>>>>>>>>>>>TvcClient , isYoukuPlay , the resultList is the : " + JsonTool.writeValueAsString(resultList));
		if(resultList == null || resultList.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 获取优酷版权禁播名单
	 * @param itemList
	 * @param areaCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Integer> getYoukuBanList(Collection<Item> itemList, String areaCode, String countryId) {
		// Decides each item in two tiers: memcached policy entries first, then one HTTP batch for
		// the ids memcached did not settle. itemIdList starts with every item and shrinks as items
		// are settled, while resultList collects the banned ids.
		long t1 = System.currentTimeMillis();
		List<Integer> resultList = new LinkedList<Integer>();
		if(itemList == null || itemList.isEmpty()) {
			return resultList;
		}
		// areaConfig is the area's entry in YOUKU_AREA_AREA_CONFIG_MAP; a domestic area without an
		// entry bans nothing and skips both lookups.
		String areaConfig = YOUKU_AREA_AREA_CONFIG_MAP.get(areaCode);
		log.debug(">>>>>>>>>>>>>>>>>TvcClient , isYoukuPlay , for the " + areaCode + " , areaConfig is the : " + areaConfig);
		
		boolean isLocal = is_国内_ByAreaCode(areaCode);
		if(StringUtils.isEmpty(areaConfig) && isLocal) {
			log.debug(">>>>>>>>>>>>>>>>>TvcClient , isYoukuPlay , there is no area info to ban the youku item for the " + areaCode);
			return resultList;
		}
		
		// An empty country id is replaced by BLACK_COUNTRYID before it is matched against policies
		// or sent to the server as "cd".
		countryId = StringUtils.isEmpty(countryId)?BLACK_COUNTRYID:countryId; 
		
		List<Integer> itemIdList = new LinkedList<Integer>();
		
		Map<String, Integer> keyMap = new LinkedHashMap<String, Integer>();
		
		for(Item item:itemList) {
			if(item == null) {
				continue;
			}
			int itemId = item.getItemID();
			// keyMap maps each memcached key back to its item id, so replies can be matched to
			// items.
			keyMap.put("tvc-youku-policyId-"+itemId, itemId);
			itemIdList.add(itemId);
		}
		
		
		long t2 = System.currentTimeMillis();
		//从memcached获取各视频的policyId信息
		Map<String, Object> policyIdMapFromMem = getObjectMapFromMemCached("tvcx", keyMap.keySet());
		log.debug(">>>>>>>>>>>>>>>cost for the getYoukuBanList getObjectMapFromMemCached is " + (System.currentTimeMillis() - t2));
		log.debug(">>>>>>>>>>>>>>>>>TvcClient , getPolicyIdMap , for the " + JsonTool.writeValueAsString(keyMap.keySet()) + " , policyIdMap from memcached is the : " + JsonTool.writeValueAsString(policyIdMapFromMem));
		if(policyIdMapFromMem != null && policyIdMapFromMem.size() > 0) {
			for(String keyStr:policyIdMapFromMem.keySet()) {
				if(StringUtils.isEmpty(keyStr)) {
					continue;
				}
				
				String policyIdInfoStr = (String)policyIdMapFromMem.get(keyStr);
				if(StringUtils.isEmpty(policyIdInfoStr)) {
					continue;
				}
				
				Integer itemId = keyMap.get(keyStr);
				// A "NULL" entry settles the item as playable: it is dropped from the HTTP list
				// without being banned. Because itemId is an Integer, remove uses the object
				// overload and drops that value, not an index.
				if("NULL".equals(policyIdInfoStr)) {
					log.debug(">>>>>>>>>TvcClient , the itemIdList is the " + JsonTool.writeValueAsString(itemIdList));
					itemIdList.remove(itemId);
					continue;
				}
				
				// The cached value is a JSON list of policy ids, each resolved through
				// getPolicyList; an item with no resolvable policy stays in itemIdList for the
				// HTTP check.
				List<String> policyIdList = JsonTool.readValue(policyIdInfoStr, List.class);
				List<YoukuStrategy> policyList = getPolicyList(policyIdList);
				
				log.debug(">>>>>>>>>>>>>>>>>TvcClient , isYoukuPlay , for the " + policyIdInfoStr + " , policyList is the : " + JsonTool.writeValueAsString(policyList));
				if(policyList == null || policyList.isEmpty()) {
					continue;
				}
				
				for(YoukuStrategy policy:policyList) {
					if(policy == null) {
						continue;
					}
					
					String areaDisabledInfo = policy.getAreaDisabled();
					log.debug(">>>>>>>>>TvcClient ,  for the : " + policy.getPolicyId() + " , the areaDisabledInfo is the : " +areaDisabledInfo);
					// A policy with no disabled areas ends the scan for this item. If
					// isOtherPolicyWork is true, the item is settled as playable; otherwise it is
					// left for the HTTP check.
					if(StringUtils.isEmpty(areaDisabledInfo)) {
						if(policy.isOtherPolicyWork()) {
							itemIdList.remove(itemId);
						}
						break;
					} else {
						List<String> areaDisabliedList = Arrays.asList(areaDisabledInfo.split(","));
						log.debug(">>>>>>>>>>>>>> the areaConfig is the : " + areaConfig + " for the areaCode " + areaCode);
						log.debug(">>>>>>>>>>>>>> the areaDisabliedList is the : " + JsonTool.writeValueAsString(areaDisabliedList));
						
						// areaDisabled is a comma-separated list. For a domestic area the item is
						// banned when the list contains areaConfig; for other areas it is banned
						// when the list holds the country id or "10". For example, areaDisabled
						// "3,10" bans the item for every non-domestic caller.
						if(isLocal) {
							if(areaDisabliedList.contains(areaConfig)) {
								resultList.add(itemId);
								itemIdList.remove(itemId);
								break;
							} 
						} else {
							if(areaDisabliedList.contains(countryId) || areaDisabliedList.contains("10")) {
								resultList.add(itemId);
								itemIdList.remove(itemId);
								break;
							}  
						}
					} 
				}
			
			}
			
		}
		
		
		// When memcached has settled every item, no HTTP call is made.
		if(itemIdList.size() == 0) {
			log.debug(">>>>>>>>>>>>>>>cost for the  getYoukuBanList is " + (System.currentTimeMillis() - t1));
			return resultList;
		}
		
		t2 = System.currentTimeMillis();
		List<Integer> httpResultList = getYoukuPlayInfoByBatchViaHttp(itemIdList, areaCode, countryId);
		log.debug(">>>>>>>>>>>>>>>cost for the getYoukuBanList getYoukuPlayInfoByBatchViaHttp is " + (System.currentTimeMillis() - t2));
		log.debug(">>>>>>>>>TvcClient ,  get youku play info via http , the httpResultList is the : " + JsonTool.writeValueAsString(httpResultList));
		if(httpResultList == null || httpResultList.size() <= 0) {
			log.debug(">>>>>>>>>>>>>>>cost for the  getYoukuBanList is " + (System.currentTimeMillis() - t1));
			return resultList;
		}
		
		// Only positive ids from the server are added as bans; items the server leaves out stay
		// playable.
		for(Integer itemId:httpResultList) {
			if(itemId <= 0) {
				continue;
			}
			resultList.add(itemId);
		}
			
		log.debug(">>>>>>>>>>>>>>>cost for the  getYoukuBanList is " + (System.currentTimeMillis() - t1));
		return resultList;	
	}
	
	
	/**
	 * 根据PolicyList批量获取
	 * @param policyIds
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<YoukuStrategy> getPolicyList(List<String> policyIds) {
		// Looks up each non-empty policy id in memcached under "tvc-youku-policyInfo-<id>" and
		// parses the JSON into a YoukuStrategy. Empty or "NULL" entries are skipped, so the result
		// can be shorter than the input.
		List<YoukuStrategy> resultList = new LinkedList<YoukuStrategy>();
		
		List<String> keys = new LinkedList<String>();
		
		for(String policyId:policyIds) {
			if(StringUtils.isEmpty(policyId)) {
				continue;
			}
			keys.add("tvc-youku-policyInfo-" + policyId);
		}
		
		Map<String, Object> policyMemcacheResultMap = getObjectMapFromMemCached("tvcx", keys);
		if(policyMemcacheResultMap != null && policyMemcacheResultMap.size() > 0) {
			for(String key:policyMemcacheResultMap.keySet()) {
				if(StringUtils.isEmpty(key)) {
					continue;
				}
				
				String policyInfo = (String)policyMemcacheResultMap.get(key);
				if(StringUtils.isEmpty(policyInfo) || "NULL".equals(policyInfo)) {
					continue;
				}
				YoukuStrategy policy = JsonTool.readValue(policyInfo, YoukuStrategy.class);
				resultList.add(policy);
			}
			
		}
		
		return resultList;
	}
	
	
	
	public String getSinglePlayInfo(Item item, String ip, String sourceId, String tpa) {
		// Returns "-1" without a request when the local check passes or default mode is on;
		// otherwise it asks getPlayInfoBatch.action about this one id by IP. An empty reply
		// returns the local error code, and a reply without this id gives null from the map
		// lookup.
		PlayInfo defultCheckResult = doDefaultCheck(item, ip);
		
		if(defultCheckResult.isPlay() || isDefaultModeByCMS()) {
			log.debug(">>>>>>>>>>>>>>>>>>>>>getSinglePlayInfo , the defultCheckResult is the :" + defultCheckResult);
			return "-1";
		}
		
		Map<Integer, String> httpResultMap = getPlayInfoByBatchViaHttp(Arrays.asList(new Integer[]{item.getItemID()}), ip, sourceId, tpa);
		
		if(httpResultMap == null || httpResultMap.size() == 0) {
			return defultCheckResult.getOverAllMacthResult();
		}
		
		return httpResultMap.get(item.getItemID());
	}
	
	/**
	 * 获取播放相关的Param
	 * @param itemId
	 * @param ip
	 * @param sourceId
	 * @param tpa
	 * @return
	 */
	private PlayInfo getPlayInfoViaHttp(int itemId, String ip, String sourceId, String tpa) {
		// Posts the item, IP, sourceId and tpa, then builds a PlayInfo from the reply's "message"
		// array, where each element is an object holding one field. An empty reply returns null.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", itemId);
		paramsMap.put("ip", ip);
		paramsMap.put("sourceId", sourceId);
		paramsMap.put("tpa", tpa);
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getPlayInfo.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.debug(">>>>>>>>>>>>>>getPlayInfoViaHttp,the httpResult is empty here , please check !");
			return null;
		}
		
		log.info(">>>>>>>>>>>>>>getPlayInfoViaHttp,the httpResult is " + httpResult);
		
		PlayInfo playInfo = new PlayInfo();
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
		
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		// The else-if chain reads at most one field per element, tested in this order. For
		// example, [{"isPlay":"Y"},{"overAllMacthResult":"E"}] yields play true with result "E".
		// isPlay is true for any non-empty value other than "N".
		for (JSONObject obj : list) {
			if(obj != null && !obj.isEmpty()) {
				  if(obj.containsKey("isPlay")) {
					  String isPlayStr = (String) obj.get("isPlay");
					  playInfo.setPlay((!StringUtils.isEmpty(isPlayStr) && !isPlayStr.equals("N")));
				  } else if(obj.containsKey("defaultCheckErrorInfo")) {
					  playInfo.setDefaultCheckErrorInfo((String) obj.get("defaultCheckErrorInfo")); 
				  } else if(obj.containsKey("playErrorInfo")) {
					  playInfo.setPlayErrorInfo((String) obj.get("playErrorInfo"));
				  } else if(obj.containsKey("playParam")) {
					  String playParamJson =  (String) obj.get("playParam");
					  playInfo.setPlayParam(PlayParam.readJson(playParamJson));
				  } else if(obj.containsKey("basicParam")) {
					  String basicParamJson =  (String) obj.get("basicParam");
					  playInfo.setBasicParam(BasicParam.readJson(basicParamJson));
				  } else if(obj.containsKey("overAllMacthResult")) {
					  String overAllMacthResult = (String) obj.get("overAllMacthResult");
					  playInfo.setOverAllMacthResult(overAllMacthResult);
				  }
			  }
		  }
		
		return playInfo;
	}
	
	
	
	private PlayInfo getPlayInfoByAreaCodeViaHttp(int itemId, String areaCode, String sourceId, String tpa) {
		// Parses the reply the same way as getPlayInfoViaHttp, but posts areaCode instead of ip to
		// getPlayInfoWithAreaCode.action.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", itemId);
		paramsMap.put("areaCode", areaCode);
		paramsMap.put("sourceId", sourceId);
		paramsMap.put("tpa", tpa);
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getPlayInfoWithAreaCode.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.debug(">>>>>>>>>>>>>>getPlayInfoByAreaCodeViaHttp,the httpResult is empty here , please check !");
			return null;
		}
		
		log.debug(">>>>>>>>>>>>>>getPlayInfoByAreaCodeViaHttp,the httpResult is " + httpResult);
		
		PlayInfo playInfo = new PlayInfo();
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
		
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		for (JSONObject obj : list) {
			if(obj != null && !obj.isEmpty()) {
				  if(obj.containsKey("isPlay")) {
					  String isPlayStr = (String) obj.get("isPlay");
					  playInfo.setPlay((!StringUtils.isEmpty(isPlayStr) && !isPlayStr.equals("N")));
				  } else if(obj.containsKey("defaultCheckErrorInfo")) {
					  playInfo.setDefaultCheckErrorInfo((String) obj.get("defaultCheckErrorInfo")); 
				  } else if(obj.containsKey("playErrorInfo")) {
					  playInfo.setPlayErrorInfo((String) obj.get("playErrorInfo"));
				  } else if(obj.containsKey("playParam")) {
					  String playParamJson =  (String) obj.get("playParam");
					  playInfo.setPlayParam(PlayParam.readJson(playParamJson));
				  } else if(obj.containsKey("basicParam")) {
					  String basicParamJson =  (String) obj.get("basicParam");
					  playInfo.setBasicParam(BasicParam.readJson(basicParamJson));
				  } else if(obj.containsKey("overAllMacthResult")) {
					  String overAllMacthResult = (String) obj.get("overAllMacthResult");
					  playInfo.setOverAllMacthResult(overAllMacthResult);
				  }
			  }
		  }
		
		return playInfo;
	}
		
	
	
	private boolean getYoukuPlayInfoViaHttp(int itemId, String areaCode, String countryId) {
		// Single-item form of the ban-list call. It returns true when the id is not returned as
		// banned, which includes the case where the request fails and null comes back.
		List<Integer> itemIdList = new LinkedList<Integer>();
		itemIdList.add(itemId);
		
		List<Integer> resultList = getYoukuPlayInfoByBatchViaHttp(itemIdList, areaCode, countryId);
		
		if(resultList == null || resultList.isEmpty()) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 获取TVC视频ID列表
	 * @return
	 */
	public List<Integer> getTvcItemList(String productId, String ip, int albumListNum) {
		// Resolves the IP to a city code and builds the key "x_" + productId, area, count and
		// "item", joined by KEY_SPLIT_CHAR. getWonderList then reads memcached and falls back to
		// HTTP. That fallback returns null, not an empty list, when the server reply is empty.
		String areaCode = ipLocationByIpModule.getCityCode(ip);
		if(StringUtils.isEmpty(areaCode)) {
			log.debug(">>>>>>>>>>>>>>getTvcItemList,the areaCode for the IP is empty here , please check !");
			return new ArrayList<Integer>();
		}
		
		StringBuffer key = new StringBuffer();
		key.append("x_").append(productId).append(KEY_SPLIT_CHAR).append(areaCode).append(KEY_SPLIT_CHAR).append(albumListNum).append(KEY_SPLIT_CHAR).append("item");
		
		return getWonderList(key.toString());
		
	}
	
	
	
	/**
	 * 根据IP获取playlist列表
	 * @param productId
	 * @param ip
	 * @param playListNum
	 * @return
	 */
	public List<Integer> getTvcPlayList(String productId, String ip, int playListNum) {
		// Same key shape with the type "playlist"; an IP without a city code gives an empty list.
		String areaCode = ipLocationByIpModule.getCityCode(ip);
		if(StringUtils.isEmpty(areaCode)) {
			log.info(">>>>>>>>>>>>>>getTvcPlayList,the areaCode for the IP is empty here , please check !");
			return new ArrayList<Integer>();
		}
		StringBuffer key = new StringBuffer();
		key.append("x_").append(productId).append(KEY_SPLIT_CHAR).append(areaCode).append(KEY_SPLIT_CHAR).append(playListNum).append(KEY_SPLIT_CHAR).append("playlist");
		return getWonderList(key.toString());
	}
	
	
	
	/**
	 * 根据areaCode获取playlist列表
	 */
	public List<Integer> getTvcPlayListByAreaCode(String productId, String areaCode, int playListNum) {
		// Takes the area code directly instead of resolving an IP, so the key matches what
		// getTvcPlayList builds for the same area.
		if(StringUtils.isEmpty(areaCode)) {
			log.info(">>>>>>>>>>>>>>getTvcPlayListByAreaCode,the areaCode for the IP is empty here , please check !");
			return new ArrayList<Integer>();
		}
		StringBuffer key = new StringBuffer();
		key.append("x_").append(productId).append(KEY_SPLIT_CHAR).append(areaCode).append(KEY_SPLIT_CHAR).append(playListNum).append(KEY_SPLIT_CHAR).append("playlist");
		return getWonderList(key.toString());
	}
	
	
	
	
	/**
	 * 获取专辑列表
	 * @return
	 */
	public List<Integer> getTvcAlbumList(String productId, String ip, int albumListNum) {
		// Same pattern with the type "album"; the resolved area is logged at info level.
		String areaCode = ipLocationByIpModule.getCityCode(ip);
		if(StringUtils.isEmpty(areaCode)) {
			log.info(">>>>>>>>>>>>>>getTvcAlbumList,the areaCode for the IP " + ip + " is empty here , please check !");
			return new ArrayList<Integer>();
		}
		
		log.info(">>>>>>>>>>>>>>getTvcAlbumList,the areaCode for the IP " + ip + " is :" + areaCode);
		
		StringBuffer key = new StringBuffer();
		key.append("x_").append(productId).append(KEY_SPLIT_CHAR).append(areaCode).append(KEY_SPLIT_CHAR).append(albumListNum).append(KEY_SPLIT_CHAR).append("album");
		
		return getWonderList(key.toString());		
	}
	
	
	
	/**
	 * 根据key(x_productId_areaCode_listSize_type)获取wonderList
	 * @param wonderListKey
	 * @return
	 */
	private List<Integer> getWonderList(String wonderListKey) {
		// Expects exactly five parts after splitting on KEY_SPLIT_CHAR, which String.split treats
		// as a regular expression. A product id or area code that contains the separator changes
		// the count and yields an empty list.
		log.info(" >>>>>>>>>>>>>> ++++++++++++++++ TvcClient :getWonderList  the key is the :  " + wonderListKey);
		List<Integer> resultList = new ArrayList<Integer>();
		if(StringUtils.isEmpty(wonderListKey)) {
			return resultList;
		}
		if(!wonderListKey.contains(KEY_SPLIT_CHAR)) {
			return resultList;
		}
		
		String[] tempArray = wonderListKey.split(KEY_SPLIT_CHAR);
		if(tempArray.length != 5) {
			return resultList;
		}
		
		if(StringUtils.isEmpty(tempArray[4])) {
			return resultList;
		}
		String memCacheResult = (String)getObjectFromMemCached("tvcx", wonderListKey);
		log.info(" >>>>>>>>>>>>>> ++++++++++++++++  TvcClient :getWonderList  the memCacheResult is the :  " + memCacheResult);
		// A cached comma list is returned as ids, and a cached "NULL" gives an empty list without
		// a server call. Only a missing entry goes to HTTP: part 4 chooses the endpoint, and parts
		// 1 to 3 (product, area, count) are passed as parameters.
		if(!StringUtils.isEmpty(memCacheResult)) {
			if(memCacheResult.equals("NULL")) {
				return resultList;
			}
			String[] widArray = memCacheResult.split(",");
			for(String wonderId : widArray) {
				if(StringUtils.isEmpty(wonderId)) {
					continue;
				}
				resultList.add(Integer.valueOf(wonderId));
			}
			return resultList;
		}
		
		
		String wonderType = tempArray[4];
		if(StringUtils.isEmpty(wonderType)) {
			return resultList;
		}
		
		if("item".equals(wonderType)) {
			return getTvcItemListViaHttp(tempArray[1], tempArray[2], tempArray[3]);
		} else if("album".equals(wonderType)) {
			return getTvcAlbumListViaHttp(tempArray[1], tempArray[2], tempArray[3]);
		} else if("playlist".equals(wonderType)) {
			return getTvcPlayListViaHttp(tempArray[1], tempArray[2], tempArray[3]);
		}
			
		
		// An unrecognized type yields an empty list.
		return resultList;
	}
	
	
	
	
	
	/**
	 * 获取所有的TVCActiivtyIdList
	 * @param areaCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Integer> getTvcActivityIdList(String areaCode) {
		// Returns an empty list when memcached has nothing for "tvc-atc-" plus the key; otherwise
		// it parses the cached JSON array.
		List<Integer> resultList = new LinkedList<Integer>();
		String memCacheResult = (String) getObjectFromMemCached("tvcx", "tvc-atc-" + areaCode);
		if(StringUtils.isEmpty(memCacheResult)) {
			return resultList;
		}
		
		return JsonTool.readValue(memCacheResult, LinkedList.class);
	}
	
	
	private List<Integer> getAccountListViaHttp(String areaCode) {
		List<Integer> resultList = new LinkedList<Integer>();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// "ac" carries the area code. The reply's "message" is a string holding a JSON array, and
		// it is parsed only when it contains "[".
		paramsMap.put("ac", areaCode);
		
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getAccounts.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.debug(">>>>>>>>>>>>>>getAccountListViaHttp,the httpResult is empty here , please check !");
			return null;
		}
		
		log.debug(">>>>>>>>>>>>>>getAccountListViaHttp,the httpResult is " + httpResult);
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		String resultListStr = (String)jsonResult.get("message");
		
		if(!StringUtils.isEmpty(resultListStr) && resultListStr.contains("[")) {
			resultList.addAll(JsonTool.readValue2List(resultListStr, Integer.class));
		}
		
		return resultList;
	}
	
	
	
	
	/**
	 * Posts the product, area and count; each "message" element holding "tvcItemIdList" adds its
	 * comma-separated ids. An empty list string in an element ends parsing and returns what was
	 * gathered so far, and a non-numeric id throws NumberFormatException.
	 */
	private List<Integer> getTvcItemListViaHttp(String productId, String areaCode,  String itemListNum) {
		List<Integer> resultList = new LinkedList<Integer>();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemListNum", itemListNum);
		paramsMap.put("areaCode", areaCode);
		paramsMap.put("productId", productId);
		
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getTvcItemList.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.debug(">>>>>>>>>>>>>>getTvcItemListViaHttp,the httpResult is empty here , please check !");
			return null;
		}
		
		log.debug(">>>>>>>>>>>>>>getTvcItemListViaHttp,the httpResult is " + httpResult);
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
				
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		if(list == null || list.size() == 0) {
			return resultList;
		}
		
		for(JSONObject obj:list) {
			if(obj == null || obj.isEmpty()) {
				continue;
			}
			
			if(!obj.containsKey("tvcItemIdList")) {
				continue;
			}
			
			String tvcItemIdListStr =  (String)obj.get("tvcItemIdList");
			if(StringUtils.isEmpty(tvcItemIdListStr)) {
				return resultList;
			}
			
			String[] tvcItemIds = tvcItemIdListStr.split(",");
			if(tvcItemIds == null || tvcItemIds.length == 0) {
				return resultList;
			}
			
			for(String itemIdStr : tvcItemIds) {
				if(StringUtils.isEmpty(itemIdStr)) {
					continue;
				}
				resultList.add(Integer.valueOf(itemIdStr));
			}
		}
		
		return resultList;
	}
	
	
	
	
	/**
	 * Parses the reply the same way as the item list but reads "tvcAlbumList", and it returns an
	 * empty list, not null, on an empty reply.
	 */
	private List<Integer> getTvcAlbumListViaHttp(String productId, String areaCode, String albumListNum) {
		List<Integer> resultList = new ArrayList<Integer>();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("albumListNum", albumListNum);
		paramsMap.put("areaCode", areaCode);
		paramsMap.put("productId", productId);
		
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getTvcAlbumList.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			return resultList;
		}
				
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
				
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		if(list == null || list.size() == 0) {
			return resultList;
		}
		
		for(JSONObject obj:list) {
			if(obj == null || obj.isEmpty()) {
				continue;
			}
			
			if(!obj.containsKey("tvcAlbumList")) {
				continue;
			}
			
			String tvcItemIdListStr =  (String)obj.get("tvcAlbumList");
			if(StringUtils.isEmpty(tvcItemIdListStr)) {
				return resultList;
			}
			
			String[] tvcAlbumIds = tvcItemIdListStr.split(",");
			if(tvcAlbumIds == null || tvcAlbumIds.length == 0) {
				return resultList;
			}
			
			for(String aId : tvcAlbumIds) {
				if(StringUtils.isEmpty(aId)) {
					continue;
				}
				resultList.add(Integer.valueOf(aId));
			}
		}
		
		return resultList;
	}
	
		
	
	
	/**
	 * 获取TVCPlayList
	 * @param productId
	 * @param areaCode
	 * @param playListNum
	 * @return
	 */
	private List<Integer> getTvcPlayListViaHttp(String productId, String areaCode, String playListNum) {
		// Reads "tvcPlayList" from getTvcPlaylist.action with the same rules as the album list.
		List<Integer> resultList = new ArrayList<Integer>();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("playListNum", playListNum);
		paramsMap.put("areaCode", areaCode);
		paramsMap.put("productId", productId);
		
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getTvcPlaylist.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			return resultList;
		}
		
		log.info(">>>>>>>>>>>>>>TvcClient , getTvcPlayListViaHttp , the  httpResult is the : " + httpResult);
		
				
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
				
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		if(list == null || list.size() == 0) {
			return resultList;
		}
		
		for(JSONObject obj:list) {
			if(obj == null || obj.isEmpty()) {
				continue;
			}
			
			if(!obj.containsKey("tvcPlayList")) {
				continue;
			}
			
			String tvcItemIdListStr =  (String)obj.get("tvcPlayList");
			if(StringUtils.isEmpty(tvcItemIdListStr)) {
				return resultList;
			}
			
			String[] tvcPlayListIds = tvcItemIdListStr.split(",");
			if(tvcPlayListIds == null || tvcPlayListIds.length == 0) {
				return resultList;
			}
			
			for(String pId : tvcPlayListIds) {
				if(StringUtils.isEmpty(pId)) {
					continue;
				}
				resultList.add(Integer.valueOf(pId));
			}
		}
		
		return resultList;
		
	}
	
	
	
	/**
	 * 根据批量的itemIds获取播放信息
	 * @param itemIdList
	 * @return
	 */
	private Map<Integer, String> getPlayInfoByBatchViaHttp(Collection<Integer> itemIdList, String ip, String sourceId, String tpa) {
		// itemIdList must not be empty, because the trailing comma is dropped with substring,
		// which throws on an empty buffer. Ids [4, 5] are sent as "4,5" with nd "0". Each reply
		// element is a one-entry object mapping an id string to its code, and only its first entry
		// is read.
		Map<Integer, String> resultMap = new HashMap<Integer, String>();
			
		StringBuffer itemIdListStr = new StringBuffer();
		for(Integer iid:itemIdList) {
			itemIdListStr.append(iid).append(",");
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemIds", itemIdListStr.substring(0, itemIdListStr.length() - 1));
		paramsMap.put("ip", ip);
		paramsMap.put("sourceId", sourceId);
		paramsMap.put("tpa", tpa);
		paramsMap.put("nd", "0");
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getPlayInfoBatch.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.debug(">>>>>>>>>>>>>>getPlayInfoByBatch, the httpResult is empty here , please check !");
			return null;
		}
						
		log.debug(">>>>>>>>>>>>>>getPlayInfoByBatch,the httpResult is " + httpResult);
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
				
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		for(JSONObject obj : list) {
			if(obj != null && !obj.isEmpty()) {
				String itemIdStr = (String)obj.keySet().toArray()[0];
				String errorInfo = (String)obj.values().toArray()[0];
				resultMap.put(Integer.valueOf(itemIdStr), errorInfo);
			}
		}
		
		return resultMap;
	}
	
	
	 /**
	  * 根据批量的itemIds获取播放信息ByAreaCode
	  * @param itemIdList
	  * @param areaCode
	  * @param sourceId
	  * @param tpa
	  * @return
	  */
	 private Map<Integer, String> getPlayInfoByBatchByAreaCodeViaHttp(Collection<Integer> itemIdList, String areaCode, String sourceId, String tpa) {
		// Same request and parsing as getPlayInfoByBatchViaHttp, with the area code sent as "ac"
		// instead of an IP. It returns null on an empty reply, and getMultiTvcCodeByAreaCode skips
		// such a chunk.
		Map<Integer, String> resultMap = new HashMap<Integer, String>();
			
		StringBuffer itemIdListStr = new StringBuffer();
		for(Integer iid:itemIdList) {
			itemIdListStr.append(iid).append(",");
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemIds", itemIdListStr.substring(0, itemIdListStr.length() - 1));
		paramsMap.put("ac", areaCode);
		paramsMap.put("sourceId", sourceId);
		paramsMap.put("tpa", tpa);
		paramsMap.put("nd", "0");
		
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getPlayInfoBatch.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.debug(">>>>>>>>>>>>>>getPlayInfoByBatch, the httpResult is empty here , please check !");
			return null;
		}
						
		log.debug(">>>>>>>>>>>>>>getPlayInfoByBatch,the httpResult is " + httpResult);
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
				
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		for(JSONObject obj : list) {
			if(obj != null && !obj.isEmpty()) {
				String itemIdStr = (String)obj.keySet().toArray()[0];
				String errorInfo = (String)obj.values().toArray()[0];
				resultMap.put(Integer.valueOf(itemIdStr), errorInfo);
			}
		}
		
		return resultMap;
	}
	
	@SuppressWarnings("unchecked")
	private List<Integer> getYoukuPlayInfoByBatchViaHttp(Collection<Integer> itemIdList, String areaCode, String countryId) {
		// Sends the ids as "iids", the area as "ac" and the country as "cd"; the reply's "msg"
		// holds a JSON list of banned ids. The result is null on an empty reply and an empty list
		// when "msg" is empty.
		List<Integer> resultList = new LinkedList<Integer>();
		StringBuffer itemIdListStr = new StringBuffer();
		
		for(Integer iid:itemIdList) {
			itemIdListStr.append(iid).append(",");
		}
		
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("iids", itemIdListStr.substring(0, itemIdListStr.length() - 1));
		paramsMap.put("ac", areaCode);
		paramsMap.put("cd", countryId);
				
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getYoukuPlayInfo.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			log.info(">>>>>>>>>>>>>>getYoukuPlayInfoByBatchViaHttp, the httpResult is empty here , please check !");
			return null;
		}
						
		log.debug(">>>>>>>>>>>>>>getYoukuPlayInfoByBatchViaHttp,the httpResult is " + httpResult);
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		String resultListStr = (String)jsonResult.get("msg");
		
		return StringUtils.isEmpty(resultListStr)?resultList:JsonTool.readValue(resultListStr, List.class);
	}
	
	
	
	
	public boolean isPlay(Item item, String ip) {
		// In CMS default mode the answer comes from the local check only; otherwise getIsPlay asks
		// the server, with no local check first.
		if(item == null) {
			log.debug("the item is invalid here , please check !");
			return false;
		}
		
		if(isDefaultModeByCMS()) {
			PlayInfo result = doDefaultCheck(item, ip);
			if(result == null) {
				return false;
			}
				
			return result.isPlay();
		}
		
		return getIsPlay(item.getItemID(), ip);
	}
	
	public boolean getIsPlay(int itemId, String ip) {
		// Non-positive ids are rejected without a request. The first reply element with "isPlay"
		// decides, and any non-empty value other than "N" means true; an empty reply or no such
		// element means false.
		if(itemId <= 0) {
			log.debug("the item is invalid here , please check !");
			return false;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", itemId);
		paramsMap.put("ip", ip);
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getIsPlayInfo.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			return false;
		}
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
		
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		
		for (JSONObject obj : list) {
			  if(obj.containsKey("isPlay")) {
				  String isPlay = (String) obj.get("isPlay");
				  
				  return (!StringUtils.isEmpty(isPlay) && !isPlay.equals("N"));
			  } 
		  }
		
		return false;
	}
	
	
	
	public String getCanalIdForDebug(String productId, String ip) {
		
		// Returns the raw server reply with isDebug set, without parsing it.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("productId", productId);
		paramsMap.put("ip", ip);
		paramsMap.put("isDebug", "true");
		return execHTTPPostWithHttpLongClent(serverURL + "/getTvcActivityId.action", paramsMap);
	}
	
	public String getPlayInfoForDebug(int itemId, String ip, String sourceId, String tpa, String activityId) {
		// Without an activity id the request goes to getPlayInfo.action; with one, it goes to
		// getPlayInfoByActivityId.action with that id added.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", itemId);
		paramsMap.put("ip", ip);
		paramsMap.put("sourceId", sourceId);
		paramsMap.put("tpa", tpa);
		paramsMap.put("isDebug", "true");
		if(StringUtils.isEmpty(activityId)){
			return execHTTPPostWithHttpLongClent(serverURL + "/getPlayInfo.action", paramsMap);
		} 
		
		paramsMap.put("activityId", activityId);
		
		return execHTTPPostWithHttpLongClent(serverURL + "/getPlayInfoByActivityId.action", paramsMap);
	}
	
	/**
	 * 获取渠道id
	 * @param productId
	 * @param ip
	 * @return
	 */
	public int getCanalId(String productId, String ip) {
		// Returns -1 for an empty product id, in CMS default mode, on an empty reply, or when no
		// element carries contentCanalId. Otherwise it returns the first contentCanalId parsed as
		// an int.
		if(StringUtils.isEmpty(productId)) {
			log.debug("the productId is empty here , please check !");
			return -1;
		}
		
		
		if(isDefaultModeByCMS()) {
			return -1;
		}
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("productId", productId);
		paramsMap.put("ip", ip);
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getTvcActivityId.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			return -1;
		}
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
			
		JSONArray resultArray = (JSONArray)jsonResult.get("message");
			
		List<JSONObject> list = resultArray.subList(0, resultArray.size());
		  
		  for (JSONObject obj : list) {
			  if(obj.containsKey("contentCanalId")) {
				  String contentCanalId = (String) obj.get("contentCanalId");
					return Integer.valueOf(contentCanalId); 
			  } 
		  }
		  
		  
		return -1;
	}
	
	
	/**
	 * 播放状态码判定
	 * @param tvcCode
	 * @return
	 */
	public static boolean isPlayWithTvcCode(String tvcCode) {
		// Only "-1" and "-2" count as playable, and null or empty does not; isPlay(String) applies
		// the same rule.
		if(StringUtils.isNotEmpty(tvcCode)) {
			return tvcCode.equals("-1") || tvcCode.equals("-2");
		}
		return false;
	}
	
	
	/**
	 * 完成默认检测
	 * @param item
	 * @return
	 */
	private PlayInfo doDefaultCheck(Item item, String ip) {
		// Checks in a fixed order and returns at the first failure: isChecked at or below 0, then
		// full shield (isChecked of 82, isAllShield or isCpDelete), then isBanByChecked, then area
		// shielding when is_海外_local holds for the IP. A pass is reported as "Y" with play true.
		PlayInfo result = new PlayInfo();
		
		int isChecked = item.getIsChecked();
		if(isChecked <= 0) {
			result.setPlay(false);
			result.setOverAllMacthResult(ERROR_CODE_ISCHECK_LESS_ZERO);
			return result;
		}
		if((isChecked != 82) && !item.isAllShield() && !item.isCpDelete()) {
			if(item.isBanByChecked()) {
				result.setPlay(false);
				result.setOverAllMacthResult(ERROR_CODE_BAN_BY_ISCHECKED);
				return result;
			}
			
			if(item.isAreaShield()) {
				if(is_海外_local(ip, item)) {
					result.setPlay(false);
					result.setOverAllMacthResult(ERROR_CODE_AREA_SHIELD);
					return result;
				} 
			}
			
			result.setOverAllMacthResult("Y");
			result.setPlay(true);
			return result;
		} 
		
		result.setPlay(false);
		result.setOverAllMacthResult(ERROR_CODE_FULL_SHIELD);
		return result;
	}
	
	
	
	public String getDefaultTvcCode(Item item,String ip) {
		// Same order and codes as doDefaultCheck, but it returns "-1" for a pass instead of a
		// PlayInfo.
		int isChecked = item.getIsChecked();
		if(isChecked <= 0) {
			return ERROR_CODE_ISCHECK_LESS_ZERO;
		}
		if((isChecked != 82) && !item.isAllShield() && !item.isCpDelete()) {
			if(item.isBanByChecked()) {
				return ERROR_CODE_BAN_BY_ISCHECKED;
			}
			if(item.isAreaShield()) {
				if(is_海外_local(ip, item)) {
					return ERROR_CODE_AREA_SHIELD;
				} 
			}
			return "-1";
		} else {
			return ERROR_CODE_FULL_SHIELD;
		}
	}
	
	public static boolean isDefaultPlay(Item item) {
		// Static variant with no location test: the area-shield step is replaced by isBanPublic,
		// so an area-shielded item can still pass here.
		int isChecked = item.getIsChecked();
		if(isChecked <= 0) {
			return false;
		}
		if((isChecked != 82) && !item.isAllShield() && !item.isCpDelete()) {
			if(item.isBanByChecked()) {
				return false;
			}
			if(item.isBanPublic()) {
				return false;
			}
			return true;
		} 
		return false;
	}

	private PlayInfo doDefaultCheckByAreaCode(Item item, String areaCode) {
		// Uses a different order from doDefaultCheck: full shield first, then isBanByChecked, then
		// isChecked at or below 0. So an item with isChecked 0 and isAllShield true gets
		// ERROR_CODE_FULL_SHIELD here but ERROR_CODE_ISCHECK_LESS_ZERO from doDefaultCheck. Area
		// shielding is judged from the area code.
		PlayInfo result = new PlayInfo();
		
		int isChecked = item.getIsChecked();
		if((isChecked == 82) || item.isAllShield() || item.isCpDelete()) {
			result.setPlay(false);
			result.setOverAllMacthResult(ERROR_CODE_FULL_SHIELD);
			return result;
		}
		
		if(item.isBanByChecked()) {
			result.setPlay(false);
			result.setOverAllMacthResult(ERROR_CODE_BAN_BY_ISCHECKED);
			return result;
		}
			
		if(isChecked <= 0) {
			result.setPlay(false);
			result.setOverAllMacthResult(ERROR_CODE_ISCHECK_LESS_ZERO);
			return result;
		}
			
			if(item.isAreaShield()) {
				//海外类，强制不播
				if(is_海外_local_ByAreaCode(areaCode, item)) {
					result.setPlay(false);
					result.setOverAllMacthResult(ERROR_CODE_AREA_SHIELD);
					return result;
				} 
			}
			
			result.setOverAllMacthResult("Y");
			result.setPlay(true);
			return result;
	}
		

	
	public boolean is_海外(String ip) {
		// Asks isOverSea.action and retries once on an empty reply. An empty IP, two empty replies
		// or an empty message give false. The message is read with Boolean.valueOf, so only
		// "true", in any letter case, gives true.
		if(StringUtils.isEmpty(ip)) {
			return false;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ip", ip);
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/isOverSea.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			httpResult = execHTTPPostWithHttpLongClent(serverURL + "/isOverSea.action", paramsMap);
			if(StringUtils.isEmpty(httpResult)) {
				return false;
			}
		}
		
		JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
		
		String isOverSea = (String)jsonResult.get("message");
		if(StringUtils.isEmpty(isOverSea)) {
			return false;
		} 
		
		return Boolean.valueOf(isOverSea);
	}
	
	
	public boolean is_海外_local(String ip, Item item) {
		// An empty IP or the one listed address is treated as not overseas; any other IP is
		// overseas exactly when is_国内 returns false.
		if(!StringUtils.isEmpty(ip) && !ip.equals("10.25.10.15")) {
			return !is_国内(ip);
		}
		return false;
	}
	
	
	
	public boolean is_海外_local_ByAreaCode(String areaCode, Item item) {
		// An empty area code is not overseas; otherwise the result is the negation of
		// is_国内_ByAreaCode.
		if(StringUtils.isEmpty(areaCode)) {
			return false;
		}
		return !is_国内_ByAreaCode(areaCode);
	}
	
	
	public static IpArea.Region getIpRegion(String ip) {
		// Static pass-through to the shared ipArea lookup.
		return ipArea.getRegion(ip);
	}
	
	
	public boolean is_国内(String ip) {
		// Tries sources in order, and the first one that answers wins. Internal IPs are domestic.
		// Next, an ipArea region with a country id is compared to 地区_编码_中国. Next, V2_IP_ANALYER
		// decides, where "-1" means domestic. When the analyser is missing or returns an empty or
		// "unknown" result, the city-code rules shared with is_国内_ByAreaCode decide.
		if(RequestUtil.is内网IP(ip)) {
			return true;
		}

		if(ipArea!=null) {
			IpArea.Region region = ipArea.getRegion(ip);
			if(region != null) {
				String countryId = region.getCountryId();
				if(!StringUtils.isEmpty(countryId)){
					return countryId.equals(地区_编码_中国);
				}
			}
		}
		
		String ipMatchResult = null;
		//增加V2_IP_ANALYER判断
		if(V2_IP_ANALYER != null) {
			ipMatchResult = V2_IP_ANALYER.analysis(ip);
		}
		log.debug(">>>>>>>>>>>>>>>is_国内 , for the V2_IP_ANALYER , the ipMatchResult is " + ipMatchResult + " for the : " + ip);
		if(StringUtils.isEmpty(ipMatchResult) || ipMatchResult.equals("unknown")){
			String areaCode = ipLocationByIpModule.getCityCode(ip);
			//如果为空默认位国内
			if(StringUtils.isEmpty(areaCode)) {
				return true;
			}
			//如果是海外地区或者表示国外
			if(海外地区.contains(areaCode) || areaCode.equals("999999")) {
				return false;
			}
			
			// The first two characters of the area code are looked up in AREA_CODE_KEY_MAP, and a
			// code in 一线 also counts as domestic. A code in neither, and not in 海外地区, returns
			// false.
			String area_perfix = areaCode.substring(0, 2);
			if(AREA_CODE_KEY_MAP.containsKey(area_perfix) || 一线.contains(areaCode)) {
				return true;
			}
						
			return false;
		}
		
		
		return ipMatchResult.equals("-1");
	}
	
	
	
	
	/**
	 * Same city-code rules as the fallback in is_国内: an empty code is domestic, members of 海外地区
	 * and "999999" are not, and then the two-character prefix or membership in 一线 decides.
	 */
	public boolean is_国内_ByAreaCode(String areaCode) {
		//如果为空默认位国内
		if(StringUtils.isEmpty(areaCode)) {
			return true;
		}
		
		//如果是海外地区或者表示国外
		if(海外地区.contains(areaCode) || areaCode.equals("999999")) {
			return false;
		}
		
		
		String area_perfix = areaCode.substring(0, 2);
		if(AREA_CODE_KEY_MAP.containsKey(area_perfix) || 一线.contains(areaCode)) {
			return true;
		}
		
		return false;
	}

	
	
	private boolean isForbiddenItemWhite(Item item) {
		// Reads the cached whitelist under the same fixed key as getForbiddenItemWhiteList; a null
		// or empty list means no item is whitelisted.
		List<Integer> forbiddenItemWhiteList = forbiddenItemWhiteListLocalCache.get("tvc-forbiddenItemWhiteList");
		if(forbiddenItemWhiteList == null || forbiddenItemWhiteList.size() == 0) {
			return false;
		}
		
		return forbiddenItemWhiteList.contains(item.getItemID());
	}
	
	
	/**
	 * 获取p2p相关参数
	 * @return
	 */
	public Map<String, String> getP2pConfig() {
		Map<String, String> p2pParamResultMap = new HashMap<String, String>();
		
		// Each entry of P2P_PARAM_KEY_MAP maps a result name to a remote config key, and the value
		// is read through p2pConfigLocalCache rather than directly from the server.
		for(Map.Entry<String, String> p2pConfigEntry : P2P_PARAM_KEY_MAP.entrySet()) {
			if(p2pConfigEntry == null) {
				continue;
			}
			p2pParamResultMap.put(p2pConfigEntry.getKey(), p2pConfigLocalCache.get(p2pConfigEntry.getValue()));
		}
		
		return p2pParamResultMap;
	}
	
	
	private String getP2pConfigLocal(String p2pConfigKey) throws DaemonCacheDataCallBackException {
		if(StringUtils.isEmpty(p2pConfigKey)) {
			return null;
		}
		return getP2pConfigFromHttp(p2pConfigKey);
	}
	
	
	/**
	 * 获取p2p配置
	 * @param p2pConfigKey
	 * @return
	 */
	private String getP2pConfigFromHttp(String p2pConfigKey)  {
		// Posts the key to getP2PConfig.action, retries once on an empty reply, and returns the
		// reply's "message" string, or null.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("p2pConfigKey", p2pConfigKey);
		
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getP2PConfig.action", paramsMap);
		if(StringUtils.isEmpty(httpResult)) {
			httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getP2PConfig.action", paramsMap);
		}
			
		if(!StringUtils.isEmpty(httpResult)) {
			JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
			return (String)jsonResult.get("message");
		}
		
		return null;
	}
	
	
	private List<Integer> getForbiddenItemWhiteListFromHttp() {
		// The whitelist arrives in "message" as a ";"-separated string, and empty parts are
		// skipped. After one retry, an empty reply gives an empty list.
		List<Integer> resultList = new ArrayList<Integer>();
		
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getForbiddenItemWhiteList.action", null);
		if(StringUtils.isEmpty(httpResult)) {
			httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getForbiddenItemWhiteList.action", null);
		}
			
		if(!StringUtils.isEmpty(httpResult)) {
			JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
			String isForbiddenItemListWhiteStr = (String)jsonResult.get("message");
			
			if(StringUtils.isEmpty(isForbiddenItemListWhiteStr)) {
				return resultList;
			}
			
			String[] forbiddenItemWhiteStrArray = isForbiddenItemListWhiteStr.split(";");
			
			for(String forbiddenItemWhiteStr : forbiddenItemWhiteStrArray) {
				if(StringUtils.isEmpty(forbiddenItemWhiteStr)) {
					continue;
				}
				resultList.add(Integer.valueOf(forbiddenItemWhiteStr));
			}
			
		} 
		log.debug(">>>>>>>>>>>>>getForbiddenItemWhiteList , the size of the resultList is the : " + resultList.size());
		return resultList;
	}
	
	
	private Long getForbiddenItemWhiteLengthFromHttp() {
		// After one retry, returns the "message" value as a Long, or 0 when the reply or the
		// message is empty.
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getForbiddenItemWhiteLength.action", null);
		if(StringUtils.isEmpty(httpResult)) {
			httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getForbiddenItemWhiteLength.action", null);
		}
		
		if(!StringUtils.isEmpty(httpResult)) {
			JSONObject jsonResult = (JSONObject)JSONValue.parse(httpResult);
			String forbiddenItemWhiteLengthStr = (String)jsonResult.get("message");
			if(StringUtils.isEmpty(forbiddenItemWhiteLengthStr)) {
				return 0L;
			}
			log.debug(">>>>>>>>>>>>>getForbiddenItemWhiteLength , the forbiddenItemWhiteLengthStr is the : " + forbiddenItemWhiteLengthStr);
			return Long.valueOf(forbiddenItemWhiteLengthStr);
		}
		
		return 0L;
	}
	
	public List<Integer> getForbiddenItemWhiteList() {
		return forbiddenItemWhiteListLocalCache.get("tvc-forbiddenItemWhiteList");
	}
	
	/**
	 * 是否可以播放
	 * @param tvcCode
	 * @return
	 */
	public static boolean isPlay(String tvcCode) {
		if(StringUtils.isEmpty(tvcCode)) {
			return false;
		}
		
		if(tvcCode.equals("-1")) {
			return true;
		}
		
		if(tvcCode.equals("-2")) {
			return true;
		}
		
		return false;
	}
	
	
	
	/**
	 * 判断accountId在某个地区是否可用
	 * @param accountId
	 * @return
	 */
	public boolean isAccountIdAvailable(int accountId, String areaCode) {
		// The account list is cached per area code; an id counts as available only when it appears
		// in a non-empty list for that area.
		List<Integer> resultList = accountListCanalLocalCache.get(areaCode);
		if(resultList != null && !resultList.isEmpty()) {
			return resultList.contains(accountId);
		}
		return false;
	}
	
	public List<Integer> getAllAccounts(String areaCode) {
		// Returns the cached per-area list loaded by getAccountListViaHttp, which yields null
		// rather than an empty list when the reply is empty.
		return accountListCanalLocalCache.get(areaCode);
	}
	
	
		
	
	
	public static void main(String[] args) {
		// Reads a local tab-separated file line by line and logs each line. Lines with three
		// fields are logged as a JSON array; for other lines, the last four characters of the
		// second field are logged. I/O errors are printed, and the reader is closed quietly in the
		// finally block.
		BufferedReader  logFileReader = null;
		try {
			logFileReader = new BufferedReader(new FileReader(new File("E:\\地域IP识别\\city_name")));
			String logLine;
			while( (logLine = logFileReader.readLine()) != null) {
				log.info("the logLine is the : " + logLine);
				String[] tempArray = logLine.split("\\t");
				if(tempArray.length == 3) {
					log.info(JsonTool.writeValueAsString(tempArray));
					continue;
				}
				
				log.info(tempArray[1].substring(tempArray[1].length() - 4, tempArray[1].length()));
				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(logFileReader);
		}
		
		
	}
	
}
