package com.nordador.modules.persistence;

import org.springframework.jdbc.core.ColumnMapRowMapper;

/**
 * 自定义表字段的行映射，调用方覆盖getColumnKey与getColumnValue返回自己的字段
 */
public class McColumnMapRowMapper extends ColumnMapRowMapper {

}
