/*
 * A list of form items that takes new entries only through appendItem, which returns the form so
 * calls can be chained.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import java.util.ArrayList;

public class Form extends ArrayList<FormItem> {

    public Form appendItem(FormItem formItem) {
        super.add(formItem);
        return this;
    }

    @Override
    public boolean add(FormItem formItem) {
        throw new IllegalStateException("please use addFormItem object add value");
    }
}
