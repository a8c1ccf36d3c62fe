/*
 * Builds one page of an Oracle query result along with the total row count. getQuery stores the
 * page number and page size in instance fields and runs a count(*) query derived from the caller's
 * SQL. From that count it derives the page count and the first and last row positions. It then
 * wraps the original SQL in nested ROWNUM selects and runs it with the same bind values. Each call
 * overwrites the fields, so the getters report the most recent call.
 */
package com.nordador.modules.persistence.support;

import com.nordador.modules.persistence.McColumnMapRowMapper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;

/**
 * @Description Oracle分页通用工具类
 */
public class DataGridUtils {
	public final static int NUMBERS_PER_PAGE = 10;
	/**
	* 每页显示条数
	*/
	private long numPerPage;
	 
	/**
	 * 总记录数
	 */
	private long totalRows;
	/**
	 * 总页数
	 */
	private long totalPages; 
	/**
	 * 当前页
	 */
	private long currentPage;
	/**
	 * 开始记录数
	 */
	private long startIndex;
	/**
	 * 结束记录数
	 */
	private long lastIndex;
	
	
	private JdbcTemplate jdbcTemplate;
	
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * 
	 * @param oracleSql 原始SQL
	 * @param currentPage 当前分页位置
	 * @param numPerPage 每页数量
	 * @return
	 */
	public DataGrid getQuery(String oracleSql,int currentPage,int numPerPage,JdbcTemplate jTemplate,Object[] values,McColumnMapRowMapper rowMapper){
		Assert.notNull(jTemplate);
		Assert.hasText(oracleSql);
		// Pages are 1-based, so page 1 gives startIndex 0.
		Assert.isTrue(currentPage >=1, "currentPage should start from 1");
		//设置每页数量与开始位置 . 开始位置从0开始
		this.setNumPerPage(numPerPage);
		this.setCurrentPage(currentPage);
		//计算总count
		String totalSQL = new StringBuilder(" SELECT count(*)").append(
				addGroupby(removeSelect(removeOrders(oracleSql)))).toString(); 
		this.setJdbcTemplate(jTemplate);
		@SuppressWarnings("deprecation")
		long rows = this.getJdbcTemplate().queryForLong(totalSQL,values);
		this.setTotalRows(rows);
		// The order of these steps matters: setTotalPages needs totalRows, and setLastIndex needs
		// totalPages.
		this.setTotalPages();
		
		this.setStartIndex();
		this.setLastIndex();
		
		// With 25 rows, 10 per page and page 3, startIndex is 20 and lastIndex is 25, so the query
		// keeps ROWNUM 1..25 and then num greater than 20, which is rows 21 to 25; the extra num
		// column appears in every returned row.
		StringBuffer paginationSQL = new StringBuffer(" SELECT * FROM ( ");
		paginationSQL.append(" SELECT temp.* ,ROWNUM num FROM ( ");
		paginationSQL.append(oracleSql); 
		paginationSQL.append( new StringBuilder("   ) temp where ROWNUM <= ").append(lastIndex));
		paginationSQL.append(new StringBuilder(" ) WHERE   num > ").append(startIndex));
		
		List list = null;
		// Without a row mapper, each row comes back as a column-name-to-value map.
		if(rowMapper == null){
			list = jdbcTemplate.queryForList(paginationSQL.toString(),values);
		}else{
			list = jdbcTemplate.query(paginationSQL.toString(),values,rowMapper);
		}
		DataGrid grid = new DataGrid();
		grid.setTotal(this.getTotalRows());
		grid.setRows(list);
		return grid;
	}

	
	private  String removeSelect(String hql){ 
		Assert.hasText(hql); 
		// Matching is case-insensitive, and the first occurrence of "from" anywhere in the text is
		// taken.
		int beginPos = hql.toLowerCase().indexOf("from");
		Assert.isTrue(beginPos != -1, new StringBuilder(" hql : ").append(hql).append(" must has a keyword 'from'").toString());
		return hql.substring(beginPos);
	} 
	
	private  String removeOrders(String hql){

		Assert.hasText(hql);
		// The pattern matches "order by" and everything after it to the end of the string, so
		// trailing text goes with it.
		Pattern p=Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*",Pattern.CASE_INSENSITIVE);
		Matcher m=p.matcher(hql);
		return m.replaceAll("");
	}
	
	private  String appendRowid(String hql){

		Assert.hasText(hql);
		Pattern p=Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*",Pattern.CASE_INSENSITIVE);
		Matcher m=p.matcher(hql);
		StringBuffer sb= new StringBuffer();
		if(m.find()){
			String orderby = m.group().trim();
			String rowid = "rowid";
			if(orderby.indexOf(".") != -1){
				orderby = orderby.substring((orderby.lastIndexOf(" ")),orderby.length()).trim();
				System.out.println(orderby); 
				String alias = orderby.split(",")[0];
				alias = alias.substring(0,alias.lastIndexOf("."));
				rowid = new StringBuilder(alias).append(".").append(rowid).toString();
			}
			sb.append(hql).insert(m.end(), new StringBuilder(",").append(rowid).toString());
			return sb.toString();
		}else{
			return hql;
		}
	}
	
	private  String addGroupby(String hql){

		Assert.hasText(hql);
		Pattern p=Pattern.compile("group\\s*by\\s",Pattern.CASE_INSENSITIVE);
		Matcher m=p.matcher(hql);
		StringBuffer sb= new StringBuffer();
		if(m.find()){
			// Example: "from t group by a" becomes " from (select a from t group by a )
			// aliastable", so the count is taken over the grouped rows.
			sb.append(" from (select ").append(hql.substring(m.end(),hql.length())).append(" ").append(hql).append(" )  aliastable");
			return sb.toString();
		}else{
			return hql;
		}
	}
	  

	
	/**
	 * @return 当前所在页面
	 */
	public  long getCurrentPage(){ 
		return currentPage;
	} 
	
	public  void setCurrentPage(long currentPage){ 
		this.currentPage = currentPage;
	}
	/**
	 * @return the numPerPage
	 */
	public  long getNumPerPage() { 
		return numPerPage;
	}
	/**
	 * @param numPerPage the numPerPage to set
	 */
	public  void setNumPerPage(long numPerPage) { 
		this.numPerPage = numPerPage;
	}
	/**
	 * @return the totalPages
	 */
	public  long getTotalPages() {
		return totalPages;
	}
	
	/**
	 * This is a ceiling division: 25 rows at 10 per page gives 3 pages, 20 rows gives 2, and 0
	 * rows gives 0.
	 */
	private  void setTotalPages() {

		if (totalRows % numPerPage == 0)
			totalPages = totalRows / numPerPage;
		else
			totalPages = totalRows / numPerPage + 1;
	}
	/**
	 * @return the totalRows
	 */
	public  long getTotalRows() {
		return totalRows;
	}
	/**
	 * @param totalRows the totalRows to set
	 */
	public  void setTotalRows(long totalRows) {
		this.totalRows = totalRows;
	}
	/**
	 * @return the startIndex
	 */
	public  long getStartIndex() { 
		return startIndex;
	}
	
	public  void setStartIndex() {
		this.startIndex = ((this.currentPage -1) * this.numPerPage);
	}
	/**
	 * @return the lastIndex
	 */
	public  long getLastIndex() {
		return lastIndex;
	}
	
	/**
	 * With fewer rows than one page, lastIndex is the row count; with 0 rows it is 0, which yields
	 * an empty page. On a full page it is currentPage times numPerPage, and on a partial last page
	 * it is totalRows.
	 */
	private  void setLastIndex() { 
		if(this.totalRows < this.numPerPage){

			this.lastIndex = this.totalRows;
		}else if((this.totalRows % this.numPerPage == 0) || (this.totalRows % this.numPerPage != 0 && this.currentPage < this.totalPages)){

			this.lastIndex = (this.currentPage * this.numPerPage);
		}else if(this.totalRows % this.numPerPage != 0 && this.currentPage == this.totalPages){//最后一页 

			this.lastIndex = this.totalRows;
		}
	}
	public  JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	
}
