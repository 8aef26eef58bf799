package com.eltevel.tvc.client;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 数据结构与算法：二叉树.
 * 存储结构:
 * IP段 ip/mask 按其前 mask 个bit逐位插入树中，末尾节点记录地址编码.
 * 相同编码的节点合并;必要时分裂节点.
 * 查询时按IP的bit从高位到低位查找.
 */

public final class IPAnalyzer<T> {
    private static final Logger log = Logger.getLogger(IPAnalyzer.class);

    /**
     * Unknown Name.
     */
    public final static String UnknownName = "unknown";

    /**
     * Localhost Name.
     */
    public final static String LocalhostName = "localhost";

    /**
     * LAN(Local Area Network) Name.
     */
    public final static String LanName = "lan";

    /**
     * Get local ip.
     */
    public static String getLocalIP(){
        // Stays empty if the local host address cannot be resolved.
        String ip = "";
        try{
            ip = InetAddress.getLocalHost().getHostAddress();
        }catch(Exception e){
            log.info(">>>>>>>>>>>>>>>>>>>> getLocalIP " + e);
        }

        return ip;
    }

    /**
     * Name of the running JVM, usually pid@hostname.
     */
    public static String getPidHostname(){
        return ManagementFactory.getRuntimeMXBean().getName();
    }


    /**
     * Unknown ip.
     */
    public final static boolean isUnknown(String ip){
        return StringUtils.isEmpty(ip) || UnknownName.equalsIgnoreCase(ip);
    }

    /**
     * @param ip Localhost ip.
     */
    public static boolean isLocalhost(String ip){
        // Throws NullPointerException on null; analysis checks isUnknown first.
        return ip.startsWith("127.");
    }

    /**
     * Add more Lan IP if needed.
     */
    private static final Set<String> lanIPs = new HashSet<String>();

    /**
     * @param ip Lan ip.
     */
    public static boolean isLan(String ip){
        // Prefix match against 10., 172.16.-172.31. and 192.168., filled in the static block.
        for (String i : lanIPs) {
            if(ip.startsWith(i)) return true;
        }
        return false;
    }

    public static String getNotWwwName(String ip){
        if( isUnknown(ip) ) return UnknownName;
        if( isLocalhost(ip) ) return LocalhostName;
        if( isLan(ip) ) return LanName;
        return null;
    }



    private final static int unit1 = 1<<8;
    private final static int unit2 = 1<<16;
    private final static int unit3 = 1<<24;
    public static String convertToIP(long value){
        // Non-positive values are sentinels: -1 localhost, -2 LAN, anything else unknown.
        if(value<=0) {
            if( value == -1 ) return LocalhostName;
            if( value == -2 ) return LanName;
            return UnknownName;
        }
        // Splits into four octets, e.g. 3232235777 gives 192.168.1.1.
        return String.valueOf((value&(~(long)(unit3-1)))>>24) +"."+
                String.valueOf((value&(long)(unit3-unit2))>>16) +"."+
                String.valueOf((value&(long)(unit2-unit1))>>8) +"."+
                String.valueOf(value&(long)(unit1-1));
    }

    public static long convertToValue(String ip){
        if(isUnknown(ip))
        {   log.info("Illegal [IP]"+ip);
            return -1;
        }
        String[] t = ip.split("\\.");
        if(4 != t.length)
        {   log.info("Illegal [IP]"+ip);
            return -1;
        }
        try {
            return Long.parseLong(t[0])*unit3
                    +Long.parseLong(t[1])*unit2
                    +Long.parseLong(t[2])*unit1
                    +Long.parseLong(t[3]);
        }catch(Exception e){
            log.info("Illegal [IP]"+ip);
            return -1;
        }
    }

    /**
     * Like convertToValue but drops the last octet, giving the value of the /24 network.
     */
    public static long convertToValueC(String ip){
        if(isUnknown(ip))
        {   log.info("Illegal [IP]"+ip);
            return -1;
        }
        String[] t = ip.split("\\.");
        if(4 != t.length)
        {   log.info("Illegal [IP]"+ip);
            return -1;
        }
        try {
            return Long.parseLong(t[0])*unit3
                    +Long.parseLong(t[1])*unit2
                    +Long.parseLong(t[2])*unit1;
        }catch(Exception e){
            log.info("Illegal [IP]"+ip);
            return -1;
        }
    }

    static{
        lanIPs.add("10.");
        for(int i=16;i<=31;++i) lanIPs.add("172."+i+".");
        lanIPs.add("192.168.");
    }


    /**
     * Constructor.
     */
    public static <T extends Object> IPAnalyzer<T> newInstance(T unknown, T localhost, T lan){ return new IPAnalyzer<T> (unknown,localhost,lan); }
    public static IPAnalyzer<String> newInstanceWithString(){return new IPAnalyzer<String> ("unknown","localhost","lan");}
    /**
     * Integer codes 0, -1 and -2 mirror the convertToIP sentinels for unknown, localhost and LAN.
     */
    public static IPAnalyzer<Integer> newInstanceWithInt(){return new IPAnalyzer<Integer> (0,-1,-2);}
    private IPAnalyzer(T unknown, T localhost, T lan){
        this.unknown = unknown;
        this.localhost = localhost;
        this.lan = lan;
    }
    public final T unknown;
    public final T localhost;
    public final T lan;


    /**
     * root of tree.
     */
    private Node root = null;

    /**
     * List for index to City Code. the element will be merged.
     */
    private final List<T> codelist = new ArrayList<T>();

    /**
     * Name Code.
     * @return Code
     */
    private int getIndex(T obj){
        // Linear search keeps one index per distinct location, so equal locations share one code.
        int index = codelist.indexOf(obj);
        if( 0 > index ) {
            index = codelist.size();
            codelist.add(obj);
        }
        return index;
    }

    /**
     * Right Mask Code.
     */
    private final static Integer MASK = 1;

    /**
     * Node of tree.
     */
    private static class Node{
        Short   codeIndex = null;
        Node    right = null;
        Node    left = null;
    }

    /**
     * Insert an new IP source to the tree, create a new node if necessary.
     * @param k         The next bit of the IP.
     * @param v         The code index for this node.
     * @param n         The Father node.
     * @return  A node, Child next of Father node.
     */
    private Node insertNewNode(byte k, short v, Node n){
        if(0 == k ){
            if( null == n.left ) n.left = new Node();
            // The node was a leaf covering both halves; splitting copies its code to both children
            // so the other half keeps resolving after the new, more specific range goes below.
            if( null != n.codeIndex ) { //Split!
                n.right = new Node();
                n.right.codeIndex = n.codeIndex;
                n.left.codeIndex = n.codeIndex;
                n.codeIndex = null;
            }
            return n.left;
        }
        if(1 == k ){
            if( null == n.right ) n.right = new Node();
            if( null != n.codeIndex ) { //Split!
                n.left = new Node();
                n.left.codeIndex = n.codeIndex;
                n.right.codeIndex = n.codeIndex;
                n.codeIndex = null;
            }
            return n.right;
        }
        return null;
    }


    private T search( Node node, long ipint,  int level ){
        if(null != node) {
            if( null != node.codeIndex ) return codelist.get(node.codeIndex);
            // Fell past bit 0 without reaching a leaf.
            if(0 > level ) return unknown;
            // level counts down from 31, taking IP bits from the most significant end.
            byte k = (byte) ((ipint >> (level)) & MASK);
            int next_level = level - 1;
            if( 0 == k ) return search( node.left,  ipint,  next_level );
            return search( node.right,  ipint,  next_level );
        }
        return unknown;
    }

    public void register(long ip, int mask, T location){
        if(null==root) root = new Node();
        Node node = root;
        // Narrowed to short, so more than 32767 distinct locations would wrap.
        short index = (short)getIndex(location);
        long x = ip;
        x >>= 32 - mask;
        for(int i = mask-1; i >= 0; --i  ){
            byte k = (byte) ((x >> (i)) & MASK);
            // Stops early when an ancestor already carries the same code, so the range is merged
            // rather than deepened.
            if(   null != node.codeIndex && index == node.codeIndex ) break;
            node = insertNewNode(k, index, node);
        }
        // Codes stay on leaves: a broader range over more specific ones fills only the gaps.
        if( null == node.left && null == node.right ) node.codeIndex = index;
        else fill(node, index);
    }

    /**
     * Gives code index v to the parts of n's subtree that no more specific range holds.
     */
    private void fill(Node n, short v){
        if( null == n.left ) { n.left = new Node(); n.left.codeIndex = v; }
        else if( null == n.left.codeIndex ) fill(n.left, v);
        if( null == n.right ) { n.right = new Node(); n.right.codeIndex = v; }
        else if( null == n.right.codeIndex ) fill(n.right, v);
    }

    public void register(String ip, int mask, T location){ register(convertToValue(ip),mask,location); }
    /**
     * Return City name or City Code.
     * Remove LocalIP.
     * Remove UnknownIP.
     * @param ip IP Address in format "192.168.0.1".
     */
    public T analysis(String ip){
        if( isUnknown(ip) ) return unknown;
        if( isLocalhost(ip) )   return localhost;
        if( isLan(ip) ) return lan;
        return analysis(convertToValue(ip));
    }

    /**
     * Return City name or City Code.
     * @param ip IP Address as a numeric value.
     */
    public T analysis(long ip){
        // Round-trips through dotted form so sentinel and private values get the same checks as
        // string input.
        String s =  convertToIP(ip);
        if( isUnknown(s) ) {
            return unknown;
        }
        if( isLocalhost(s) )    return localhost;
        if( isLan(s) ) return lan;
        return search(root,ip, 31);
    }

}
