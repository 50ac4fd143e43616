/*
 * Declares a single lookup that returns the email settings as an EmailSetting.
 */
package cn.valrotor.cloudquery.protocol.sys;

import cn.valrotor.cloudquery.protocol.sys.dto.EmailSetting;

public interface SystemService {

    EmailSetting getEmailSetting();

}
