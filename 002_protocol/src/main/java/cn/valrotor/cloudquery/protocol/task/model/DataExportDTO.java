/*
 * Serializable request object for one data export, with Lombok generating a getter and setter for
 * every field.
 */
package cn.valrotor.cloudquery.protocol.task.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DataExportDTO implements Serializable {

    private Long taskId;

    private Long connectionId;

    private String dataSourceType;

    private String statement;

    private String operatingDatabase;

    private String userId;

    /**
     * Both are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int offset;
    private int rowNum;

    private String exportFormat;

    private String sessionId;

    private String fileName;
}
