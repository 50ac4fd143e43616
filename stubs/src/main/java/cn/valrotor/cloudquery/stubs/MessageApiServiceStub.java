package cn.valrotor.cloudquery.stubs;

import cn.valrotor.cloudquery.protocol.message.MessageApiService;
import cn.valrotor.cloudquery.protocol.message.model.DownloadDTO;
import cn.valrotor.cloudquery.protocol.message.model.ExecutionLogDTO;
import cn.valrotor.cloudquery.protocol.message.model.SenderMailbox;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the message service: writes the execution log of each session and editor tab to
 * the log.
 */
@Service(version = "1.0.0", group = "${dubbo.provider.group}")
public class MessageApiServiceStub implements MessageApiService {

    private static final Logger log = LoggerFactory.getLogger(MessageApiServiceStub.class);

    @Override
    public void sendExecutionLog(ExecutionLogDTO executionLogDTO) {
        String key = executionLogDTO.getSessionId() + "/" + executionLogDTO.getTabKey();
        log.info("execution log {}: {}", key, executionLogDTO.getMessage());
    }

    @Override
    public void sendDownload(DownloadDTO downloadDTO) {
        throw new UnsupportedOperationException("the stubs send no download notices");
    }

    @Override
    public JSONObject sendMail(String result, String recipientEmail, SenderMailbox senderMailbox, String subjectInfo, String downloadFilePath) {
        throw new UnsupportedOperationException("the stubs send no mail");
    }
}
