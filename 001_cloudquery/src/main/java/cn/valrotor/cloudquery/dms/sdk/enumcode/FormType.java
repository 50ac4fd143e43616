package cn.valrotor.cloudquery.dms.sdk.enumcode;

import java.util.ArrayList;

/**
 * value is the default value for the control: an empty string for text-like types, false for
 * checkbox, a list for tag.
 */
public enum FormType {

    /**
     * 输入框 (str)
     */
    INPUT("input", ""),

    /**
     * 密码框 (str)
     */
    PASSWORD("password", ""),

    /**
     * 下拉框 (str)
     */
    SELECT("select", ""),

    /**
     * 单选框 (str)
     */
    RADIO("radio", ""),

    /**
     * 多选框 (bool)
     */
    CHECKBOX("checkbox", Boolean.FALSE),

    /**
     * 表格 (str)
     */
    TABLE("table", ""),

    /**
     * 文本域 (str)
     */
    TEXTAREA("textarea", ""),

    /**
     * 自定义
     */
    CUSTOM("custom", ""),

    /**
     * 标签 (list)
     */
    TAG("tag", new ArrayList<String>());

    /**
     * 表单类型
     */
    private String type;

    /**
     * 类型对应的值类型
     */
    private Object value;

    FormType(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
