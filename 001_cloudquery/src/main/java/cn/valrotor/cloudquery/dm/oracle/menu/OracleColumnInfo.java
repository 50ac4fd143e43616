/*
 * Extends the shared column description with a unit and a precision, and hides the column length
 * for types that take none.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dm.oracle.constant.OracleConstant;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.ColumnInfo;

import org.springframework.util.ObjectUtils;

public class OracleColumnInfo extends ColumnInfo {

    private String unit;

    private Integer precision;

    @Override
    public Integer getColumnLength() {
        // 长度不为空且字段类型需要长度时才返回长度，否则返回空
        String columnType = getColumnType();
        Integer columnLength = super.getColumnLength();
        // ObjectUtils.isEmpty treats a null length as empty. Example: length 10 on a type listed
        // in NO_LENGTH_TYPE yields null, while the same length on any other type yields 10.
        if(!ObjectUtils.isEmpty(columnLength)&&!OracleConstant.NO_LENGTH_TYPE.contains(columnType)){
            return columnLength;
        }
        return null;
    }

    public OracleColumnInfo setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public OracleColumnInfo setPrecision(Integer precision) {
        this.precision = precision;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getPrecision() {
        return precision;
    }
}
