/*
 * Builds a form description from a class by turning each field annotated with FormItemInfo into a
 * FormItem, then sorting the items.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.dms.sdk.annotation.FormItemInfo;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.form.FormItem;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.reflect.FieldUtils;

public class FormBuilder {

    /**
     * 方法描述：获取表单所有字段
     */
    public static Form build(Class clazz) {
        //找出该类中所有被@FormItemInfo注解的字段
        List<Field> fields = FieldUtils.getFieldsListWithAnnotation(clazz, FormItemInfo.class);
        Form form = new Form();
        // FieldUtils.getFieldsListWithAnnotation includes fields inherited from superclasses, so
        // annotated fields of a base class also become items.
        fields.forEach(field -> {
            //获取表单属性
            FormItemInfo info = field.getAnnotation(FormItemInfo.class);
            FormItem formItem = addFormItem(info);
            form.appendItem(formItem);
        });
        // Items are appended in field order and only then sorted, so the final order comes from
        // FormItem's natural ordering rather than from field declaration.
        Collections.sort(form);
        return form;
    }

    private static FormItem addFormItem(FormItemInfo info) {
        FormItem formItem = new FormItem();
        try {
            // Boolean.class in options marks a field with no options and becomes Boolean.FALSE;
            // any other class is instantiated through its no-argument constructor, and a failure
            // there surfaces as a DataBaseException.
            formItem.setLabel(info.label())
                    .setField(info.field())
                    .setRequired(info.required())
                    .setSuffix(info.suffix())
                    .setType(info.type().getType())
                    .setValue(info.type().getValue())
                    .setOrder(info.formOrder())
                    .setOptions(info.options().equals(Boolean.class) ? Boolean.FALSE : info.options().newInstance())
                    .setHide(info.hide());
            return formItem;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataBaseException("获取数据源表单异常" + e);
        }
    }

}
