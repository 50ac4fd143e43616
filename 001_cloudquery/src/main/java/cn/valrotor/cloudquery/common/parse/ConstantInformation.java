/*
 * Holds an original name with its start and end indexes; unlike AliasInformation, it keeps
 * Object's identity-based equals and hashCode.
 */
package cn.valrotor.cloudquery.common.parse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConstantInformation {
  private String originalName;
  private int startIndex;
  private int endIndex;

  public ConstantInformation() {
    super();
  }

  public ConstantInformation(String originalName, int startIndex, int endIndex) {
    super();
    this.originalName = originalName;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }
}
