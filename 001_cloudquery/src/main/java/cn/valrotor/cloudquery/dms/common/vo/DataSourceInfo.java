/*
 * Builds a serializable description of one data source from a DataBundle. Its name and type come
 * from the bundle's Dm, its editor toolbar buttons are derived from the Dm's execution abilities,
 * and its connection form is fetched from ConnectionService by the data source name. The setters
 * are private, so build is the only way to fill an instance, and callers read it through the
 * public getters.
 */
package cn.valrotor.cloudquery.dms.common.vo;

import cn.valrotor.cloudquery.dms.bundle.xsd.Dm;
import cn.valrotor.cloudquery.dms.enumeration.DataSourceAbility;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.server.ConnectionService;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataSourceInfo implements Serializable {

    @ApiModelProperty(value = "数据源类型", example = "GXX")
    private String dataSourceType;

    @ApiModelProperty(value = "数据源名称", example = "employees")
    private String dataSourceName;

    @ApiModelProperty(value = "数据源连接表单", example = "[5.6,5.7]")
    private Form connectionForm;

    @ApiModelProperty(value = "数据源编辑框数据", example = "[flashback]")
    private List<DataSourceAbility> editorToolbarButtons;

    @JsonIgnore
    public static DataSourceInfo build(DataBundle dataBundle, ConnectionService connectionServer) {
        Dm dm = dataBundle.getDm();
        return new DataSourceInfo()
                .setDataSourceName(dm.getName().value())
                .setDataSourceType(dm.getType())
                .setEditorToolbarButtons(checkEditor(dm))
                .setConnectionForm(connectionServer.loadFormByDataSource(dm.getName().value()));
    }

    /**
     * Maps each enabled execution ability to a button, checking explanation before flashback. A Dm
     * with both yields [EXPLANATION, FLASHBACK], one with only flashback yields [FLASHBACK], and
     * one with neither yields an empty list rather than null.
     */
    private static List<DataSourceAbility> checkEditor(Dm dm) {
        List<DataSourceAbility> tools = new ArrayList<>();
        if (dm.getExecutionAbility().isExplanation()) {
            tools.add(DataSourceAbility.EXPLANATION);
        }
        if (dm.getExecutionAbility().isFlashback()) {
            tools.add(DataSourceAbility.FLASHBACK);
        }
        return tools;
    }


    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public Form getConnectionForm() {
        return connectionForm;
    }

    public List<DataSourceAbility> getEditorToolbarButtons() {
        return editorToolbarButtons;
    }

    private DataSourceInfo setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    private DataSourceInfo setDataSourceName(final String dataSourceName) {
        this.dataSourceName = dataSourceName;
        return this;
    }

    private DataSourceInfo setConnectionForm(final Form connectionForm) {
        this.connectionForm = connectionForm;
        return this;
    }

    private DataSourceInfo setEditorToolbarButtons(final List<DataSourceAbility> editorToolbarButtons) {
        this.editorToolbarButtons = editorToolbarButtons;
        return this;
    }
}
