/*
 * Handles menu actions for database nodes in the navigation tree by routing each action through
 * the DataBundle passed on every call. Create, delete and both dump variants go to the bundle's
 * menu executor factory, and the creation form comes from its tool loader. No state is kept
 * besides the logger, so one instance can serve any bundle.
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

public class DatabaseStrategy implements NodeMenuStrategy {

    private static final Logger log = LoggerFactory.getLogger(DatabaseStrategy.class);

    /**
     * Returns the executor's boolean unchanged; no check on the node is made here first.
     */
    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().deleteDataBase(internalNodeMenu);
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle, UserInputs userInputs) {
        return dataBundle.getMenuExecutorFactory().createDataBase(userInputs);
    }

    /**
     * Runs no query: each call returns the same fixed message string, whatever node is passed.
     */
    @Override
    public String openNode(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return " database do not open ,so error" ;
    }

    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        return  dataBundle.getToolLoader().getDataBaseForm();
    }

    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().dumpDataBaseStructure(internalNodeMenu);
    }

    /**
     * Changes nothing; it only logs at info level that this node does not support renaming.
     */
    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
            log.info("当前节点不支持重命名");
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return  dataBundle.getMenuExecutorFactory().dumpDataBaseDataAndStructure(internalNodeMenu);
    }



}
