-- 表、字段元数据：JdbcGenericDao.getMajorkey、getFieldByTableName、getFields、fieldIntersection使用
create table mcsys_db_table (
	table_id number(10) primary key,
	table_name varchar2(100) not null
);

create table mcsys_db_field (
	field_id number(10) primary key,
	field_name varchar2(100) not null
);

-- 表与字段的关系，key_type为'PK'的字段是主键
create table mcsys_db_tablist (
	table_id number(10) not null references mcsys_db_table (table_id),
	field_id number(10) not null references mcsys_db_field (field_id),
	key_type varchar2(10),
	seq_no number(10),
	field_title varchar2(200),
	primary key (table_id, field_id)
);
