/*
 * Describes the inputs for a new database: a required name plus optional character set and
 * collation picks, each tagged with FormItemInfo. Its order values start at 100, and each setter
 * returns this so calls can be chained.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import cn.valrotor.cloudquery.dms.sdk.annotation.FormItemInfo;
import cn.valrotor.cloudquery.dms.sdk.enumcode.FormType;

import java.util.ArrayList;

public class DatabaseForm {

    @FormItemInfo(label = "数据库名", field = "name", required = true, formOrder = 100)
    private String name;

    /**
     * Both select fields carry only the ArrayList class as options, not the choices themselves.
     */
    @FormItemInfo(label = "字符集", field = "character", type = FormType.SELECT, options = ArrayList.class, formOrder = 101)
    private String character;

    @FormItemInfo(label = "排序规则", field = "collation", type = FormType.SELECT, options = ArrayList.class, formOrder = 102)
    private String collation;

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getCollation() {
        return collation;
    }

    public DatabaseForm setName(final String name) {
        this.name = name;
        return this;
    }

    public DatabaseForm setCharacter(final String character) {
        this.character = character;
        return this;
    }

    public DatabaseForm setCollation(final String collation) {
        this.collation = collation;
        return this;
    }
}
