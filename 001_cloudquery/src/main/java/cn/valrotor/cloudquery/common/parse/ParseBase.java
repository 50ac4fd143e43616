/*
 * Serializable parse base with owner name, alias, statement category and operation type; a new
 * instance defaults to DML and SELECT until these are set.
 */
package cn.valrotor.cloudquery.common.parse;

import cn.valrotor.cloudquery.common.enumeration.OperateType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 解析基类
 */
@Getter
@Setter
public class ParseBase implements Serializable {

  /** 所有者名 */
  private String ownerName;
  /** 别名 */
  private String alias;
  /** 获取语句分类 */
  private StatementType objectStatType;
  /** 获取操作类型 */
  private OperateType objectOperateType;

  public ParseBase() {
    this.objectStatType = StatementType.DML;
    this.objectOperateType = OperateType.SELECT;
  }
}
