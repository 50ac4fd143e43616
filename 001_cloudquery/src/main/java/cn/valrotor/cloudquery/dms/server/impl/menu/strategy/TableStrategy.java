/*
 * Handles menu actions for table nodes and is the only strategy here whose rename reaches the
 * executor. Every action except form loading is passed to the DataBundle's menu executor factory.
 * Create also logs the bundle's DM name and the user inputs as JSON before the executor runs.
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

public class TableStrategy implements NodeMenuStrategy {
    private static final Logger log = LoggerFactory.getLogger(TableStrategy.class);

    @Override
    public boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().deleteTable(internalNodeMenu);
    }

    @Override
    public String createNodeMenu(DataBundle dataBundle, UserInputs userInputs) {
        // The log runs before createTable, so the inputs are recorded even if creation then fails;
        // a null userInputs throws on toJson before anything is created.
        log.info("{} create table , info {}" ,
                dataBundle.getDmName() , userInputs.toJson());
        return dataBundle.getMenuExecutorFactory().createTable(userInputs);

    }

    @Override
    public String openNode(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().openTable(internalNodeMenu);
    }

    @Override
    public Form loadNodeForm(DataBundle dataBundle) {
        // Returns null, so no creation form is offered for tables.
        return null;
    }

    @Override
    public List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().dumpTableStructure(internalNodeMenu);
    }

    @Override
    public List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        return dataBundle.getMenuExecutorFactory().dumpTableDataAndStructure(internalNodeMenu);
    }

    @Override
    public void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu) {
        // Because the method is void, the executor's outcome from renameTable is not passed back
        // to the caller.
        dataBundle.getMenuExecutorFactory().renameTable(internalNodeMenu);
    }



}
