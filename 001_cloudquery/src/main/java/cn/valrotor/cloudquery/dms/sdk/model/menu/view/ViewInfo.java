/*
 * Read-only pair of a view's name and comment; with no setters or constructor arguments, both
 * fields stay null unless set reflectively.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.view;

public class ViewInfo {

    private String viewName;

    private String viewComment;

    public String getViewName() {
        return viewName;
    }

    public String getViewComment() {
        return viewComment;
    }
}
