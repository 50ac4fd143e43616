package cn.valrotor.cloudquery.dms.sdk.model;

/**
 * One option of a form drop-down: the value sent back and the label shown.
 */
public class ConnectionFormLabel {
    private String value;
    private String label;

    public ConnectionFormLabel(final String value, final String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
