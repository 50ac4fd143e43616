/*
 * Standard success result that hands its payload object to the abstract success base.
 */
package cn.valrotor.cloudquery.common.result.success;

public class StdSuccessResult extends AbstractSuccessResult {

    private static final long serialVersionUID = 516480446065226397L;

    public StdSuccessResult(Object data) {
        super(data);
    }
}
