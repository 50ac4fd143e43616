/*
 * Lists the menu operations that a node type's strategy implements: open, create, rename, delete,
 * load form and dump. Each operation receives the DataBundle. NodeMenuStrategyRegister creates
 * implementations by class name and selects one by node type.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;

public interface NodeMenuStrategy {
    boolean deleteNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu);

    String createNodeMenu(DataBundle dataBundle, UserInputs inputs);

    String openNode(DataBundle dataBundle, InternalNodeMenu internalNodeMenu);

    Form loadNodeForm(DataBundle dataBundle);

    List<String> dumpStructure(DataBundle dataBundle, InternalNodeMenu internalNodeMenu);

    void renameNodeMenu(DataBundle dataBundle, InternalNodeMenu internalNodeMenu);

    List<String> dumpDataAndStructure(DataBundle dataBundle, InternalNodeMenu node);
}
