/*
 * Pairs a form input kind with an untyped starting value; both setters return this for chaining,
 * and each field stays null until it is set.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import cn.valrotor.cloudquery.dms.sdk.enumcode.FormType;

public class FormInitialValue {

    private FormType type;

    private Object initValue;

    public FormType getType() {
        return type;
    }

    public Object getInitValue() {
        return initValue;
    }

    public FormInitialValue setType(final FormType type) {
        this.type = type;
        return this;
    }

    public FormInitialValue setInitValue(final Object initValue) {
        this.initValue = initValue;
        return this;
    }
}
