package com.nordador.modules.utils;

import com.nordador.modules.utils.encrypt.Cryptos;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * 
 * @Description Sql工具类
 * 
 */
public class SqlUtils {
	/**
	 * 工具类 两字符串Equal
	 */
	public static boolean eq(Object args1, Object args2) {
		boolean flag = false;
		if (args1 == null && args2 == null) {
			flag = true;// 两字符串均为null，通过
		} else {
			if (args1 == null && args2 != null) {
				flag = false;
			} else if (args1 != null && args2 == null) {
				flag = false;
			} else {
				// Compares by toString, so Integer 1 equals "1".
				flag = args1.toString().equals(args2.toString());// 两字符串均不为null，且相等
			}
		}
		return flag;
	}
	/**
	 * 取反isBlank非
	 * @param mapObject
	 * @return 取反isBlank非
	 */
	public static boolean isNotBlank(Object mapObject) {
		return !isBlank(mapObject);
	}
	/**
	 * 工具类 判断获取的字符串是否为空
	 */
	public static boolean isBlank(Object mapObject) {
		if (mapObject == null) {
			return true;
		}
		// Whitespace-only text counts as blank.
		return StringUtils.isBlank(mapObject.toString());

	}

	public static String getVal(Object mapObject) {
		if (mapObject == null) {
			return null;
		}
		// null stays null, blank becomes "", and other values are returned untrimmed.
		if (StringUtils.isBlank(mapObject.toString())) {
			return "";
		}
		return mapObject.toString();
	}
	/**
	 * Never returns null.
	 */
	public static String getValNotNull(Object mapObject) {
		String val = getVal(mapObject);
		if(StringUtils.isBlank(val)){
			return "";
		}
		return val;
	}
	public static Integer getInteger(Object mapObject) {
		if (mapObject == null) {
			return null;
		}
		if (StringUtils.isBlank(mapObject.toString())) {
			return null;
		}
		// Not trimmed, so " 5" throws NumberFormatException.
		return Integer.parseInt(mapObject.toString());
	}
	
	public static Integer getIntegerEncode(Object mapObject) {
		if (mapObject == null) {
			return null;
		}
		if (StringUtils.isBlank(mapObject.toString())) {
			return null;
		}
		Cryptos cryptos = new Cryptos();
		String encodeStr = mapObject.toString();
		// Decrypts first, then parses. Decrypted text that is not numeric throws
		// NumberFormatException.
		return Integer.parseInt(cryptos.aesDecrypt(encodeStr));

	}
	
	public static String getStringEncode(Object mapObject) {
		if (mapObject == null) {
			return null;
		}
		if (StringUtils.isBlank(mapObject.toString())) {
			return null;
		}
		Cryptos cryptos = new Cryptos();
		String encodeStr = mapObject.toString();
		return cryptos.aesDecrypt(encodeStr);

	}
	
	/**
	 * appendWithIntegerEq(" and column = ?"); List.add()
	 * @param sb
	 * @param params
	 * @param values
	 * @param mapKey=sqlColumn
	 */
	public static void appendWithIntegerEq(StringBuffer sb, Map<String, Object> params,List<Object> values,String mapKey) {
		// Keys are matched ignoring case. mapKey is written into the SQL as the column name while
		// its value is bound. Each appended "?" gets its value added in the same call, keeping
		// values aligned with placeholders.
		params = toSpringMap(params);
		if (isNotBlank(params.get(mapKey))) {
			sb.append(new StringBuilder(" and ").append(mapKey).append(" = ? ").toString());
			// Unlike appendWithEq, the value is not trimmed before parsing.
			values.add(Integer.parseInt(params.get(mapKey).toString()));
		}
	}

    /**
     * appendWithEq(" and column = ?"); List.add()
     * @param sb
     * @param params
     * @param values
     * @param mapKey
     */
	public static void appendWithEq(StringBuffer sb, Map<String, Object> params,List<Object> values,String mapKey) {
		params = toSpringMap(params);
		if (isNotBlank(params.get(mapKey))) {
			sb.append(new StringBuilder(" and ").append(mapKey).append(" = ? ").toString());
			values.add(params.get(mapKey).toString().trim());
		}
	}
	/**
	 * 	appendWithLike(" and column like ?"); 自动拼接List.add("%"+params+"%")
	 * @param sb sql语句缓存StringBuffer
	 * @param params 参数集合
	 * @param values list.add()注入口
	 * @param mapKey 
	 */
	public static void appendWithLike(StringBuffer sb, Map<String, Object> params,List<Object> values,String mapKey) {
		// "name,code" adds one AND LIKE per key, each used as both the parameter key and the
		// column. Empty segments are skipped.
		if(mapKey.contains(",")){//当参数中存在,代表传入批量参数，则采用多参数不同sql字段进行sql参数拼接
			for(String key:mapKey.split(",")){
				if(StringUtils.isBlank(key)){
					continue;
				}
				appendWithLike(sb,params,values,key,key);
			}
		}else{
			appendWithLike(sb,params,values,mapKey,mapKey);
		}
	}
	/**
	 * 批量传入参数进行Sql拼接
	 * @param sb
	 * @param params
	 * @param values
	 * @param mapKeys = sqlColumn
	 */
	public static void appendWithLike(StringBuffer sb, Map<String, Object> params,List<Object> values,String[] mapKeys) {
		for(String key:mapKeys){
			if(StringUtils.isBlank(key)){
				continue;
			}
			appendWithLike(sb,params,values,key,key);
		}
	}
	/**
	 * 列名不对应情况
	 * @param sb
	 * @param params
	 * @param values
	 * @param mapKeys 参数Key
	 * @param sqlColumns Sql字段Key
	 */
	public static void appendWithLike(StringBuffer sb, Map<String, Object> params,List<Object> values,String[] mapKeys,String[] sqlColumns) {
		// Keys and columns are paired by index.
		Assert.isTrue(mapKeys.length==sqlColumns.length,"mapKeys'length must eq sqlColumn'length!");
		for(int i=0;i<mapKeys.length;i++){
			appendWithLike(sb,params,values,mapKeys[i],sqlColumns[i]);
		}
	}
	/**
	 * 单个参数传入MapKey列名不对应情况
	 * @param sb
	 * @param params
	 * @param values
	 * @param mapKey 参数Key
	 * @param sqlColumn Sql字段Key
	 */
	public static void appendWithLike(StringBuffer sb, Map<String, Object> params,List<Object> values,String mapKey,String sqlColumn) {
		params = toSpringMap(params);
		if (isNotBlank(params.get(mapKey))) {
			sb.append(new StringBuilder(" and ").append(sqlColumn).append(" like ? ").toString());
			// The value is trimmed and wrapped as %value%. Any % or _ inside it also act as
			// wildcards.
			values.add(new StringBuilder("%").append(params.get(mapKey).toString().trim()).append("%").toString());
		}
	}
	
	/**
	 * Map-->LinkedCaseInsensitiveMap
	 * @param params 原始Map
	 * @return 新MAP
	 * 
	 */
	private static LinkedCaseInsensitiveMap toSpringMap(Map<String, Object> params) {
		// Builds a fresh copy, so the caller's map is not changed. Keys that differ only in case
		// collapse into one entry.
		LinkedCaseInsensitiveMap map = new LinkedCaseInsensitiveMap();
		map.putAll(params);
		return map;
	}
	/**
	 * 比较函数
	 * @param sb 属性
	 * @param params 参数集合返回值
	 * @param values SQL参数集合
	 * @param mapKey Map中对应key
	 * @param sqlColumn SQL对应字段名称
	 * @param method [>,<,=,!=]等比较参数
	 */
	public static void appendWithMethod(StringBuffer sb, Map<String, Object> params,List<Object> values,
			String mapKey,String sqlColumn,String method) {
		params = toSpringMap(params);
		if (isNotBlank(params.get(mapKey))) {
			// method is inserted verbatim, so ">=" with column age gives " and age >= ? ". The
			// value is bound as a trimmed String.
			sb.append(new StringBuilder(" and ").append(sqlColumn).append(" ").append(method).append(" ? ").toString());
			values.add(params.get(mapKey).toString().trim());
		}
	}
	/**
	 * 比较函数 Int类型值
	 * @param sb 属性
	 * @param params 参数集合返回值
	 * @param values SQL参数集合
	 * @param mapKey Map中对应key
	 * @param sqlColumn SQL对应字段名称
	 * @param method [>,<,=,!=]等比较参数
	 */
	public static void appendWithIntegerMethod(StringBuffer sb, Map<String, Object> params,List<Object> values,
			String mapKey,String sqlColumn,String method) {
		params = toSpringMap(params);
		if (isNotBlank(params.get(mapKey))) {
			sb.append(new StringBuilder(" and ").append(sqlColumn).append(" ").append(method).append(" ? ").toString());
			values.add(Integer.parseInt(params.get(mapKey).toString()));
		}
	}
	
}
