/*
 * Declares two export calls: one takes a DataExportDTO and returns a list of objects, the other
 * takes a MenuDumpSQLDTO and returns a list of strings.
 */
package cn.valrotor.cloudquery.protocol.task;

import cn.valrotor.cloudquery.protocol.task.model.DataExportDTO;
import cn.valrotor.cloudquery.protocol.task.model.MenuDumpSQLDTO;

import java.util.List;

/**
 * Description:sql数据导出
 */
public interface DataExportApiService {

    List<Object> dataExport(DataExportDTO exportDTO);

    List<String> menuDumpSQL(MenuDumpSQLDTO dto);
}
