/*
 * Node details: connection type, name, type, child flag, child count and child type, plus an
 * open-ended option map. Options are added one at a time through setOption, under the fixed
 * "creator" key through setCreator, or in bulk through mergeDetailsOption. All three write into
 * the same DetailsOptionInfo, so later writes to the same key win.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

import java.util.Map;

public class NodeDetailInfo {
    private String connectionType;
    /**
     * 节点名称
     */
    private String nodeName;
    /**
     * 节点类型
     */
    private String nodeType;


    /**
     * 节点是否有子节点
     */
    private boolean hasChild;

    /**
     * 子节点个数
     */
    private Integer childCount;

    /**
     * 子节点类型
     */
    private String childType;

    /**
     * The map key that setCreator writes under; it is package-private, so classes in this package
     * can read the same key back.
     */
    final static String CREATOR = "creator";

    /**
     * Created eagerly so that setOption works on a new instance. Replacing the map with null
     * through setNodeOptionInfo makes setOption, setCreator and mergeDetailsOption throw
     * NullPointerException.
     */
    private DetailsOptionInfo nodeOptionInfo = new DetailsOptionInfo();

    public void setOption(String key, Object value) {
        this.nodeOptionInfo.put(key, value);
    }

    public void setCreator(String creator) {
        this.setOption(CREATOR, creator);
    }

    /**
     * Copies every entry and overwrites keys that already exist. For example, with creator=a
     * already present, merging {creator=b, size=3} gives creator=b, with size added after the
     * existing keys. A null argument throws NullPointerException.
     */
    public void mergeDetailsOption(DetailsOptionInfo optionInfo) {
        for (Map.Entry<String, Object> entry : optionInfo.entrySet()) {
            this.nodeOptionInfo.put(entry.getKey(), entry.getValue());
        }
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public String getChildType() {
        return childType;
    }

    public DetailsOptionInfo getNodeOptionInfo() {
        return nodeOptionInfo;
    }

    public NodeDetailInfo setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    public NodeDetailInfo setNodeName(final String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public NodeDetailInfo setNodeType(final String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    public NodeDetailInfo setHasChild(final boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }

    public NodeDetailInfo setChildCount(final Integer childCount) {
        this.childCount = childCount;
        return this;
    }

    public NodeDetailInfo setChildType(final String childType) {
        this.childType = childType;
        return this;
    }

    public NodeDetailInfo setNodeOptionInfo(final DetailsOptionInfo nodeOptionInfo) {
        this.nodeOptionInfo = nodeOptionInfo;
        return this;
    }
}
