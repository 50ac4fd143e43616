/*
 * Extra parse context holding alias and constant position lists, both created empty so callers can
 * add to them without null checks.
 */
package cn.valrotor.cloudquery.common.parse;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtraParseInformation {
  List<AliasInformation> aliasInfos;

  public ExtraParseInformation() {
    this.aliasInfos = new ArrayList<>();
    this.constantInfos = new ArrayList<>();
  }

  List<ConstantInformation> constantInfos;
}
