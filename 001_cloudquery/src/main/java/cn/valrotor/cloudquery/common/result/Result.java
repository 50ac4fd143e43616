/*
 * Common contract for responses, giving a success flag, result code and message.
 */
package cn.valrotor.cloudquery.common.result;

import java.io.Serializable;

public interface Result extends Serializable {

    Boolean isSuccess();

    Integer getResCode();

    String getResMsg();
}
