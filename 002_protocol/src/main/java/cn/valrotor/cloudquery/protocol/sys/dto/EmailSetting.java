package cn.valrotor.cloudquery.protocol.sys.dto;

import cn.valrotor.cloudquery.protocol.message.model.SenderMailbox;

/**
 * @Description: 系统保存的发件邮箱设置
 */
public class EmailSetting extends SenderMailbox {
}
