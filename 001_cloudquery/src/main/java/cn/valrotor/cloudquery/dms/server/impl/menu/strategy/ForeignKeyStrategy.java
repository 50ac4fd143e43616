/*
 * Handles menu actions for foreign key nodes. Only delete and create reach the DataBundle's menu
 * executor factory, while the other actions answer locally without touching the bundle.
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

public class ForeignKeyStrategy implements NodeMenuStrategy {
    private static final Logger log = LoggerFactory.getLogger(ForeignKeyStrategy.class);

    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().deleteForeignKey(internalNodeMenu);
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle,UserInputs userInputs) {
        return dataBundle.getMenuExecutorFactory().createForeignKey(userInputs);
    }

    /**
     * Returns null rather than a result, so callers must handle null for foreign key nodes;
     * loadNodeForm below does the same.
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
     * Each call builds a new empty list, so a foreign key dump yields zero statements and callers
     * get a fresh mutable list every time.
     */
    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }

    /**
     * Only logs at info level that renaming is not supported; the node is left unchanged.
     */
    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        log.info("当前节点不支持重命名");
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }


}
