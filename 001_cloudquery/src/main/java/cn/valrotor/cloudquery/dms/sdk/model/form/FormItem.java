/*
 * Carries one form entry: label, field key, required flag, suffix text, input type as a string,
 * value, options, position, an optional nested table and a hide flag. Items compare by order
 * alone, so sorting a list of them puts lower order values first. Setters return the same item for
 * chaining. Options, value and table are untyped Objects, so their shape depends on whoever fills
 * them.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import org.jetbrains.annotations.NotNull;

public class FormItem implements Comparable{

    private String label;
    private String field;
    private boolean required;
    private String suffix;
    private String type;
    private Object value;

    private Object options;

    private int order;
    /**form中嵌套的table数据*/
    private Object table;
    /**是否隐藏当前字段*/
    private boolean hide;
    @Override
    public int compareTo(@NotNull Object o) {
        // The cast throws a ClassCastException if o is not a FormItem.
        FormItem formItem = (FormItem)o;
        // Comparing with > and < instead of subtracting cannot overflow an int. For example,
        // orders 3 and 100 give -1 from the first item's side, and equal orders give 0, so a
        // stable sort keeps such items in their original order.
        if (this.getOrder() > formItem.getOrder()) {
            return 1;
        }
        if (this.getOrder() < formItem.getOrder()) {
            return -1;
        }
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public String getField() {
        return field;
    }

    public boolean isRequired() {
        return required;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public Object getOptions() {
        return options;
    }

    public int getOrder() {
        return order;
    }

    public Object getTable() {
        return table;
    }

    public boolean isHide() {
        return hide;
    }

    public FormItem setLabel(final String label) {
        this.label = label;
        return this;
    }

    public FormItem setField(final String field) {
        this.field = field;
        return this;
    }

    public FormItem setRequired(final boolean required) {
        this.required = required;
        return this;
    }

    public FormItem setSuffix(final String suffix) {
        this.suffix = suffix;
        return this;
    }

    public FormItem setType(final String type) {
        this.type = type;
        return this;
    }

    public FormItem setValue(final Object value) {
        this.value = value;
        return this;
    }

    public FormItem setOptions(final Object options) {
        this.options = options;
        return this;
    }

    public FormItem setOrder(final int order) {
        this.order = order;
        return this;
    }

    public FormItem setTable(final Object table) {
        this.table = table;
        return this;
    }

    public FormItem setHide(final boolean hide) {
        this.hide = hide;
        return this;
    }
}
