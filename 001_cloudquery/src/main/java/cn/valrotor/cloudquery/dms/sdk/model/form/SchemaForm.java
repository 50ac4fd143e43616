/*
 * Describes the inputs for a new schema: a required name, an optional owner pick and an optional
 * free-text description. Each is tagged with FormItemInfo at orders 103 to 105, just after the
 * database form's 100 to 102. Setters return this for chaining.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import cn.valrotor.cloudquery.dms.sdk.annotation.FormItemInfo;
import cn.valrotor.cloudquery.dms.sdk.enumcode.FormType;

import java.util.ArrayList;

public class SchemaForm {

    @FormItemInfo(label = "模式名", field = "name", required = true, formOrder = 103)
    private String name;

    /**
     * The owner field sets no input type but still carries the ArrayList class as options.
     */
    @FormItemInfo(label = "模式拥有者", field = "owner", options = ArrayList.class, required = false, formOrder = 104)
    private String owner;

    @FormItemInfo(label = "描述", field = "description", required = false, formOrder = 105, type = FormType.TEXTAREA)
    private String description;

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getDescription() {
        return description;
    }

    public SchemaForm setName(final String name) {
        this.name = name;
        return this;
    }

    public SchemaForm setOwner(final String owner) {
        this.owner = owner;
        return this;
    }

    public SchemaForm setDescription(final String description) {
        this.description = description;
        return this;
    }
}
