/*
 * Serializable request object for a menu SQL dump, with Lombok getters and setters.
 */
package cn.valrotor.cloudquery.protocol.task.model;

import cn.valrotor.cloudquery.protocol.task.enumeration.MenuDumpType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MenuDumpSQLDTO implements Serializable {
    private Long taskId;
    private Long connectionId;
    private String connectionType;
    private String userId;
    private String sessionId;
    /**
     * These are Integer, unlike the int fields of DataExportDTO, so an unset value stays null.
     */
    private Integer offset;
    private Integer rowNum;
    private String nodeName;
    private String nodePath;
    private String nodeType;
    /**
     * Holds one of the two MenuDumpType values.
     */
    private MenuDumpType dumpType;

    private String fileName;
}
