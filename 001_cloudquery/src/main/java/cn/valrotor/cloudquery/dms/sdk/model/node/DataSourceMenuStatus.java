/*
 * Twelve nullable Boolean flags covering dump, create and edit actions on databases, schemas,
 * tables, views and functions, each with a plain getter and a void setter. Because the fields are
 * Boolean wrappers, an unset flag is null rather than false, so a caller must treat three states.
 * The fields are protected, so subclasses can read and write them directly without the accessors.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

public class DataSourceMenuStatus {

    /**
     * Every flag defaults to null; unboxing an unset flag into a primitive boolean throws
     * NullPointerException, so compare with Boolean.TRUE.equals(...) when a flag may be unset.
     */
    protected Boolean dumpDataAndStructure;

    protected Boolean dumpStructure;

    protected Boolean createDataBase;

    protected Boolean editDataBase;

    protected Boolean createSchema;

    protected Boolean editSchema;

    protected Boolean createTable;

    protected Boolean editTable;

    protected Boolean createView;

    protected Boolean editView;

    protected Boolean createFunction;

    protected Boolean editFunction;

    /**
     * Leaves all twelve flags null; nothing here marks any action as allowed or denied.
     */
    public DataSourceMenuStatus() {

    }

    public Boolean getDumpDataAndStructure() {
        return dumpDataAndStructure;
    }

    public Boolean getDumpStructure() {
        return dumpStructure;
    }

    public Boolean getCreateDataBase() {
        return createDataBase;
    }

    public Boolean getEditDataBase() {
        return editDataBase;
    }

    public Boolean getCreateSchema() {
        return createSchema;
    }

    public Boolean getEditSchema() {
        return editSchema;
    }

    public Boolean getCreateTable() {
        return createTable;
    }

    public Boolean getEditTable() {
        return editTable;
    }

    public Boolean getCreateView() {
        return createView;
    }

    public Boolean getEditView() {
        return editView;
    }

    public Boolean getCreateFunction() {
        return createFunction;
    }

    public Boolean getEditFunction() {
        return editFunction;
    }

    /**
     * Setters return void, unlike the chaining setters of the node classes, so calls cannot be
     * chained; null is accepted and restores the unset state.
     */
    public void setDumpDataAndStructure(final Boolean dumpDataAndStructure) {
        this.dumpDataAndStructure = dumpDataAndStructure;
    }

    public void setDumpStructure(final Boolean dumpStructure) {
        this.dumpStructure = dumpStructure;
    }

    public void setCreateDataBase(final Boolean createDataBase) {
        this.createDataBase = createDataBase;
    }

    public void setEditDataBase(final Boolean editDataBase) {
        this.editDataBase = editDataBase;
    }

    public void setCreateSchema(final Boolean createSchema) {
        this.createSchema = createSchema;
    }

    public void setEditSchema(final Boolean editSchema) {
        this.editSchema = editSchema;
    }

    public void setCreateTable(final Boolean createTable) {
        this.createTable = createTable;
    }

    public void setEditTable(final Boolean editTable) {
        this.editTable = editTable;
    }

    public void setCreateView(final Boolean createView) {
        this.createView = createView;
    }

    public void setEditView(final Boolean editView) {
        this.editView = editView;
    }

    public void setCreateFunction(final Boolean createFunction) {
        this.createFunction = createFunction;
    }

    public void setEditFunction(final Boolean editFunction) {
        this.editFunction = editFunction;
    }
}
