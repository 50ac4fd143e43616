/*
 * Contract for operations on directory-tree nodes. Node-based calls take the selected
 * InternalNodeMenu, while every create call takes the user's form entries as UserInputs and
 * returns a String. Every delete reports a boolean. Empty, truncate and rename return nothing, and
 * each dump returns a list of strings.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.dms.sdk.enumcode.NodeMenuOperatingEnum;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;

import java.util.List;

/**
 * 目录树操作
 */

public interface MenuExecutorFactory {

    /**
     * The other delete methods follow the same shape: a node in, a boolean out.
     */
    boolean deleteDataBase(InternalNodeMenu internalNodeMenu);

    boolean deleteTable(InternalNodeMenu internalNodeMenu);

    boolean deleteView(InternalNodeMenu internalNodeMenu);

    String openTable(InternalNodeMenu internalNodeMenu);

    String openView(InternalNodeMenu internalNodeMenu);

    boolean deleteFunction(InternalNodeMenu internalNodeMenu);

    String createDataBase(UserInputs userInputs);

    String createSchema(UserInputs userInputs);

    String createTable(UserInputs userInputs);

    String createFunction(UserInputs userInputs);

    boolean deleteForeignKey(InternalNodeMenu internalNodeMenu);

    String createForeignKey(UserInputs userInputs);

    boolean deleteIndex(InternalNodeMenu internalNodeMenu);

    String createIndex(UserInputs userInputs);

    String createView(UserInputs userInputs);

    /**
     * Unlike the other open calls, this one returns ExecuteResultData rather than a String.
     */
    ExecuteResultData openNoSqlKey(InternalNodeMenu nodeInfo);

    /**
     * Takes only the function name, not a node.
     */
    String openFunction(String functionName);

    /**
     * Takes the operation as a NodeMenuOperatingEnum value next to the node, instead of through a
     * dedicated method.
     */
    String nodeMenuOperating(InternalNodeMenu node, NodeMenuOperatingEnum operatingEnum);

    boolean deleteSchema(InternalNodeMenu nodeInfo);

    void emptyTable(InternalNodeMenu nodeInfo);

    void truncateTable(InternalNodeMenu nodeInfo);

    void renameTable(InternalNodeMenu nodeMenu);

    /**
     * The six dump methods vary by scope (database, schema or table) and by whether data is
     * included along with structure.
     */
    List<String> dumpDataBaseDataAndStructure(InternalNodeMenu nodeInfo);

    List<String> dumpSchemaDataAndStructure(InternalNodeMenu nodeInfo);

    List<String> dumpTableDataAndStructure(InternalNodeMenu nodeInfo);

    List<String> dumpTableStructure(InternalNodeMenu nodeInfo);

    List<String> dumpDataBaseStructure(InternalNodeMenu nodeInfo);

    List<String> dumpSchemaStructure(InternalNodeMenu nodeInfo);
}
