/*
 * Serializable result of parsing one SQL statement: its category and operation type, referenced
 * tables and columns, LIMIT, WHERE, ORDER BY and lock segments, the FROM position, two flags, and
 * extra alias and constant positions. The constructor fills defaults so the lists and parse
 * context start non-null, while the segment fields start null.
 */
package cn.valrotor.cloudquery.common.parse;

import cn.valrotor.cloudquery.common.enumeration.OperateType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** sql解析结果 */
public class StatementParseResult implements Serializable {
  private StatementType statementType;
  private OperateType operateType;
  private List<Table> table;
  private List<Column> column;
  /**
   * Segments stay null until set, so callers must check for null before using them.
   */
  private LimitSegment limitCondition;
  private ConditionSegment whereCondition;
  private OrderBySegment orderBySegment;
  /**
   * -1 means no FROM position has been recorded.
   */
  private int fromIndex;
  private LockSegment lockSegment;
  /** 是否更改分页 */
  private boolean changeSubQuery;
  /** 是否有数量 */
  private boolean hasCount;
  /** 解析上下文信息 */
  private ExtraParseInformation parseInformation;

  public StatementParseResult() {
    super();
    // Defaults match ParseBase: DML and SELECT until the parser sets them.
    this.statementType = StatementType.DML;
    this.operateType = OperateType.SELECT;
    // Lists start empty and mutable; the setters replace them with the caller's list, not a copy.
    this.table = new ArrayList<>();
    this.column = new ArrayList<>();
    this.fromIndex = -1;
    // Fresh context with empty alias and constant lists.
    this.parseInformation = new ExtraParseInformation();
  }

  public StatementType getStatementType() {
    return this.statementType;
  }

  public OperateType getOperateType() {
    return this.operateType;
  }

  public List<Table> getTable() {
    return this.table;
  }

  public List<Column> getColumn() {
    return this.column;
  }

  public LimitSegment getLimitCondition() {
    return this.limitCondition;
  }

  public ConditionSegment getWhereCondition() {
    return this.whereCondition;
  }

  public OrderBySegment getOrderBySegment() {
    return this.orderBySegment;
  }

  public int getFromIndex() {
    return this.fromIndex;
  }

  public LockSegment getLockSegment() {
    return this.lockSegment;
  }

  public boolean isChangeSubQuery() {
    return this.changeSubQuery;
  }

  public boolean isHasCount() {
    return this.hasCount;
  }

  public ExtraParseInformation getParseInformation() {
    return this.parseInformation;
  }

  public void setStatementType(StatementType statementType) {
    this.statementType = statementType;
  }

  public void setOperateType(OperateType operateType) {
    this.operateType = operateType;
  }

  /**
   * Stores the given list itself; passing null makes getTable return null.
   */
  public void setTable(List<Table> table) {
    this.table = table;
  }

  public void setColumn(List<Column> column) {
    this.column = column;
  }

  public void setLimitCondition(LimitSegment limitCondition) {
    this.limitCondition = limitCondition;
  }

  public void setWhereCondition(ConditionSegment whereCondition) {
    this.whereCondition = whereCondition;
  }

  public void setOrderBySegment(OrderBySegment orderBySegment) {
    this.orderBySegment = orderBySegment;
  }

  public void setFromIndex(int fromIndex) {
    this.fromIndex = fromIndex;
  }

  public void setLockSegment(LockSegment lockSegment) {
    this.lockSegment = lockSegment;
  }

  public void setChangeSubQuery(boolean changeSubQuery) {
    this.changeSubQuery = changeSubQuery;
  }

  public void setHasCount(boolean hasCount) {
    this.hasCount = hasCount;
  }

  /**
   * Passing null here replaces the non-null default context.
   */
  public void setParseInformation(ExtraParseInformation parseInformation) {
    this.parseInformation = parseInformation;
  }
}
