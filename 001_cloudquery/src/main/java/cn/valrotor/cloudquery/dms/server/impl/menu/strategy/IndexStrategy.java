/*
 * Handles menu actions for index nodes. Delete and create go to the DataBundle's menu executor
 * factory, while open, form loading and both dumps return null or a new empty list without using
 * the bundle.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu.strategy;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexStrategy implements NodeMenuStrategy {
    private static final Logger log = LoggerFactory.getLogger(IndexStrategy.class);

    /**
     * The result is whatever the executor's deleteIndex reports; this method adds no meaning of
     * its own to true or false.
     */
    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().deleteIndex(internalNodeMenu);
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle,UserInputs userInputs) {
        return dataBundle.getMenuExecutorFactory().createIndex(userInputs);
    }

    /**
     * Both openNode and loadNodeForm return null for index nodes, so callers need a null check.
     */
    @Override
    public String openNode(DataBundle dataBundle,InternalNodeMenu internalNodeMenu) {
        return null;
    }

    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        return null;
    }

    /**
     * A fresh empty list on each call, meaning an index dump yields zero statements.
     */
    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }

    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        log.info("当前节点不支持重命名");
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }


}
