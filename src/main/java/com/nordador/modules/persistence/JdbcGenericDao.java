/*
 * Generic data access on Spring's JdbcTemplate that builds select, insert, update and delete
 * statements from table names, column names, maps and arrays. Names are concatenated into the SQL
 * text and only values are bound as parameters. Key and field lookups read the mcsys_db_* metadata
 * tables, which are keyed by bare table names. Callers therefore pass "schema.table", and
 * getSplitTableName strips the schema. Inserts go through insertAndGetKey to return the generated
 * key, and paged queries delegate to DataGridUtils. The sequence and dual syntax is Oracle's.
 */
package com.nordador.modules.persistence;

import com.google.common.collect.Lists;
import com.nordador.modules.exceptions.BusinessException;
import com.nordador.modules.persistence.support.DataGrid;
import com.nordador.modules.persistence.support.DataGridUtils;
import com.nordador.modules.utils.SqlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class JdbcGenericDao {
	
	protected static Logger log = Logger.getLogger(JdbcGenericDao.class);
	
	/**
	 * Injected by Spring. Only getQuery and the array-based update and insert check it and throw
	 * BusinessException when it is null.
	 */
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplateName;
	
	public NamedParameterJdbcTemplate getJdbcTemplateName() {
		return jdbcTemplateName;
	}
	
	/**
	 * 根据表格名称和主键值获取map查询结果
	 * @param tablename
	 * @param idval
	 * @param rowMapper
	 * @return
	 */
	public Map<String,Object> getMapById(String tablename,Object idval,RowMapper<Map<String,Object>> rowMapper){
		// Passes a null key name, so the key column is looked up in metadata and tablename must
		// then contain a ".".
		return getMapById(tablename, null, idval, rowMapper);
	}

	/**
	 * 根据表格名、主键名、主键值获取map查询结果
	 * @param tablename
	 * @param idname	null则自动获取主键(oracle)
	 * @param idval
	 * @return
	 */
	public Map<String,Object> getMapById(String tablename,String idname,Object idval){
		// A null rowMapper makes the four-argument overload fall back to ColumnMapRowMapper.
		return getMapById(tablename, idname, idval, null);
	}
	
	/**
	 * 根据表格名、主键名、主键值获取map查询结果
	 * @param tablename
	 * @param idname	null则自动获取主键(oracle)
	 * @param idval
	 * @param rowMapper
	 * @return
	 */
	public Map<String,Object> getMapById(String tablename,String idname,Object idval,RowMapper<Map<String,Object>> rowMapper){
		Map<String, Object> map=null;
		String pk = idname;
		// The metadata lookup strips the schema and throws BusinessException when the name has no
		// ".".
		if(StringUtils.isBlank(idname)){
			pk=getMajorkey(tablename);
		}
		StringBuffer sb=new StringBuffer(" select * ");
		if(rowMapper == null){
			rowMapper=new ColumnMapRowMapper();
		}
		sb.append(" from ");
		sb.append(tablename);
		sb.append(" where ");
		sb.append(pk);
		sb.append(" = ? ");
		// Returns only the first row, or null when none matches. For example,
		// getMapById("S.T","ID",7) runs "select * from S.T where ID = ?" with 7 bound.
		List<Map<String,Object>> list=jdbcTemplate.query(sb.toString(), new Object[]{idval}, rowMapper);	
		if(list != null && list.size() > 0){
			map=list.get(0);
		}
		return map;
	}	
	
	
	/**
	 * 向表格插入map数据
	 * @param tablename
	 * @param idn	主键字段名
	 * @param seq	序列名
	 * @param datamap	以字段名为key的map对象
	 */
	public int insert(String tablename,String idn,String seq,Map<String,Object> datamap){
		StringBuffer sb=new StringBuffer("insert into ");
		// seq is written verbatim as the key's value, so it must be an SQL expression such as
		// "S.nextval".
		StringBuilder sv=new StringBuilder(" values( ").append(seq).append(",");
		List<Object> val= Lists.newArrayList();
		sb.append(tablename);
		sb.append(" (").append(idn).append(",");
		// Removes the key entry from the caller's map so the key column is not listed twice; the
		// caller's map is changed.
		datamap.remove(idn);
		Set<Map.Entry<String, Object>> set=datamap.entrySet();
		Iterator<Map.Entry<String, Object>> iter=set.iterator();
		while(iter.hasNext()){	
			Map.Entry<String, Object> entry=iter.next();
			String fname=entry.getKey();
				// Columns and values are appended in the same loop, so they stay aligned in the
				// map's iteration order.
				sb.append(fname).append(",");
				sv.append("? ,");
				val.add(entry.getValue());
		}
		// Swaps the trailing comma for ")". For example, idn ID, seq S.nextval and {A:1,B:2} give
		// "insert into T (ID,A,B) values( S.nextval,? ,? )". An empty map still yields "(ID)" and
		// "values( S.nextval)".
		sb.replace(sb.length()-1, sb.length(), ")");
		sv.replace(sv.length()-1, sv.length(), ")");
		return insertAndGetKey(sb.append(sv).toString(), idn, val.toArray());
	}
	
	/**
	 * 根据表格名、主键名、主键值更新map数据
	 * @param tablename
	 * @param idn
	 * @param idv
	 * @param datamap
	 */
	public void update(String tablename,String idn,Object idv,Map<String,Object> datamap){
		StringBuffer sb=new StringBuffer("update ");
		List<Object> val= Lists.newArrayList();
		sb.append(tablename);
		// Also removes the key from the caller's map, so the key is bound only once, in the where
		// clause.
		datamap.remove(idn);
		sb.append(" set ");
		Set<Map.Entry<String, Object>> set=datamap.entrySet();
		Iterator<Map.Entry<String, Object>> iter=set.iterator();
		while(iter.hasNext()){	
			Map.Entry<String, Object> entry=iter.next();
			String fname=entry.getKey();
				sb.append(fname).append("=?").append(",");
				val.add(entry.getValue());
		}
		// Replaces the last comma with a space. For example, {A:1,B:2} with ID=7 gives "update T
		// set A=?,B=? where ID= ? " bound to [1,2,7].
		sb.replace(sb.length()-1, sb.length()," ");
		sb.append("where ");
		sb.append(idn).append("= ? ");
		val.add(idv);
		jdbcTemplate.update(sb.toString(), val.toArray());		
	}
	
	
	/**
	 * 分页查询方法
	 * @param oracleSql
	 * @param currentPage
	 * @param numPerPage
	 * @param values
	 * @return
	 */
	public DataGrid getQuery(String oracleSql,int currentPage,int numPerPage,Object[] values) {
		if(jdbcTemplate == null){
			throw new BusinessException("JdbcTemplate jdbcTemplate un-init");
		}
		DataGridUtils utils = new DataGridUtils();
		// Delegates paging to DataGridUtils with no custom row mapper.
		return utils.getQuery(oracleSql, currentPage, numPerPage, jdbcTemplate, values, null);
	}
	
	/**
	 * 自定义字段返回结果分页查询方法
	 * @param oracleSql
	 * @param currentPage
	 * @param numPerPage
	 * @param values
	 * @param rowMapper (自定义表字段)
	 * @return
	 */
	public DataGrid getQuery(String oracleSql,int currentPage,int numPerPage,Object[] values,McColumnMapRowMapper rowMapper) {
		if(jdbcTemplate == null){
			throw new BusinessException("JdbcTemplate jdbcTemplate un-init");
		}
		DataGridUtils utils = new DataGridUtils();
		return utils.getQuery(oracleSql, currentPage, numPerPage, jdbcTemplate, values, rowMapper);
	}	
	

	


	/**
	 * 修改方法
	 * @param tableName
	 * @param keys
	 * @param values
	 * @param whereKey where条件字段名,多个条件以and连接
	 * @param whereVals where条件值
	 */
	public void update(String tableName,String[] keys,Object[] values,String[] whereKey,Object[] whereVals){
		if(jdbcTemplate == null){
			throw new BusinessException("JdbcTemplate jdbcTemplate un-init");
		}
		if(keys == null || values == null){
			throw new BusinessException("更新内容为空!");
		}else if(keys.length != values.length){
			throw new BusinessException("查询条件key-value,键值数量不符!");
		}else{

			List<Object> val = new ArrayList<Object>();
			StringBuffer sb=new StringBuffer();
			sb.append("update ");
			sb.append(tableName);
			sb.append(" set ");
			// Cloned so that appending "=?" does not alter the caller's array; whereKey is cloned
			// below for the same reason.
			keys = keys.clone();
			for (int i=0;i<keys.length;i++){
				keys[i]=keys[i]+"=?";
			}
			sb.append(StringUtils.join(keys, ","));
			for (int i=0;i<values.length;i++){
				val.add(values[i]);
			}			
			// With a null whereKey no where clause is written, so every row of the table is
			// updated.
			if(whereKey != null){	
				if(whereVals == null || whereKey.length != whereVals.length){
					throw new BusinessException("查询条件key-value,键值数量不符!");
				}
				sb.append(" where ");
				whereKey = whereKey.clone();
				for (int i=0;i<whereKey.length;i++){
					whereKey[i]=whereKey[i]+"=?";
				}				
				sb.append(StringUtils.join(whereKey, " and "));
				for (int i=0;i<whereVals.length;i++){
					val.add(whereVals[i]);
				}
			}
			// Set values are bound first, then where values, matching their placeholder order.
			jdbcTemplate.update(sb.toString(),val.toArray());
		}
	}
	
	
	/**
	 * 新增数据
	 * @param tableName 表名称
	 * @param keys [] 字段名
	 * @param values [] 字段值
	 * @param majorkey 主键字段名
	 * @param sequentialvalue 序列名
	 */
	public int insert(String tableName,String[] keys,Object[] values,String majorkey,final String sequentialvalue){
		if(jdbcTemplate == null){
			throw new BusinessException("JdbcTemplate jdbcTemplate un-init");
		}		
		StringBuffer sb=new StringBuffer();
		sb.append("insert into ");
		sb.append(tableName);
		sb.append(" ( ");
		// The key column and its sequence value are added only when both names are non-blank. For
		// example, keys {A,B} with ID and S give "insert into T ( ID, A , B ) values(S.nextval , ?
		// , ? ) ".
		if(StringUtils.isNotBlank(majorkey) && StringUtils.isNotBlank(sequentialvalue)){
			sb.append(majorkey).append(", ");
		}
		for (int i=0;i<keys.length;i++){
			sb.append(keys[i]);
			if(keys.length - i > 1){
				sb.append(" , ");
			}
		}
		sb.append(" ) values(");
		if(StringUtils.isNotBlank(majorkey) && StringUtils.isNotBlank(sequentialvalue)){
			sb.append(sequentialvalue).append(".nextval , ");
		}
		for (int i=0;i<keys.length;i++){
			sb.append("?");
			if(keys.length - i > 1){
				sb.append(" , ");
			}
		}
		sb.append(" ) ");

		// values must match keys one for one, because insertAndGetKey binds them in order.
		return insertAndGetKey(sb.toString(),majorkey,values);	
	}

	/** 表名，返回主鍵名**/
	public String getMajorkey(String tableName){
		String tname=getSplitTableName(tableName);
	
		// Picks the lowest seq_no PK column of the bare table name; returns null when the metadata
		// lists none.
		String sql="select c.field_name  from  mcsys_db_tablist a inner join mcsys_db_table b on a.table_id=b.table_id inner join mcsys_db_field c on a.field_id=c.field_id where b.table_name like ?";
		sql+=" and  a.key_type like 'PK'  order by a.seq_no ";
		List<String> list = jdbcTemplate.queryForList(sql,String.class,tname);
		if(list.size()>0){
			return list.get(0);
		}
		
		return null ;
	}

	/** 表名，返回字段列表 **/
	public List<Map<String, Object>> getFieldByTableName(String tablename){
		String tname = getSplitTableName(tablename);
		String sql = "select f.*,l.FIELD_TITLE from mcsys_db_table t inner join mcsys_db_tablist l on t.table_id = l.table_id inner join mcsys_db_field f on f.field_id = l.field_id where t.table_name = ? order by l.seq_no";
		// Each row holds every column of mcsys_db_field plus FIELD_TITLE, in seq_no order; the
		// list is empty when the table is unknown.
		List<Map<String,Object>> fields = jdbcTemplate.queryForList(sql,new Object[]{tname});
		return fields;
	}

	
	/** PrepareStatement方式执行插入，返回主键值(未指定主键时返回0)**/
	public int insertAndGetKey(final String sql,final String majorkey,final Object[] values){
		KeyHolder key = new GeneratedKeyHolder();
		jdbcTemplate.update(new PreparedStatementCreator(){
	        public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
	        	// Naming the key column asks the driver to return its generated value. Without it
	        	// no key comes back and the method returns 0.
	        	PreparedStatement ps = StringUtils.isNotBlank(majorkey) ? conn.prepareStatement(sql,new  String[]{majorkey}) : conn.prepareStatement(sql);  
	       	 	// JDBC parameter indexes start at 1, so values[i-1] goes to position i.
	       	 	for(int i = 1 ; i < values.length + 1 ; i++){
	            	ps.setObject( i ,values[i - 1 ]);
	       	 	}
	        	return ps;
	      	 }

	    },key);
				
		// Keys outside int range are narrowed by intValue.
		return key.getKey() == null ? 0 : key.getKey().intValue();
	}
	/**
	 * 获取表字段
	 * @param tableName
	 * @return
	 */
	public List<String> getFields(String tableName){
		// Unlike getMajorkey, the name is used as given, and null, not an empty list, is returned
		// when nothing matches.
		String sql = "select c.field_name  from  mcsys_db_tablist a inner join mcsys_db_table b on a.table_id=b.table_id inner join mcsys_db_field c on a.field_id=c.field_id where b.table_name like ?";
		sql += "  order by a.seq_no ";
		List<String> list = jdbcTemplate.queryForList(sql,String.class,tableName);
		if (list != null && list.size() > 0) {
			return list;
		}
		
		return null;
	}
	
	/**
	 * 获取两张表的交集字段
	 * @param tableA
	 * @param tableB
	 * @return
	 */
	public String fieldIntersection (String tableA, String tableB){
		String tname1 = getSplitTableName(tableA);
		String tname2 = getSplitTableName(tableB);
		StringBuffer sb = new StringBuffer("");
		List<String> tableAField = getFields(tname1);
		List<String> tableBField= getFields(tname2);
		if (tableAField == null || tableBField == null) {
			return sb.toString();
		}
		// Keeps table A's order. For example, A [ID,NAME,AGE] and B [NAME,ID] give "ID,NAME"; if
		// either table has no fields the result is "".
		tableAField.retainAll(tableBField);
		for (int i = 0; i < tableAField.size(); i++) {
			sb.append(tableAField.get(i));
			if (tableAField.size()-i > 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
	
	public String getSplitTableName(String tableallname){
		String tname=tableallname;
		if(tableallname.indexOf(".")<0){
			throw new BusinessException("表名未含有表空间...");
		}else{
			// Cuts at the first dot, so "S.T" gives "T" and "a.b.c" gives "b.c".
			tname=tableallname.substring(tableallname.indexOf(".")+1,tableallname.length());						
		}
		return tname;
	}
	
	/** 两个map集合，返回包含原集合的数据 **/
	public List<Map<String,Object>> compareFields(List<Map<String,Object>> ofields,List<Map<String,Object>> sfields){
		List<Map<String,Object>> maps = Lists.newArrayList();
		for(Map<String,Object> omap:ofields){
			for(Map<String,Object> smap:sfields){
				// Keeps each ofields row whose FIELD_ID appears in sfields, once and in ofields
				// order. Every ofields map must have a non-null FIELD_ID because equals is called
				// on it.
				if(omap.get("FIELD_ID").equals(smap.get("FIELD_ID"))){
					maps.add(omap);
					break;
				}
			}
		}
		return maps;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	
	public boolean isNotBlank(Object mapObject) {
		return SqlUtils.isNotBlank(mapObject);
	}
	
	/**
	 * 获取序列的下一个值
	 * @param sequenceNextval
	 * @return
	 */
	public Integer getSeqNextval(String sequenceNextval){
		// The argument is inserted verbatim, so it must be an expression such as "S.nextval".
		// queryForMap throws unless exactly one row comes back.
		String sql="select "+sequenceNextval+" as NEXTVAL from dual";
		Map<String,Object> map=getJdbcTemplate().queryForMap(sql);
		if(map!=null&&map.size()>0&&map.get("NEXTVAL")!=null){
			// parseInt throws NumberFormatException for values that are not integers or that lie
			// outside int range.
			return Integer.parseInt(map.get("NEXTVAL").toString());
		}else{
			return null;
		}
	}
	/**
	 * 删除
	 * @param baseTableName
	 * @param idn
	 * @param idv
	 */
	public void delete(String baseTableName,String idn,Object idv){
		StringBuffer sb=new StringBuffer();
		// Oracle accepts "delete T where ..." without FROM. Every row with the given key value is
		// deleted.
		sb.append("delete ");
		sb.append(baseTableName);
		sb.append(" where ");
		sb.append(idn);
		sb.append("=?");
		getJdbcTemplate().update(sb.toString(),new Object[]{idv});
	}
	
}
