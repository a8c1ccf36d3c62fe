/*
 * Holds the settings that AliasToEntityMapCodeResultTransformer reads on each row: the key prefix,
 * which aliases to encrypt, and which of those to also keep in plain form.
 */
package com.nordador.modules.transformer;

/**
 * 
 * @Description  别名前缀，该前缀储存加密属性
 * 				<br><li>codePrefix
 * 				<br><li>codePropertitys
 * 				<br><li>keepPropertitys:是否不加密显示
 */
public class TransformerPropertity{
	/**
	 * The prefix defaults to "code", so it applies unless a caller replaces it.
	 */
	private String codePrefix = "code";
	private String[] codePropertitys;
	private String[] keepPropertitys;
	
	/**
	 * 别名转换加密后的SQLMAP属性变量前缀
	 * @Description
	 * @return 加密属性的别名前缀
	 * <br>注意:最终结果属性为变量加密之后的变量,增加一个前缀属性，前缀默认"code"，后缀即为原先变量首字母大写
	 */
	public String getCodePrefix() {
		return codePrefix;
	}


	public void setCodePrefix(String codePrefix) {
		this.codePrefix = codePrefix;
	}
	/**
	 * @Description 别名转换加密的SQLMAP属性注入处
	 * @return 作为SQLMAP属性转换加密数组
	 * <br>注意:由于转换后会附加code前缀
	 * <br>此处注入的属性应为未附加code之前的属性名,eg:codeHosUserName应注入为 hosUserName
	 * <br>keepPropertitys属性为crypt之后原属性在返回结果中是否保留的属性
	 */

	public String[] getCodePropertitys() {
		return codePropertitys;
	}


	public void setCodePropertitys(String[] codePropertitys) {
		this.codePropertitys = codePropertitys;
	}
	

	/**
	 * A property in this list is kept in plain form only if it is also in codePropertitys;
	 * anywhere else it has no effect.
	 */
	public String[] getKeepPropertitys() {
		return keepPropertitys;
	}


	public void setKeepPropertitys(String[] keepPropertitys) {
		this.keepPropertitys = keepPropertitys;
	}
	
}
