/*
 * Declares outbound messaging: pushing execution-log and download notices, and sending mail
 * through a given sender mailbox with a subject and a download file path, returning a JSON object.
 */
package cn.valrotor.cloudquery.protocol.message;

import cn.valrotor.cloudquery.protocol.message.model.DownloadDTO;
import cn.valrotor.cloudquery.protocol.message.model.ExecutionLogDTO;
import cn.valrotor.cloudquery.protocol.message.model.SenderMailbox;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description : 消息处理接口类
 * 包含消息发送方法定义
 */
public interface MessageApiService {
    void sendExecutionLog(ExecutionLogDTO executionLogDTO);

    void sendDownload(DownloadDTO downloadDTO);

    //发送邮件
    JSONObject sendMail(String result, String recipientEmail, SenderMailbox senderMailbox, String subjectInfo, String downloadFilePath);
}
