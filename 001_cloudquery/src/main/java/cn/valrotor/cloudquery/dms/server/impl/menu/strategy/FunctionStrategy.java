/*
 * Handles menu actions for function nodes by passing delete, create and open to the DataBundle's
 * menu executor factory, while form loading and both dumps answer locally. Open differs from most
 * other strategies by handing over only the node's path, not the whole node.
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

public class FunctionStrategy implements NodeMenuStrategy {
    private static final Logger log = LoggerFactory.getLogger(FunctionStrategy.class);

    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().deleteFunction(internalNodeMenu);

    }

    @Override
    public String createNodeMenu(DataBundle dataBundle, UserInputs userInputs) {
        return dataBundle.getMenuExecutorFactory().createFunction(userInputs);
    }

    /**
     * Calls internalNodeMenu.getNodePath() directly, so a null node throws NullPointerException
     * here before the executor is reached.
     */
    @Override
    public String openNode(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().openFunction(internalNodeMenu.getNodePath());
    }

    /**
     * Returns null, so no creation form is offered for function nodes.
     */
    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        return null;
    }

    /**
     * Returns a new empty list, so a function dump yields zero statements; dumpDataAndStructure
     * below behaves the same way.
     */
    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }

    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        log.info("当前节点不支持重命名") ;
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }


}
