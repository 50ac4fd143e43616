/*
 * Handles menu actions for view nodes. Delete, create and open go to the DataBundle's menu
 * executor factory, with open using the view-specific call, while form loading returns null and
 * both dumps return new empty lists.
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

public class ViewStrategy implements NodeMenuStrategy {
    private static final Logger log = LoggerFactory.getLogger(ViewStrategy.class);

    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle,InternalNodeMenu internalNodeMenu) {

        return dataBundle.getMenuExecutorFactory().deleteView(internalNodeMenu);
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle,UserInputs userInputs ) {
        return dataBundle.getMenuExecutorFactory().createView(userInputs);
    }

    /**
     * Calls openView, unlike RedisKeyStrategy, which reuses openTable.
     */
    @Override
    public String openNode(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().openView(internalNodeMenu);
    }

    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        return null;
    }

    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        // A view dump yields zero statements; dumpDataAndStructure below also returns a new empty
        // list.
        return new ArrayList<>();
    }

    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        // Only an info log that renaming is unsupported; the view is left unchanged.
        log.info("当前节点不支持重命名");
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }


}
