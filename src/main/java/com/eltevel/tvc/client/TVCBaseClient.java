package com.eltevel.tvc.client;

import com.eltevel.utils.client.BaseClient;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.eltevel.utils.file.FileTool;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.lang.StrUtils;
import com.eltevel.utils.staticconf.StaticConfigClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * All lookup data and reload results are static, so they are shared by every instance; each
 * instance that calls init starts its own set of background tasks writing to the same fields.
 */
public class TVCBaseClient extends BaseClient {

	private final static Logger log = Logger.getLogger(TVCBaseClient.class);

	/**
	 * Charset passed on every HTTP request made through httpLongClient.
	 */
	private final static String DEFAULT_ENCODING = "GBK";

	/**
	 * Replaced in the static block by the manifest version of TvcClient's package, and sent as the
	 * "version" parameter on every request.
	 */
	protected static String clientVersion = "19700101-000000";

	/** 对于包含多个字段的key，对于key进行拼装时需要用的分隔符 **/
	protected static final String KEY_SPLIT_CHAR = "_";
	/**
	 * Base directory under which the IP data directory and files are created.
	 */
	private static final String CLASSPATH = FileTool.getClassPath();

	/**
	 * Fallback resolver used by getAreaCode and getAreaName when the downloaded IP data has no
	 * answer.
	 */
	protected static final IpLocationByIpModule ipLocationByIpModule = new IpLocationByIpModule();

	/**
	 * Read on request threads and written only by the availability task, hence volatile; while
	 * false, execHTTPPostWithHttpLongClent returns null at once.
	 */
	protected static volatile boolean tvcServerIsAvailable = true;
	/**
	 * Used only as a counter: each failed request adds one entry, and the availability task clears
	 * it after acting on more than 10.
	 */
	private Queue<Boolean> checkResultFalseQueue = new ConcurrentLinkedQueue<Boolean>();
	/**
	 * Counterpart counter for successful requests and probes; more than 10 entries mark the server
	 * available again.
	 */
	private Queue<Boolean> checkResultTrueQueue = new ConcurrentLinkedQueue<Boolean>();

	/** * IP库相关参数 ** */
	private static final String TVC_IP_FILE_NAME = "tvcIpFile.txt";
	private static final String TVC_IP_CITY_FILE_NAME = "tvcIpCityFile.txt";
	private static final String IP_FILE_URL = "http://commconf.tvc.example/ipdata/committee_ipdata";
	private static final String IP_CITY_URL = "http://commconf.tvc.example/ipdata/city_name";

	/**
	 * Created with mkdir, so the parent classpath directory has to exist already.
	 */
	private static final File TVC_IP_DIR = new File(CLASSPATH + "tvcIpFileDir");
	private static final File TVC_IP_LOCAL_FILE = new File(CLASSPATH + "tvcIpFileDir/" + TVC_IP_FILE_NAME);
	private static final File TVC_IP_CITY_LOCAL_FILE = new File(CLASSPATH + "tvcIpFileDir/" + TVC_IP_CITY_FILE_NAME);
	/**
	 * Null until loadTvcIpFile parses the local IP file; lookups treat null as "no data" and fall
	 * through to their defaults or fallbacks.
	 */
	protected static IpArea ipArea = null;
	/**
	 * Maps the first tab-separated column of the city file to the second; it is replaced as a
	 * whole on each successful parse.
	 */
	private static Map<String, String> IP_CITY_MAP = new HashMap<String, String>();

	/** tvc server 的配置相关：cms上配置 **/
	private static final String TVC_CONFIG_SERVER_LEVEL_KEY = "server_level";
	/**
	 * App name to level, rebuilt from memcached every 3 seconds; isDefaultModeByCMS only checks
	 * whether the app is a key.
	 */
	private static Map<String, Integer> TVC_SERVER_CONFIG_MAP = new HashMap<String, Integer>();
	private static final String TVC_SERVER_LEVEL_KEY = "TVC_SERVER_LEVEL";

	/**
	 * Initial delay and period, in minutes, of the background IP file refresh; TimeUnit.MINUTES is
	 * applied where the task is scheduled.
	 */
	private final static int 每2分钟加载一次TvcIpInfo = 2;
	private final static int 每60分钟加载一次TvcIpInfo = 60;

	private final static String DERAULT_CHARSET_NAME = "UTF-8";

	/** HTTP接口相关 **/
	protected String serverURL;
	protected String app;
	/**
	 * Passed to HTTPLongClient.newInstance in init; values that are null or not positive become
	 * 200 there.
	 */
	private Integer soTimeOut = 200;
	private Integer connectionTimeout = 5000;
	/**
	 * Only given a default and logged by init; no request code here reads it.
	 */
	private Integer defaultMaxConnectionsPerHost;
	private Integer maxTotalConnections;
	private Boolean allowCompression;

	// ip mask 段逻辑
	protected static List<String> V2_IP_List = new ArrayList<String>();
	/**
	 * Replaced as a whole by getIPAnalyzerFromHttp at startup and then once a day.
	 */
	protected static IPAnalyzer<String> V2_IP_ANALYER = IPAnalyzer.newInstanceWithString();

	/**
	 * Exact IP strings; isBlackIP matches whole strings only, so no ranges or masks apply.
	 */
	private static HashSet<String> BLACK_IP_LIST = new HashSet<String>();
	/**
	 * Sentinel values that getAreaCode and getCountryId return for blacklisted IPs; getCountryId
	 * also returns BLACK_COUNTRYID when it finds no country.
	 */
	protected static final String BLACK_AREACODE = "0000001";
	protected static final String BLACK_COUNTRYID = "0000002";

	/**
	 * Area code to value, in the order the parsed server response iterates; rebuilt hourly by
	 * reloadYoukuAreaConfig.
	 */
	protected static Map<String, String> YOUKU_AREA_AREA_CONFIG_MAP = new LinkedHashMap<String, String>();

	/** 优酷点播节目缓存相关 **/
	public static final String TVC_YOUKU_MEMCACHE_HEAD = "tvc-youku";

	/** http 日志发送相关 **/
	private HTTPLongClient httpLongClient;
	/**
	 * Pending log lines; sendLogContent appends and the sender task swaps in a fresh list, both
	 * holding the TVCBaseClient.class lock.
	 */
	private static List<String> LOG_CONTENT_LIST = new LinkedList<String>();
	protected static int HTTP_BATCH_NUM = 20;

	/** TvcService服务定义的异常类型 **/
	public final static String ERROR_CODE_DEFAULT = "0001";
	/**
	 * Shares the value "0001" with ERROR_CODE_DEFAULT, so the two cannot be told apart by value.
	 */
	public final static String ERROR_CODE_URL_INVALID = "0001";
	public final static String ERROR_CODE_ITEMCODE_INVALID = "0002";
	public final static String ERROR_CODE_NULL_ITEM = "0003";
	public final static String ERROR_CODE_FULL_SHIELD = "1001";
	public final static String ERROR_CODE_ISCHECK_LESS_ZERO = "1002";
	public final static String ERROR_CODE_BAN_BY_ISCHECKED = "1003";
	public final static String ERROR_CODE_NEED_CHARGE = "2001";
	public final static String ERROR_CODE_ITEM_WRONGPASSWORD = "3001";
	public final static String ERROR_CODE_CORP_ITEM = "4001";
	public final static String ERROR_CODE_AREA_SHIELD = "5001";
	public final static String ERROR_CODE_ALBUM_FOLLOW = "7001";
	public final static String ERROR_CODE_BAN_BY_GROUP = "8001";

	/**
	 * Codes that getOtherAreaCode keeps unchanged among those starting with 7, 8 or 9.
	 */
	protected final static List<String> 海外地区 = new ArrayList<String>();
	/**
	 * Keyed by the first two characters of an area code; each list holds the full codes that
	 * getOtherAreaCode keeps unchanged for that prefix.
	 */
	protected static final Map<String, List<String>> AREA_CODE_KEY_MAP = new HashMap<String, List<String>>();
	protected static final String 地区_编码_中国 = "1156";

	/**
	 * Codes that getOtherAreaCode keeps unchanged before any prefix lookup.
	 */
	protected final static List<String> 一线 = new ArrayList<String>();
	private final static List<String> 黑龙江省 = new ArrayList<String>();
	private final static List<String> 吉林省 = new ArrayList<String>();
	private final static List<String> 辽宁省 = new ArrayList<String>();
	private final static List<String> 内蒙古自治区 = new ArrayList<String>();
	private final static List<String> 山西省 = new ArrayList<String>();
	private final static List<String> 河北省 = new ArrayList<String>();
	private final static List<String> 河南省 = new ArrayList<String>();
	private final static List<String> 湖南省 = new ArrayList<String>();
	private final static List<String> 湖北省 = new ArrayList<String>();
	private final static List<String> 广西壮族自治区 = new ArrayList<String>();
	private final static List<String> 广东省 = new ArrayList<String>();
	private final static List<String> 海南省 = new ArrayList<String>();
	private final static List<String> 陕西省 = new ArrayList<String>();
	private final static List<String> 青海省 = new ArrayList<String>();
	private final static List<String> 甘肃省 = new ArrayList<String>();
	private final static List<String> 新疆维吾尔自治区 = new ArrayList<String>();
	private final static List<String> 宁夏回族自治区 = new ArrayList<String>();
	private final static List<String> 江苏省 = new ArrayList<String>();
	private final static List<String> 江西省 = new ArrayList<String>();
	private final static List<String> 浙江省 = new ArrayList<String>();
	private final static List<String> 福建省 = new ArrayList<String>();
	private final static List<String> 山东省 = new ArrayList<String>();
	private final static List<String> 安徽省 = new ArrayList<String>();
	private final static List<String> 云南省 = new ArrayList<String>();
	private final static List<String> 四川省 = new ArrayList<String>();
	private final static List<String> 贵州省 = new ArrayList<String>();
	private final static List<String> 西藏省 = new ArrayList<String>();
	protected final static HashMap<String, String> P2P_PARAM_KEY_MAP = new HashMap<String, String>();

	static {
		// 初始化参数名对应的资源路径
		P2P_PARAM_KEY_MAP.put("pepper", "/bin/binder/pepper.png");
		P2P_PARAM_KEY_MAP.put("panelEnd", "/bin/lingtong/PanelEnd.swz");
		P2P_PARAM_KEY_MAP.put("panelRecm", "/bin/lingtong/PanelRecm.swz");
		P2P_PARAM_KEY_MAP.put("panelShare", "/bin/lingtong/PanelShare.swz");
		P2P_PARAM_KEY_MAP.put("panelCloud", "/bin/lingtong/PanelCloud.swz");
		P2P_PARAM_KEY_MAP.put("panelDanmu", "/bin/lingtong/PanelDanmu.swz");

		// Only codes not ending in "0000" reach the check against this list. For example, "440300"
		// is kept here; without this entry, prefix "44" would map it to "440000" because 广东省 does
		// not list it.
		一线.add("110000");
		一线.add("310000");
		一线.add("440100");
		一线.add("440300");
		一线.add("120000");
		一线.add("500000");

		黑龙江省.add("230100");
		黑龙江省.add("231000");
		黑龙江省.add("230600");
		黑龙江省.add("230200");
		黑龙江省.add("230700");
		黑龙江省.add("230300");
		黑龙江省.add("230400");
		黑龙江省.add("231200");
		黑龙江省.add("230500");
		黑龙江省.add("230900");
		黑龙江省.add("230800");
		黑龙江省.add("231100");

		吉林省.add("220100");
		吉林省.add("220200");
		吉林省.add("220500");
		吉林省.add("220800");
		吉林省.add("220400");
		吉林省.add("220700");
		吉林省.add("220600");
		吉林省.add("220300");

		辽宁省.add("210100");
		辽宁省.add("210300");
		辽宁省.add("210800");
		辽宁省.add("210400");
		辽宁省.add("210500");
		辽宁省.add("210700");
		辽宁省.add("210600");
		辽宁省.add("211000");
		辽宁省.add("211100");
		辽宁省.add("211200");
		辽宁省.add("211400");
		辽宁省.add("210900");
		辽宁省.add("211300");

		内蒙古自治区.add("150100");
		内蒙古自治区.add("150200");
		内蒙古自治区.add("150600");
		内蒙古自治区.add("150700");
		内蒙古自治区.add("150400");
		内蒙古自治区.add("150300");
		内蒙古自治区.add("150500");
		内蒙古自治区.add("152600");
		内蒙古自治区.add("152800");

		山西省.add("140100");
		山西省.add("140200");
		山西省.add("140300");
		山西省.add("140400");
		山西省.add("141000");
		山西省.add("140700");
		山西省.add("140800");
		山西省.add("140500");
		山西省.add("140900");
		山西省.add("140600");
		山西省.add("142300");

		河北省.add("130100");
		河北省.add("130200");
		河北省.add("130600");
		河北省.add("130300");
		河北省.add("130400");
		河北省.add("130500");
		河北省.add("130900");
		河北省.add("130800");
		河北省.add("131000");
		河北省.add("131100");
		河北省.add("130700");

		河南省.add("410100");
		河南省.add("410300");
		河南省.add("410800");
		河南省.add("410700");
		河南省.add("410500");
		河南省.add("410200");
		河南省.add("411300");
		河南省.add("410400");
		河南省.add("410900");
		河南省.add("411000");
		河南省.add("411400");
		河南省.add("411500");
		河南省.add("410600");
		河南省.add("411100");
		河南省.add("411600");
		河南省.add("411200");
		河南省.add("411700");

		湖南省.add("430100");
		湖南省.add("431000");
		湖南省.add("430400");
		湖南省.add("430200");
		湖南省.add("430300");
		湖南省.add("430600");
		湖南省.add("430700");
		湖南省.add("431300");
		湖南省.add("430500");
		湖南省.add("430900");
		湖南省.add("431100");
		湖南省.add("430800");
		湖南省.add("431200");

		湖北省.add("420100");
		湖北省.add("420600");
		湖北省.add("421000");
		湖北省.add("420500");
		湖北省.add("420200");
		湖北省.add("420800");
		湖北省.add("421200");
		湖北省.add("421300");
		湖北省.add("420700");
		湖北省.add("420900");
		湖北省.add("421100");
		湖北省.add("420300");

		广西壮族自治区.add("450100");
		广西壮族自治区.add("450200");
		广西壮族自治区.add("450300");
		广西壮族自治区.add("450500");
		广西壮族自治区.add("450900");
		广西壮族自治区.add("450400");
		广西壮族自治区.add("451100");
		广西壮族自治区.add("450700");
		广西壮族自治区.add("451000");
		广西壮族自治区.add("450600");
		广西壮族自治区.add("450800");
		广西壮族自治区.add("451200");
		广西壮族自治区.add("451400");
		广西壮族自治区.add("451300");

		广东省.add("441900");
		广东省.add("440600");
		广东省.add("440700");
		广东省.add("440500");
		广东省.add("442000");
		广东省.add("440400");
		广东省.add("440900");
		广东省.add("441200");
		广东省.add("445200");
		广东省.add("441800");
		广东省.add("440800");
		广东省.add("440200");
		广东省.add("441700");
		广东省.add("441300");
		广东省.add("445100");
		广东省.add("441600");
		广东省.add("441500");
		广东省.add("445300");

		海南省.add("460100");
		海南省.add("460200");

		陕西省.add("610100");
		陕西省.add("610800");
		陕西省.add("610300");
		陕西省.add("610600");
		陕西省.add("610400");
		陕西省.add("610200");
		陕西省.add("610500");
		陕西省.add("610700");
		陕西省.add("610900");
		陕西省.add("611000");

		青海省.add("630100");

		甘肃省.add("620100");
		甘肃省.add("620500");
		甘肃省.add("620400");
		甘肃省.add("620600");
		甘肃省.add("620300");
		甘肃省.add("620800");
		甘肃省.add("620700");
		甘肃省.add("620200");
		甘肃省.add("620900");
		甘肃省.add("621000");
		甘肃省.add("622400");
		甘肃省.add("622600");

		新疆维吾尔自治区.add("650100");
		新疆维吾尔自治区.add("650200");

		宁夏回族自治区.add("640100");
		宁夏回族自治区.add("640400");
		宁夏回族自治区.add("640200");

		江苏省.add("320100");
		江苏省.add("320200");
		江苏省.add("320500");
		江苏省.add("320400");
		江苏省.add("321000");
		江苏省.add("320300");
		江苏省.add("320700");
		江苏省.add("320900");
		江苏省.add("320800");
		江苏省.add("321100");
		江苏省.add("320600");
		江苏省.add("321200");
		江苏省.add("321300");

		江西省.add("360100");
		江西省.add("360700");
		江西省.add("360200");
		江西省.add("360400");
		江西省.add("360500");
		江西省.add("360300");
		江西省.add("361000");
		江西省.add("360900");
		江西省.add("361100");
		江西省.add("360600");
		江西省.add("360800");

		浙江省.add("330100");
		浙江省.add("330600");
		浙江省.add("330300");
		浙江省.add("330500");
		浙江省.add("330400");
		浙江省.add("331000");
		浙江省.add("330700");
		浙江省.add("330800");
		浙江省.add("910216");
		浙江省.add("330900");

		福建省.add("350100");
		福建省.add("350500");
		福建省.add("350600");
		福建省.add("350700");
		福建省.add("350400");
		福建省.add("350800");
		福建省.add("350300");
		福建省.add("350900");

		山东省.add("370100");
		山东省.add("370600");
		山东省.add("370700");
		山东省.add("370300");
		山东省.add("371000");
		山东省.add("370900");
		山东省.add("371300");
		山东省.add("370500");
		山东省.add("370800");
		山东省.add("371100");
		山东省.add("371400");
		山东省.add("371600");
		山东省.add("371500");
		山东省.add("370400");
		山东省.add("371200");

		安徽省.add("340100");
		安徽省.add("340200");
		安徽省.add("340800");
		安徽省.add("340500");
		安徽省.add("340400");
		安徽省.add("340300");
		安徽省.add("341400");
		安徽省.add("341700");
		安徽省.add("340600");
		安徽省.add("341600");
		安徽省.add("341300");
		安徽省.add("341800");
		安徽省.add("341100");
		安徽省.add("341000");
		安徽省.add("341500");
		安徽省.add("341200");
		安徽省.add("340700");

		云南省.add("530100");
		云南省.add("532900");
		云南省.add("530400");
		云南省.add("530300");
		云南省.add("530600");
		云南省.add("530500");
		云南省.add("530700");
		云南省.add("533500");

		四川省.add("510100");
		四川省.add("511500");
		四川省.add("510700");
		四川省.add("510600");
		四川省.add("511100");
		四川省.add("511800");
		四川省.add("511600");
		四川省.add("511300");
		四川省.add("510300");
		四川省.add("510500");
		四川省.add("511000");
		四川省.add("510800");
		四川省.add("511700");
		四川省.add("512000");
		四川省.add("511400");
		四川省.add("511900");
		四川省.add("510400");
		四川省.add("510900");

		贵州省.add("520100");
		贵州省.add("520300");
		贵州省.add("520400");
		贵州省.add("520200");

		西藏省.add("540100");
		西藏省.add("542500");

		海外地区.add("810000");
		海外地区.add("820000");
		海外地区.add("710000");
		海外地区.add("910100");
		海外地区.add("910200");
		海外地区.add("940100");
		海外地区.add("930100");
		海外地区.add("930200");
		海外地区.add("940200");
		海外地区.add("910501");
		海外地区.add("910500");

		// Each key is the two-character prefix that getOtherAreaCode takes with substring(0, 2);
		// prefixes without a key, such as "12", give null there, and the raw code is kept.
		AREA_CODE_KEY_MAP.put("23", 黑龙江省);
		AREA_CODE_KEY_MAP.put("22", 吉林省);
		AREA_CODE_KEY_MAP.put("21", 辽宁省);
		AREA_CODE_KEY_MAP.put("15", 内蒙古自治区);
		AREA_CODE_KEY_MAP.put("14", 山西省);
		AREA_CODE_KEY_MAP.put("13", 河北省);
		AREA_CODE_KEY_MAP.put("41", 河南省);
		AREA_CODE_KEY_MAP.put("43", 湖南省);
		AREA_CODE_KEY_MAP.put("42", 湖北省);
		AREA_CODE_KEY_MAP.put("45", 广西壮族自治区);
		AREA_CODE_KEY_MAP.put("44", 广东省);
		AREA_CODE_KEY_MAP.put("46", 海南省);
		AREA_CODE_KEY_MAP.put("61", 陕西省);
		AREA_CODE_KEY_MAP.put("63", 青海省);
		AREA_CODE_KEY_MAP.put("62", 甘肃省);
		AREA_CODE_KEY_MAP.put("65", 新疆维吾尔自治区);
		AREA_CODE_KEY_MAP.put("64", 宁夏回族自治区);
		AREA_CODE_KEY_MAP.put("32", 江苏省);
		AREA_CODE_KEY_MAP.put("36", 江西省);
		AREA_CODE_KEY_MAP.put("33", 浙江省);
		AREA_CODE_KEY_MAP.put("35", 福建省);
		AREA_CODE_KEY_MAP.put("37", 山东省);
		AREA_CODE_KEY_MAP.put("34", 安徽省);
		AREA_CODE_KEY_MAP.put("53", 云南省);
		AREA_CODE_KEY_MAP.put("51", 四川省);
		AREA_CODE_KEY_MAP.put("52", 贵州省);
		AREA_CODE_KEY_MAP.put("54", 西藏省);

		// 初始化客户端版本信息
		try {
			// getImplementationVersion yields null when the manifest has no such entry, so the
			// version parameter can be null; any exception here leaves the default timestamp
			// string.
			clientVersion = TvcClient.class.getPackage().getImplementationVersion();
		} catch (Exception e) {
			log.error("clientVersion init fail :", e);
		}
	}

	public TVCBaseClient(String propertiesUrl) {
		super(propertiesUrl);
		// The "server" property is expected to end with a path separator, since "tvc" is appended
		// directly and action paths are added after it.
		this.serverURL = getPropValue("server") + "tvc";
	}

	/**
	 * Must run before any request or lookup that needs the downloaded data. It throws
	 * RuntimeException if the IP file can be neither downloaded nor found locally, and in that
	 * case no background task is started.
	 */
	public void init() {
		// Each setting falls back to a default when it is null or not positive, so setters called
		// before init with 0 or negative values are overridden.
		if (soTimeOut == null || soTimeOut <= 0) {
			soTimeOut = 200;
		}
		if (connectionTimeout == null || connectionTimeout <= 0) {
			connectionTimeout = 2000;
		}
		if (defaultMaxConnectionsPerHost == null || defaultMaxConnectionsPerHost <= 0) {
			defaultMaxConnectionsPerHost = 32;
		}
		if (maxTotalConnections == null || maxTotalConnections <= 0) {
			maxTotalConnections = 128;
		}
		if (allowCompression == null) {
			allowCompression = false;
		}

		try {
			// 载入本地ip 数据文件
			this.loadTvcIpFile();
		} catch (Exception e) {
			log.debug(StrUtils.ex2Str(e));
			throw new RuntimeException(e);
		}

		// Has to be created before getIPAnalyzerFromHttp below, because every HTTP helper in this
		// class goes through httpLongClient.
		this.httpLongClient = HTTPLongClient.newInstance(this.soTimeOut);
		// 输出相关启动信息
		log.info("app:" + app);
		log.info("serverURL:" + serverURL);
		log.info("SoTimeOut:" + soTimeOut);
		log.info("ConnectionTimeout:" + connectionTimeout);
		log.info("DefaultMaxConnectionsPerHost:" + defaultMaxConnectionsPerHost);
		log.info("MaxTotalConnections:" + maxTotalConnections);
		log.info("FollowRedirects:false");
		log.info("AllowCompression:" + allowCompression);
		log.info("MaxRetries:1");
		log.info("httpLongClient:" + httpLongClient);
		log.info("TvcClient has initialized......................................!");

		log.info(">>>>>>>>>>>>>>>>>>TvcClient , start");

		// The first fetch runs synchronously so the V2 ranges are there when init returns; a
		// failure is only logged. The daily task below has zero initial delay, so it fetches once
		// more right away.
		try {
			this.getIPAnalyzerFromHttp();
		} catch (RuntimeException e) {
			log.info(StrUtils.ex2Str(e));
		}
		log.info(">>>>>>>>>>>>>>>>>>TvcClient , getIPAnalyzerFromHttp ..............................");
		// Each job gets its own single-thread executor, so a slow run delays only its own next run
		// and never overlaps itself. A RuntimeException escaping run would suppress all later
		// runs, which is why the tasks that catch it log it and carry on.
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					getIPAnalyzerFromHttp();
				} catch (RuntimeException e) {
					log.info(StrUtils.ex2Str(e));
				}
			}
		}, 0, 24 * 60 * 60, TimeUnit.SECONDS);
		log.info(">>>>>>>>>>>>>>>>>>TvcClient , tvc server config map initialized .................");

		// 定时加载 tvc server config
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			// Polls memcached every 3 seconds, starting after 1 second, so changes to per-app
			// levels take effect within a few seconds.
			public void run() {
				try {
					reloadTvcServerConfig();
				} catch (RuntimeException e) {
					log.info(StrUtils.ex2Str(e));
				}
			}
		}, 1, 3, TimeUnit.SECONDS);
		log.info(">>>>>>>>>>>>>>>>>>TvcClient , serviceAvailable checking start .................");

		// 定时加载 youku area 地区变化，一小时加载一次 3600
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			// Runs hourly, starting 1 second after init.
			public void run() {
				reloadYoukuAreaConfig();
			}
		}, 1, 60 * 60, TimeUnit.SECONDS);
		log.info(">>>>>>>>>>>>>>>>>>TvcClient , youku area config reloading start .................");

		// 定时加载黑名单ip 列表，每10秒加载一次
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			// Runs every 10 seconds, so a newly listed IP starts getting the sentinel codes within
			// that time.
			public void run() {
				reloadBlackIpList();
			}
		}, 1, 10, TimeUnit.SECONDS);
		log.info(">>>>>>>>>>>>>>>>>>TvcClient , black ip list reloading start .................");

		// 定时检测tvc server 是否正常可用，如果不可用，先置false , 每隔一段事件检测一次，如果可用，改为true
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			// Runs every 500 ms. Failures and successes pile up independently; for example, 11
			// failed requests since the last clear mark the server unavailable, even if many
			// successes came in between. If both queues pass 10 in the same run, the true check
			// comes second and wins.
			public void run() {
				try {
					// The threshold is strictly more than 10 entries, so 11 are needed to switch
					// state.
					if (checkResultFalseQueue.size() > 10) {
						log.info(">>>>>>>>>>>++++++++++++++++++++++++++++++++++++++++ the tvcServerIsAvailable is false here");
						tvcServerIsAvailable = false;
						checkResultFalseQueue.clear();
					}
					if (checkResultTrueQueue.size() > 10) {
						log.info(">>>>>>>>>>>++++++++++++++++++++++++++++++++++++++++ the tvcServerIsAvailable is true here");
						tvcServerIsAvailable = true;
						checkResultTrueQueue.clear();
					}
					// While unavailable, normal requests return early without touching the queues,
					// so only these probes, one per run, can bring the flag back to true.
					if (!tvcServerIsAvailable) {
						isTvcServerAvailabeTest();
					}
				} catch (RuntimeException e) {
					log.info(StrUtils.ex2Str(e));
				}
			}
		}, 1000, 500, TimeUnit.MILLISECONDS);

		// 定时日志发送定时器，5s 执行一次任务
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The target host depends on whether the "server" property contains "wwwtest"; the
				// property is read on each run.
				String logServiceURL = "";
				if (getPropValue("server").contains("wwwtest")) {
					logServiceURL = "http://wwwtest.tvc.example/logservice";
				} else {
					logServiceURL = "http://logservice.tvc.example/logservice";
				}
				try {
					// An empty list skips the run, so no request is made.
					if (LOG_CONTENT_LIST == null || LOG_CONTENT_LIST.size() == 0) {

					} else {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>  开始发送日志了 ,the size of the LOG_CONTENT_LIST is the : " + LOG_CONTENT_LIST.size()
								+ "..........................");
						// The swap happens under the same lock as sendLogContent, so lines added
						// during sending go into the new list and none are lost or read twice.
						List<String> tempList;
						synchronized (TVCBaseClient.class) {
							tempList = LOG_CONTENT_LIST;
							LOG_CONTENT_LIST = new LinkedList<String>();
						}
						// Each line goes out as its own POST with a single tvcLogContent
						// parameter; lines taken while the server is marked unavailable get a null
						// result and are not sent again.
						for (String logContent : tempList) {
							if (StringUtils.isEmpty(logContent)) {
								continue;
							}
							Map<String, Object> paramsMap = new HashMap<String, Object>();
							paramsMap.put("tvcLogContent", logContent);
							execHTTPPostWithHttpLongClent(logServiceURL + "/doTvcLogReduce.action", paramsMap);
						}
					}
				} catch (RuntimeException e) {
					log.info("出错了 ： " + StrUtils.ex2Str(e));
				}
			}
		}, 2, 5, TimeUnit.SECONDS);

		log.info(">>>>>>>>>>>>>>>>>>TvcClient , start..............................");

	}

	private void isTvcServerAvailabeTest() {

		log.info(">>>>>>>>>>>>>>>isTvcServerAvailabeTest here");
		// Sends the same fixed parameters as execHTTPPostWithHttpLongClent but does not check
		// tvcServerIsAvailable, since it runs exactly when that flag is false.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("app", this.getApp());
		paramsMap.put("javaClient", true);
		paramsMap.put("version", clientVersion);
		paramsMap.put(TVC_CONFIG_SERVER_LEVEL_KEY, "1");
		try {
			// The response body is ignored: any return without an exception counts as success and
			// any exception as failure.
			httpLongClient.geturlcontent(serverURL + "/getForbiddenItemWhiteLength.action", false, paramsMap, DEFAULT_ENCODING);
			checkResultTrueQueue.add(true);
		} catch (Exception e) {
			checkResultFalseQueue.add(false);
			log.error(">>>>>>>>>>>>>>>error:" + e);
		}

	}

	/**
	 * Only queues the line; the sender task posts it within about 5 seconds.
	 */
	protected void sendLogContent(String logContent) {
		synchronized (TVCBaseClient.class) {
			LOG_CONTENT_LIST.add(logContent);
		}
	}

	/**
	 * Adds app, javaClient, version and the server-level key to the caller's map, changing that
	 * map, and returns the response body. It returns null when the server is marked unavailable or
	 * the request throws, so callers must treat null and empty alike as "no answer".
	 */
	protected String execHTTPPostWithHttpLongClent(String url, Map<String, Object> paramsMap) {

		// This early return records nothing in either queue, so while unavailable only
		// isTvcServerAvailabeTest can change the state.
		if (!tvcServerIsAvailable) {
			return null;
		}
		// A null map is allowed; a new one is created so the fixed parameters can still be added.
		if (paramsMap == null) {
			paramsMap = new HashMap<String, Object>();
		}
		paramsMap.put("app", this.getApp());
		paramsMap.put("javaClient", true);
		paramsMap.put("version", clientVersion);
		paramsMap.put(TVC_CONFIG_SERVER_LEVEL_KEY, "1");
		String result = null;
		try {
			result = httpLongClient.geturlcontent(url, false, paramsMap, DEFAULT_ENCODING);
			checkResultTrueQueue.add(true);
		} catch (Exception ex) {
			checkResultFalseQueue.add(false);
			log.error(">>>>>>>>>>>>>>>error:" + StrUtils.ex2Str(ex));
		}
		return result;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public Integer getSoTimeOut() {
		return soTimeOut;
	}

	public void setSoTimeOut(Integer soTimeOut) {
		this.soTimeOut = soTimeOut;
	}

	public Integer getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(Integer connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public Integer getDefaultMaxConnectionsPerHost() {
		return defaultMaxConnectionsPerHost;
	}

	public void setDefaultMaxConnectionsPerHost(Integer defaultMaxConnectionsPerHost) {
		this.defaultMaxConnectionsPerHost = defaultMaxConnectionsPerHost;
	}

	public Integer getMaxTotalConnections() {
		return maxTotalConnections;
	}

	public void setMaxTotalConnections(Integer maxTotalConnections) {
		this.maxTotalConnections = maxTotalConnections;
	}

	public Boolean getAllowCompression() {
		return allowCompression;
	}

	public void setAllowCompression(Boolean allowCompression) {
		this.allowCompression = allowCompression;
	}

	/**
	 * Always returns true.
	 */
	public boolean safeCheck() {
		return true;
	}

	/**
	 * Returns true when the app is not a key of TVC_SERVER_CONFIG_MAP and false when it is,
	 * whatever the stored number. For example, with config "tvp=0" and app "tvp" the result is
	 * false, and it is also false with "tvp=5".
	 */
	protected boolean isDefaultModeByCMS() {
		Integer tvcServerConfigConfigValue = TVC_SERVER_CONFIG_MAP.get(app);

		// Collapses any stored value to 1 and absence to 0, so only presence matters.
		tvcServerConfigConfigValue = tvcServerConfigConfigValue == null ? 0 : 1;

		log.debug(">>>>>>>>>>>> TvcClient , for the app " + app + " is the : " + tvcServerConfigConfigValue);

		// 配置中存在该 app 时不使用默认方式，否则使用默认方式
		return !(tvcServerConfigConfigValue == 1);
	}

	/** ******************************************** IP库相关 start*********************************** */
	private void loadTvcIpFile() {
		// 初始化存储IP库文件的路径
		if (!TVC_IP_DIR.exists() && !TVC_IP_DIR.mkdir()) {
			// mkdir creates only the last directory, so this fails when the classpath directory is
			// missing.
			throw new RuntimeException("mkdir TVC_IP_DIR error!");
		}

		// 初始化载入IP库文件
		boolean isLoadIpFileFinish = this.loadTvcIpFileWithHttp();
		// One retry; loadTvcIpFileWithHttp also counts an existing local file from an earlier run
		// as success, so startup works offline if that file exists.
		if (!isLoadIpFileFinish) {
			isLoadIpFileFinish = this.loadTvcIpFileWithHttp();
		}
		if (!isLoadIpFileFinish) {
			throw new RuntimeException("tvcIpFile.txt loading fail ,the tvcConfigURL is : " + IP_FILE_URL + "! please check the path ! ");
		}
		// Both files are downloaded again here regardless of the check above, so at startup the IP
		// file can be fetched up to three times; a failed download just leaves the existing file.
		download2LocalFile(IP_FILE_URL, TVC_IP_LOCAL_FILE);
		download2LocalFile(IP_CITY_URL, TVC_IP_CITY_LOCAL_FILE);
		BufferedReader logFileReader = null;
		try {
			// Assigned to the shared field before the city file is read, so lookups switch to the
			// new IP data even if the city parse fails.
			ipArea = new IpArea(new BufferedReader(new FileReader(TVC_IP_LOCAL_FILE)));

			logFileReader = new BufferedReader(new FileReader(TVC_IP_CITY_LOCAL_FILE));
			String logLine;
			String[] tempArray;
			Map<String, String> tempCityNameMap = new HashMap<String, String>();
			// Each city line must hold exactly three tab-separated fields: "A\tB\tC" stores A→B,
			// while a line with 2 or 4 fields is only logged and skipped.
			while ((logLine = logFileReader.readLine()) != null) {
				tempArray = logLine.split("\\t");
				if (tempArray.length == 3) {
					tempCityNameMap.put(tempArray[0], tempArray[1]);
				} else {
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>the logLine is the : " + logLine);
				}
			}
			// Assigned only after the whole file is read; on an I/O error the previous map, empty
			// at first start, stays in place and getAreaName falls back to ipLocationByIpModule.
			IP_CITY_MAP = tempCityNameMap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(logFileReader);
		}

		// 开启线程在后台不间断的检查ip文件更新情况并下载
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
			// Repeats the startup download-and-parse steps, first after 2 minutes and then every
			// 60. A failed download leaves the old local file, which is simply parsed again.
			@Override
			public void run() {

				long time = System.currentTimeMillis();
				download2LocalFile(IP_FILE_URL, TVC_IP_LOCAL_FILE);
				download2LocalFile(IP_CITY_URL, TVC_IP_CITY_LOCAL_FILE);
				BufferedReader logFileReader = null;
				try {
					ipArea = new IpArea(new BufferedReader(new FileReader(TVC_IP_LOCAL_FILE)));

					logFileReader = new BufferedReader(new FileReader(TVC_IP_CITY_LOCAL_FILE));
					String logLine;
					String[] tempArray;
					Map<String, String> tempCityNameMap = new HashMap<String, String>();
					while ((logLine = logFileReader.readLine()) != null) {
						tempArray = logLine.split("\\t");
						if (tempArray.length == 3) {
							tempCityNameMap.put(tempArray[0], tempArray[1]);
						} else {
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>the logLine is the : " + logLine);
						}
					}
					IP_CITY_MAP = tempCityNameMap;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(logFileReader);
				}
				log.debug("download2LocalFile: " + (System.currentTimeMillis() - time) + " ms.");
			}
		}, 每2分钟加载一次TvcIpInfo, 每60分钟加载一次TvcIpInfo, TimeUnit.MINUTES);
	}

	/**
	 * Returns true if the IP file was downloaded now or a copy from an earlier run already exists;
	 * it returns false only when both are missing.
	 */
	private boolean loadTvcIpFileWithHttp() {
		boolean isLoadTvcIpFileFinish = download2LocalFile(IP_FILE_URL, TVC_IP_LOCAL_FILE);
		if (!isLoadTvcIpFileFinish) {
			if (TVC_IP_LOCAL_FILE.exists()) {
				return true;
			} else {
				return false;
			}
		}
		return true;

	}

	/**
	 * Writes the download to a ".tmp" sibling and renames it over the target, so the target file
	 * is never left half written. It returns false on empty data, on any Throwable, or when
	 * renameTo reports failure, and in each of these cases the existing target is left in place.
	 */
	private static boolean download2LocalFile(String configURL, File localFile) {
		try {
			byte[] datas = HTTPLongClient.newInstance().download(configURL, Collections.EMPTY_LIST);
			// An empty body counts as a failed download, so an empty response never replaces a
			// good local file.
			if (datas == null || datas.length == 0) {
				return false;
			}
			File localFileTmp = new File(localFile.getPath() + ".tmp");
			FileUtils.writeByteArrayToFile(localFileTmp, datas);
			// Removes a leftover temporary file at JVM exit if the rename below did not move it.
			localFileTmp.deleteOnExit();

			return localFileTmp.renameTo(localFile);
		} catch (Throwable e) {
			log.debug("download " + configURL + " error: " + StrUtils.ex2Str(e));
			return false;
		}
	}

	/**
	 * True only for the inclusive range 101000001 to 102000000.
	 */
	protected static boolean isLeShiTV(int itemId) {
		return itemId >= 101000001 && itemId <= 102000000;
	}

	/**
	 * False when app is null or empty; otherwise an exact, case-sensitive match with "tvp".
	 */
	protected boolean isTvp() {
		return app != null && !StringUtils.isEmpty(app) ? app.equals("tvp") : false;
	}

	/**
	 * Checks in this order: empty input gives null, a blacklisted IP gives BLACK_AREACODE, a
	 * non-empty city id from the IP data is returned as is. Otherwise the fallback resolver's code
	 * goes through getOtherAreaCode. For example, a fallback code "231500" becomes "230000", while
	 * "230100" is returned unchanged because getOtherAreaCode yields null for it.
	 */
	public String getAreaCode(String ipAddress) {
		if (StringUtils.isEmpty(ipAddress)) {
			return null;
		}
		if (isBlackIP(ipAddress)) {
			return BLACK_AREACODE;
		}
		if (ipArea != null) {
			IpArea.Region region = ipArea.getRegion(ipAddress);
			if (region != null) {
				String cityId = region.getCityId();
				if (!StringUtils.isEmpty(cityId)) {
					return cityId;
				}
			}
		}
		String areaCode = ipLocationByIpModule.getCityCode(ipAddress);
		String otherAreaCode = this.getOtherAreaCode(areaCode);
		// A null result or one equal to the input both mean "keep the raw code", so codes ending
		// in "0000" and listed codes come back as the resolver gave them.
		if (!StringUtils.isEmpty(otherAreaCode) && !otherAreaCode.equals(areaCode)) {
			log.debug("the otherAreaCode is the : " + otherAreaCode);
			return otherAreaCode;
		}
		log.debug("the areaCode is the : " + areaCode);
		return areaCode;
	}

	/**
	 * Never returns null: empty input, blacklisted IPs and IPs without a country in the IP data
	 * all yield BLACK_COUNTRYID, and there is no fallback resolver here.
	 */
	public String getCountryId(String ipAddress) {
		if (StringUtils.isEmpty(ipAddress)) {
			return BLACK_COUNTRYID; // 0000002:国家id默认代码
		}

		if (isBlackIP(ipAddress)) {
			return BLACK_COUNTRYID;
		}

		if (ipArea != null) {
			IpArea.Region region = ipArea.getRegion(ipAddress);
			if (region != null) {
				String countryId = region.getCountryId();
				if (!StringUtils.isEmpty(countryId)) {
					return countryId;
				}
			}
		}
		return BLACK_COUNTRYID;
	}

	/**
	 * Raw region from the downloaded data, without the blacklist check or the fallback resolver
	 * used by getAreaCode.
	 */
	public IpArea.Region getRegion(String ipAddress) {
		if (StringUtils.isEmpty(ipAddress)) {
			return null;
		}
		if (ipArea != null) {
			return ipArea.getRegion(ipAddress);
		} else {
			return null;
		}
	}

	/**
	 * Returns the four-character string "null" for empty input.
	 */
	public String getAreaName(String ip) {
		if (StringUtils.isEmpty(ip)) {
			return "null";
		}
		// City names from the file are used only once both the city map and the IP data are
		// loaded. The code comes from getAreaCode, so blacklisted IPs look up BLACK_AREACODE, and
		// any code not in the map falls through to the fallback resolver's name.
		if (IP_CITY_MAP != null && !IP_CITY_MAP.isEmpty() && ipArea != null) {
			String areaCode = getAreaCode(ip);
			if (StringUtils.isNotEmpty(areaCode)) {
				if (IP_CITY_MAP.containsKey(areaCode)) {
					return IP_CITY_MAP.get(areaCode);
				}
			}
		}
		return ipLocationByIpModule.getCityName(ip);
	}

	/**
	 * Returns the map object current at call time; later reloads assign a new map, so a caller
	 * keeping this reference won't see updates.
	 */
	public Map<String, String> getCityMap() {
		return IP_CITY_MAP;
	}

	/**
	 * Returns the code to use instead of areaCode, or null to keep areaCode. Codes starting with
	 * 7, 8 or 9 are settled before the prefix lists are consulted, so any such code in those lists
	 * is never reached through them.
	 */
	public String getOtherAreaCode(String areaCode) {
		if (StringUtils.isEmpty(areaCode)) {
			return null;
		}
		// For example, "110000", "810000" and "999999" all come back unchanged, before any list is
		// checked.
		if (areaCode.endsWith("0000") || areaCode.equals("999999")) {
			return areaCode;
		}
		// For example, "910100" is in 海外地区 and gives null, while "910300" is not and gives
		// "999999".
		if (areaCode.startsWith("7") || areaCode.startsWith("8") || areaCode.startsWith("9")) {
			if (海外地区.contains(areaCode)) { // 判断是否是海外区域代码，如果不是，则返回6位数通用代码
				return null;
			} else {
				return "999999";
			}
		}
		if (一线.contains(areaCode)) {
			return null;
		}

		// Needs at least two characters here; a one-character code not caught above throws
		// StringIndexOutOfBoundsException.
		String area_perfix = areaCode.substring(0, 2);
		List<String> areaCodeList = AREA_CODE_KEY_MAP.get(area_perfix);

		// An unknown prefix gives null, so the caller keeps the raw code rather than inventing a
		// prefix-level code.
		if (areaCodeList == null || areaCodeList.size() == 0) {
			return null;
		} else {
			if (areaCodeList.contains(areaCode)) {
				return null;
			}
		}
		// For example, "231500" has prefix "23" and is not in 黑龙江省, so the result is "230000".
		return area_perfix + "0000";
	}

	// 从静态配置中获取URL
	protected String findURL(String url) {
		// Delegates to StaticConfigClient.getURL with the given key.
		return StaticConfigClient.getURL(url);
	}

	/** 通过App请求TVC服务，获取 V2 ip 段列表数据 **/
	private void getIPAnalyzerFromHttp() {
		log.info(">>>>>>>>>>>>>>getIPAnalyzerFromHttp ===========================");
		// A new analyzer is filled and then assigned in one step, so lookups never see a partly
		// loaded one.
		IPAnalyzer<String> ipAnalyzer = IPAnalyzer.newInstanceWithString();
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getV2IPList.action", null);
		// One retry. If both calls return nothing, including when the server is marked
		// unavailable, the new empty analyzer still replaces the current one at the end.
		if (StringUtils.isEmpty(httpResult)) {
			httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getV2IPList.action", null); // 重试
		}
		if (!StringUtils.isEmpty(httpResult)) {
			JSONObject jsonResult = (JSONObject) JSONValue.parse(httpResult);
			// A response that is not a JSON object throws here; the callers in init catch it and
			// keep the current analyzer.
			String v2IpListStr = (String) jsonResult.get("message");
			if (StringUtils.isEmpty(v2IpListStr)) {
				return;
			}
			String[] v2IpEntries = v2IpListStr.split(";");
			for (String tempStr : v2IpEntries) {
				if (!StringUtils.isEmpty(tempStr)) {
					// Each entry must be "ip=mask". An entry without "=" or with a non-numeric
					// mask throws out of this method, and the current analyzer is then kept; init
					// and the daily task log it and go on.
					String[] tempArray = tempStr.split("=");
					String ip = tempArray[0];
					String mask = tempArray[1];
					// An entry such as "=24" has an empty IP and is skipped without failing the
					// load.
					if (StringUtils.isEmpty(ip)) {
						continue;
					}
					// Every range gets the same value "-1", so the analyzer only records
					// membership.
					ipAnalyzer.register(ip, Integer.valueOf(mask), "-1");
				}
			}
		}
		V2_IP_ANALYER = ipAnalyzer;

	}

	private void reloadTvcServerConfig() {
		// The cast throws ClassCastException if the cached value is not a String; the scheduled
		// task catches it and keeps the previous map.
		String tvcServerConfigStr = (String) getObjectFromMemCached("tvcx", TVC_SERVER_LEVEL_KEY);
		log.debug(">>>>>>>>>>>>>>reloadTvcServerConfig : " + tvcServerConfigStr);
		// An empty or missing value keeps the previous map, so a memcached outage does not clear
		// the config.
		if (StringUtils.isEmpty(tvcServerConfigStr)) {
			return;
		}

		// For example, "tvp=1;;web=0" yields {tvp=1, web=0}; the empty piece between the two ";"
		// is skipped.
		Map<String, Integer> tvcServerConfigMap = new HashMap<String, Integer>();
		String[] tempArray = tvcServerConfigStr.split(";");
		for (String tsc : tempArray) {
			if (StringUtils.isEmpty(tsc)) {
				continue;
			}
			String[] tsct = tsc.split("=");
			// Each non-empty entry must be "name=integer". An entry without "=" or with a
			// non-numeric value throws, and that stops the whole reload, so the previous map is
			// kept; the task logs it and runs again 3 s later.
			tvcServerConfigMap.put(tsct[0], Integer.valueOf(tsct[1]));
			log.debug(">>>>>>>>>>>>>>>>>reloadTvcServerConfig : " + tsct[0] + "<========>" + tsct[1]);
		}
		// The new map replaces the old one whole, so apps missing from the latest value drop out
		// at once.
		TVC_SERVER_CONFIG_MAP = tvcServerConfigMap;
	}

	private void reloadYoukuAreaConfig() {
		Map<String, String> resultMap = new LinkedHashMap<String, String>();
		// The "t=1" query is part of the URL while the fixed parameters are sent in the map; a
		// null result, including while the server is marked unavailable, keeps the previous
		// config.
		String httpResult = this.execHTTPPostWithHttpLongClent(serverURL + "/getYoukuAreaConfig.action?t=1", null);
		if (StringUtils.isEmpty(httpResult)) {
			log.info(">>>>>>>>>>>>>>getYoukuAreaConfigViaHttp, the httpResult is empty here , please check !");
			return;
		}
		// The message field must be a string that itself contains a JSON object of area code to
		// value.
		JSONObject jsonResult = (JSONObject) JSONValue.parse(httpResult);
		String configStr = (String) jsonResult.get("message");
		log.info(">>>>>>>>>>>>>>getYoukuAreaConfigViaHttp,the configStr is " + configStr);
		if (StringUtils.isEmpty(configStr)) {
			return;
		} else {
			// An empty object keeps the previous config rather than clearing it.
			Map<String, String> tempMap = JsonTool.readValue(configStr, Map.class);
			if (tempMap == null || tempMap.isEmpty()) {
				return;
			}
			// Keys are copied in the parsed map's iteration order, skipping empty ones, into the
			// LinkedHashMap so that order is preserved.
			for (String areaCode : tempMap.keySet()) {
				if (StringUtils.isEmpty(areaCode)) {
					continue;
				}
				resultMap.put(areaCode, tempMap.get(areaCode));
			}

			YOUKU_AREA_AREA_CONFIG_MAP = resultMap;

		}

	}

	/**
	 * Same retry and keep-previous pattern as the V2 IP fetch, except that here failed requests
	 * leave the current set in place.
	 */
	private void reloadBlackIpList() {
		String httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getBlackIpList.action", null);
		if (StringUtils.isEmpty(httpResult)) {
			httpResult = execHTTPPostWithHttpLongClent(serverURL + "/getBlackIpList.action", null); // 重试
		}
		if (!StringUtils.isEmpty(httpResult)) {
			JSONObject jsonResult = (JSONObject) JSONValue.parse(httpResult);
			String blackIpInfoStr = (String) jsonResult.get("message");
			if (StringUtils.isEmpty(blackIpInfoStr)) {
				return;
			}

			log.debug(">>>>>>>>>>>>>getBlackIpListViaHttp , the blackIpInfoStr is the : " + blackIpInfoStr);
			HashSet<String> tempBlackIpSet = new HashSet<String>();
			List<String> resultList = JsonTool.readValue(blackIpInfoStr, List.class);
			for (String blackIp : resultList) {
				if (StringUtils.isEmpty(blackIp)) {
					continue;
				}
				tempBlackIpSet.add(blackIp);
			}
			// The new set replaces the old one whole, so an IP left out of the latest list stops
			// being blacklisted on this reload.
			BLACK_IP_LIST = tempBlackIpSet;
		}

	}

	/**
	 * Whole-string match against the current set; empty input is never blacklisted.
	 */
	public boolean isBlackIP(String ip) {
		if (StringUtils.isEmpty(ip)) {
			return false;
		}
		return BLACK_IP_LIST.contains(ip);
	}

	/**
	 * Returns null when either argument is empty, when no adapter exists for clientName, or when
	 * the lookup throws; a cache miss looks the same as a failure to callers.
	 */
	public Object getObjectFromMemCached(String clientName, String key) {
		if (StringUtils.isEmpty(clientName) || StringUtils.isEmpty(key)) {
			return null;
		}

		try {
			// The adapter comes from getMemCacheClientAdapter in BaseClient, looked up by client
			// name.
			MemcachedClientAdapter mc = getMemCacheClientAdapter(clientName);
			if (mc == null) {
				return null;
			}
			return mc.get(key);
		} catch (Throwable e) {
			// Any Throwable is only logged, so a memcached fault never reaches the scheduled
			// reload or other callers.
			log.error("getObjectFromMemCached", e);
		}
		return null;
	}

	/**
	 * Same null rules as getObjectFromMemCached, plus null for a null or empty key collection; the
	 * map comes straight from getMulti.
	 */
	protected Map<String, Object> getObjectMapFromMemCached(String clientName, Collection<String> keys) {
		if (StringUtils.isEmpty(clientName) || keys == null || keys.isEmpty()) {
			return null;
		}

		try {
			MemcachedClientAdapter mc = getMemCacheClientAdapter(clientName);
			if (mc == null) {
				return null;
			}
			return mc.getMulti(keys);
		} catch (Throwable e) {
			log.error("getObjectFromMemCached", e);
		}
		return null;
	}

	/**
	 * Manual run that sends one request with sample item parameters plus the fixed app, javaClient
	 * and version fields, and prints the raw response.
	 */
	public static void main(String[] args) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", 154827032);
		paramsMap.put("ip", "203.0.113.94");
		paramsMap.put("sourceId", 88088);
		paramsMap.put("tpa", "");
		paramsMap.put("app", "tvp");
		paramsMap.put("javaClient", true);
		paramsMap.put("version", clientVersion);
		// Passes 5000 where init passes soTimeOut.
		HTTPLongClient httpLongClient = HTTPLongClient.newInstance(5000);
		System.out.println(" the httpLongClient is the : " + httpLongClient);
		// Calls httpLongClient directly, so neither the availability flag nor the success and
		// failure queues are involved.
		String html = httpLongClient.geturlcontent("", false, paramsMap, DEFAULT_ENCODING);
		System.out.println(html);
	}
}
