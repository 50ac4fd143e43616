/*
 * Enum of two connection visibility values, each holding a display description returned by
 * getDesc.
 */
package cn.valrotor.cloudquery.protocol.user.enumerate;

public enum ConnectionStatus {
    PUBLIC("公开"),
    PRIVATE("私有");

    private String desc;
    ConnectionStatus(final String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
