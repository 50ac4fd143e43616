/*
 * Holds one foreign key definition as plain strings: the constraint name, the local columns, the
 * referenced schema, table and columns, and the delete and update actions. Every setter returns
 * the same instance, so a whole definition can be built in one chained expression and then placed
 * in a CreateForeignKeyForm. No field is checked or given a default here, so any field left unset
 * stays null.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.ddl;

/**
 * @decription: 外键
 */
public class ForeignKeyInfo {
    /** 外键约束名 */
    private String name;
    /** 外键字段名，以逗号分隔 */
    private String columnNames;
    /** 参照的数据库名 */
    private String referencedSchemaName;
    /** 参照的数据表名 */
    private String referencedTableName;
    /** 参照的字段名，以逗号分隔 */
    private String referencedColumnNames;
    /**
     * 当父表中某条记录要删除时所要执行的操作。
     * 解释：
     * CASCADE：级连，即同时删除存在外键关系的记录；
     * SET DEFAULT：设置为默认值；（外键对应的字段也要有默认值）
     * SET NULL：设置为空，使用的时候外键字段不能有 [NOT NULL] 约束；
     * RESTRICT：不允许执行操作；
     * NO ACTION：不允许执行操作；
     */
    private String onDelete;
    /**
     * 当父表中某条记录字段值要更新时所要执行的操作。
     */
    private String onUpdate;

    public String getName() {
        return name;
    }

    public String getColumnNames() {
        return columnNames;
    }

    public String getReferencedSchemaName() {
        return referencedSchemaName;
    }

    public String getReferencedTableName() {
        return referencedTableName;
    }

    public String getReferencedColumnNames() {
        return referencedColumnNames;
    }

    public String getOnDelete() {
        return onDelete;
    }

    public String getOnUpdate() {
        return onUpdate;
    }

    /**
     * Setters return this instead of void so calls chain, for example new
     * ForeignKeyInfo().setName(n).setColumnNames(c).setReferencedTableName(t).
     */
    public ForeignKeyInfo setName(String name) {
        this.name = name;
        return this;
    }

    public ForeignKeyInfo setColumnNames(String columnNames) {
        this.columnNames = columnNames;
        return this;
    }

    public ForeignKeyInfo setReferencedSchemaName(String referencedSchemaName) {
        this.referencedSchemaName = referencedSchemaName;
        return this;
    }

    public ForeignKeyInfo setReferencedTableName(String referencedTableName) {
        this.referencedTableName = referencedTableName;
        return this;
    }

    public ForeignKeyInfo setReferencedColumnNames(String referencedColumnNames) {
        this.referencedColumnNames = referencedColumnNames;
        return this;
    }

    /**
     * The action is stored exactly as given and is not checked against the listed keywords, so a
     * misspelled value or a different letter case is passed on unchanged.
     */
    public ForeignKeyInfo setOnDelete(String onDelete) {
        this.onDelete = onDelete;
        return this;
    }

    /**
     * Takes the same action keywords as onDelete, and is likewise stored without any check.
     */
    public ForeignKeyInfo setOnUpdate(String onUpdate) {
        this.onUpdate = onUpdate;
        return this;
    }
}
