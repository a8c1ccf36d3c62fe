/*
 * Hibernate result transformer that turns each row into a map keyed by column alias. When the
 * injected TransformerPropertity lists properties to encrypt, each listed value is stored as an
 * AES-encrypted string under a prefixed, capitalized key. The plain value is kept only if the
 * property also appears in keepPropertitys. Clob values are read fully into strings before they
 * are stored.
 */
package com.nordador.modules.transformer;

import com.nordador.modules.exceptions.MessageException;
import com.nordador.modules.utils.encrypt.Cryptos;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.transform.BasicTransformerAdapter;

/**
 * 
 * @Description 可用于对于加密属性进行别名加密
 * 			<br><li>TransformerPropertity对象需要注入
 * 			<br><li>TransformerPropertity.keepPropertitys可为null,如果keepPropertity非空，keepPropertity属性对应值是否加密取决于是否在TransformerPropertity.codePropertitys里面
 */
public class AliasToEntityMapCodeResultTransformer extends BasicTransformerAdapter implements Serializable{
    private static Logger logger = Logger.getLogger(AliasToEntityMapCodeResultTransformer.class);
    /**
     * 必须注入
     * codePropertitys,keepPropertitys,codePrefix
     */
    private TransformerPropertity transformerPropertity;
    /**
     * 加密设置不同的调用方各自创建实例，不共用INSTANCE的设置
     */
    public AliasToEntityMapCodeResultTransformer(){}
 
    /**
     * This shared instance starts with no TransformerPropertity, so transformTuple on it throws
     * until one is set, and a value set on it applies to every user of it.
     */
    public static final AliasToEntityMapCodeResultTransformer INSTANCE = new AliasToEntityMapCodeResultTransformer();
 
    /**
     * tuple and aliases are parallel arrays. A column with a null alias is left out of the map.
     */
    public Object transformTuple(Object[] tuple, String[] aliases) {
    	//必须注入TransformerPropertity
    	if(transformerPropertity == null){
    		throw new MessageException("使用AliasToEntityMapCodeResultTransformer，请注入TransformerPropertity对象;");
    	}
        Map result = new HashMap(tuple.length);
        for ( int i=0; i<tuple.length; i++ ) {
            String alias = aliases[i];
            if (alias!=null) {
            	// Once any encrypted properties are configured, every value goes through
            	// tupleToString, so numbers become strings and null becomes "". Otherwise values
            	// keep their types and only Clobs are converted.
            	if(ArrayUtils.isNotEmpty(this.getTransformerPropertity().getCodePropertitys())){
            		try {
						codePropertity(result,transformerPropertity,tuple[i],alias);
					} catch (SQLException e) {
						logger.error(" SQLMAP转换时SQL异常;");
					} catch (IOException e) {
						logger.error(" SQLMAP转换时IO异常;");
					}
            	}else{
            		try {
        				Object val = tuple[i];
        				if(tuple[i]!=null && tuple[i] instanceof Clob){
        					val = tupleToString(tuple[i]);
        				}
            			result.put(alias, val);
					} catch (SQLException e) {
						logger.error(" SQLMAP转换时SQL异常;");
					} catch (IOException e) {
						logger.error(" SQLMAP转换时IO异常;");
					}
            	}
            }
        }
        return result;
    }
    //加密属性
    private void codePropertity(Map result,TransformerPropertity transformerPropertity,Object tuple,String alias) throws SQLException, IOException{
    	//需加密的属性
    	String[] nowCodePropertity = this.getTransformerPropertity().getCodePropertitys();
    	String[] keepCodePropertity = this.getTransformerPropertity().getKeepPropertitys();
    	String prefix = this.getTransformerPropertity().getCodePrefix();
    	// Example: with prefix "code", alias "hosUserName" is stored as "codeHosUserName".
    	// ArrayUtils.contains on a null keep array returns false, so the plain value is dropped.
    	if(ArrayUtils.contains(nowCodePropertity, alias)){
			result.put(new StringBuilder(prefix).append(StringUtils.capitalize(alias)).toString(),
					new Cryptos().aesEncrypt(tupleToString(tuple)));
			if( ArrayUtils.contains(keepCodePropertity, alias)){
				result.put(alias, tupleToString(tuple));
			}
		}else{
			result.put(alias,tupleToString(tuple));
		}
    }
    /**
     * Returns "" for null and Clob text for a Clob; any other value gives its toString.
     */
    private String tupleToString(Object tuple)  throws SQLException, IOException{
    	String returnStr = "";
    	if(tuple instanceof Clob){
    		returnStr = clobToString((Clob)tuple);
    	}else{
    		returnStr = tuple==null?"":tuple.toString();
    	}
    	return returnStr;
    }
    private boolean keepPropertityValidate(String[] nowCodePropertity,String[] keepCodePropertity){
    	return false;
    }
    /**
     * The buffer is sized from clob.length(), which is cast to int.
     */
    private String clobToString(Clob clob) throws SQLException, IOException {  
    	Reader inStreamDoc = clob.getCharacterStream();  
    	char[] tempDoc = new char[(int) clob.length()];  
    	// 单次read可能读不满，循环读取直到读满或流结束
    	int offset = 0;
    	int count;
    	// A single read may return fewer characters than requested, so reads repeat. For a
    	// length-5 Clob read as 3 and then 2 characters, offset reaches 5. Only the characters
    	// actually read go into the result.
    	while (offset < tempDoc.length && (count = inStreamDoc.read(tempDoc, offset, tempDoc.length - offset)) != -1) {
    		offset += count;
    	}
    	inStreamDoc.close();  
    	return new String(tempDoc, 0, offset);  
	 }  
    /**
     * On deserialization the shared INSTANCE takes the place of the read object, so the result
     * carries INSTANCE's TransformerPropertity.
     */
    private Object readResolve() {
        return INSTANCE;
    }
	public TransformerPropertity getTransformerPropertity() {
		return transformerPropertity;
	}
	public void setTransformerPropertity(TransformerPropertity transformerPropertity) {
		this.transformerPropertity = transformerPropertity;
	}
    
}
