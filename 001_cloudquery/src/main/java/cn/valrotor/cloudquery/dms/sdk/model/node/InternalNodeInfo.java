/*
 * Extends the shared node fields with a description, an Oracle user name, a group id and the set
 * of accessible child nodes. The accessible set starts as the shared
 * DmsSdkConstant.OWNER_VALID_NODE until setAccessibleNode replaces it. toString appends only the
 * description to the base text.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;
import cn.valrotor.cloudquery.dms.sdk.constant.DmsSdkConstant;

import java.util.Set;

public class InternalNodeInfo extends InternalNodeBase {
    /**
     * 节点描述
     */
    private String nodeDescription;

    private String oracleUser;


    /**
     * A Long wrapper, so an absent group is null rather than 0.
     */
    private Long groupId;


    /**
     * 有效子节点
     */
    private Set<ValidNodeResponse> AccessibleNode = DmsSdkConstant.OWNER_VALID_NODE;

    public InternalNodeInfo() {

    }

    @Override
    public String toString() {
        // Produces the base text followed by "(nodeDescription:<value>;nodeIconName:)". No value
        // follows nodeIconName, and oracleUser, groupId and the accessible set are not printed.
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append("(nodeDescription:").append(this.nodeDescription);
        builder.append(";nodeIconName:").append(")");
        return builder.toString();
    }

    public String getNodeDescription() {
        return nodeDescription;
    }

    public String getOracleUser() {
        return oracleUser;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Set<ValidNodeResponse> getAccessibleNode() {
        return AccessibleNode;
    }

    public InternalNodeInfo setNodeDescription(final String nodeDescription) {
        this.nodeDescription = nodeDescription;
        return this;
    }

    public InternalNodeInfo setOracleUser(final String oracleUser) {
        this.oracleUser = oracleUser;
        return this;
    }

    public InternalNodeInfo setGroupId(final Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public InternalNodeInfo setAccessibleNode(final Set<ValidNodeResponse> AccessibleNode) {
        this.AccessibleNode = AccessibleNode;
        return this;
    }
}
