/*
 * Adds an owner to the shared table information, with a setter that returns this for chaining.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dms.sdk.model.menu.table.TableInfo;

public class OracleTableInfo extends TableInfo {

    private String owner;

    public OracleTableInfo setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public String getOwner() {
        return owner;
    }
}
