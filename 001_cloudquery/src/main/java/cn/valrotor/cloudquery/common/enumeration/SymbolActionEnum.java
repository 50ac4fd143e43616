/*
 * Actions, clear or replace, recorded on a SymbolTable entry.
 */
package cn.valrotor.cloudquery.common.enumeration;

public enum SymbolActionEnum {
  CLEAR,
  REPLACE
}
