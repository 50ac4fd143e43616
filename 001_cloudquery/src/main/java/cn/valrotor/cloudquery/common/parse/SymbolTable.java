/*
 * One symbol occurrence: an object name with its owner, plus an optional clear-or-replace action
 * and start and stop indexes.
 */
package cn.valrotor.cloudquery.common.parse;

import cn.valrotor.cloudquery.common.enumeration.SymbolActionEnum;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SymbolTable {
  private String currentObject;
  private String owner;
  private SymbolActionEnum actionEnum;
  private int startIndex;
  private int stopIndex;

  /**
   * With this constructor the indexes stay 0 and the action stays null.
   */
  public SymbolTable(String currentObject, String owner) {
    super();
    this.currentObject = currentObject;
    this.owner = owner;
  }

  public SymbolTable(
      String currentObject,
      String owner,
      int startIndex,
      int stopIndex,
      SymbolActionEnum actionEnum) {
    super();
    this.currentObject = currentObject;
    this.owner = owner;
    this.startIndex = startIndex;
    this.stopIndex = stopIndex;
    this.actionEnum = actionEnum;
  }
  /**
   * Leaves every field at its default: null strings and action, zero indexes.
   */
  public SymbolTable() {
    super();
  }
}
