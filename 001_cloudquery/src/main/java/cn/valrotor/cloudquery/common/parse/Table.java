/*
 * Parsed table of a statement: the ParseBase data plus the table name, with Lombok getters and
 * setters.
 */
package cn.valrotor.cloudquery.common.parse;

import cn.valrotor.cloudquery.common.enumeration.OperateType;

import lombok.Getter;
import lombok.Setter;

/** 语句中的表 */
@Getter
@Setter
public class Table extends ParseBase {

  private static final long serialVersionUID = 1L;

  /** 表名 */
  private String tableName;

  public Table() {
    super();
  }

  /**
   * Tags the table with its statement type and operate type through the inherited setters.
   */
  public Table(StatementType statementType, OperateType operateType) {
    super();
    setObjectStatType(statementType);
    setObjectOperateType(operateType);
  }
}
