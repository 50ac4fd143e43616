/*
 * Handles menu actions for Redis key nodes. Delete and create do nothing here, while opening goes
 * through the DataBundle's menu executor factory in two ways. openNode reuses the table opener and
 * returns a String, whereas the extra openRedisKey method returns an ExecuteResultData from the
 * NoSQL key opener.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu.strategy;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisKeyStrategy implements NodeMenuStrategy {
    private static final Logger log = LoggerFactory.getLogger(RedisKeyStrategy.class);



    /**
     * Always returns false without calling the executor, so a delete request reports that nothing
     * was deleted.
     */
    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return false;
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle, UserInputs userInputs) {
        return null;
    }

    /**
     * Uses openTable, the same call TableStrategy makes, so the string result comes from the table
     * handling path.
     */
    @Override
    public String openNode(DataBundle dataBundle,InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().openTable(internalNodeMenu);
    }

    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        return null;
    }

    /**
     * Not declared on the interface, so callers must hold a RedisKeyStrategy rather than a
     * NodeMenuStrategy to reach it.
     */
    public ExecuteResultData openRedisKey(DataBundle dataBundle,InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().openNoSqlKey(internalNodeMenu);
    }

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
