/*
 * Handles menu actions for schema nodes the way DatabaseStrategy does for databases. Create,
 * delete and both dumps go to the DataBundle's menu executor factory through their schema
 * variants, and the creation form comes from the bundle's tool loader.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu.strategy;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemaStrategy implements NodeMenuStrategy {

    private static final Logger log = LoggerFactory.getLogger(SchemaStrategy.class);

    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().deleteSchema(internalNodeMenu);
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle, UserInputs userInputs) {
        return dataBundle.getMenuExecutorFactory().createSchema(userInputs);
    }

    /**
     * Returns null, so opening a schema node gives callers no result to show.
     */
    @Override
    public String openNode(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return null;
    }

    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        return dataBundle.getToolLoader().getSchemaForm() ;
    }

    /**
     * dumpStructure returns only the structure output, while dumpDataAndStructure below returns
     * the combined output; both lists come straight from the executor.
     */
    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().dumpSchemaStructure(internalNodeMenu);
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().dumpSchemaDataAndStructure(internalNodeMenu);
    }

    /**
     * Logs at info level that renaming is unsupported and changes nothing.
     */
    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        log.info("当前节点不支持重命名");
    }
}
