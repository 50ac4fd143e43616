/*
 * Parsed column of a statement: the ParseBase data plus the column name, with Lombok getters and
 * setters.
 */
package cn.valrotor.cloudquery.common.parse;

import cn.valrotor.cloudquery.common.enumeration.OperateType;

import lombok.Getter;
import lombok.Setter;

/** 语句中的列 */
@Getter
@Setter
public class Column extends ParseBase {

  private static final long serialVersionUID = 1L;

  /** 列名 */
  private String columnName;

  public Column() {
    super();
  }

  /**
   * Tags the column with its statement type and operate type through the inherited setters.
   */
  public Column(StatementType statementType, OperateType operateType) {
    super();
    setObjectStatType(statementType);
    setObjectOperateType(operateType);
  }
}
