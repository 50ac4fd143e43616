package cn.valrotor.cloudquery.protocol.task.enumeration;

/**
 * Description: 导出菜单sql, 包含数据和结构 | 结构
 */
public enum MenuDumpType {

    /**
     * Dumps the table rows together with the structure.
     */
    DUMPDATAANDSTRUCTURE,

    /**
     * Dumps the structure only, with no row data.
     */
    DUMPSTRUCTURE
}
