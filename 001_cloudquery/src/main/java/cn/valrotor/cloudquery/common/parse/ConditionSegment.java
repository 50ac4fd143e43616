/*
 * Serializable span of a WHERE condition with Lombok accessors and constructors; the no-argument
 * constructor leaves both offsets at zero.
 */
package cn.valrotor.cloudquery.common.parse;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** WHERE 子句的位置，stopIndex 为条件结束的后一位 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ConditionSegment implements Serializable {
  private int startIndex;
  private int stopIndex;
}
