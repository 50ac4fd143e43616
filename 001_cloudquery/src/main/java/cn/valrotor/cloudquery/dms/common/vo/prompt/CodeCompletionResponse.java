package cn.valrotor.cloudquery.dms.common.vo.prompt;

/**
 * One completion item: the text inserted, the label shown and the kind of object in detail.
 */
public class CodeCompletionResponse {
    private String insertText;
    private String label;
    private String detail;

    public String getInsertText() {
        return insertText;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public CodeCompletionResponse setInsertText(final String insertText) {
        this.insertText = insertText;
        return this;
    }

    public CodeCompletionResponse setLabel(final String label) {
        this.label = label;
        return this;
    }

    public CodeCompletionResponse setDetail(final String detail) {
        this.detail = detail;
        return this;
    }
}
