/*
 * Builds the streaming job environment. init creates a Flink StreamExecutionEnvironment with
 * parallelism 1 and event time, and wraps it in a streaming-mode table environment. It then sets a
 * RocksDB state backend with exactly-once checkpointing mode. The getters return null until init
 * has run, so init must be called first. The properties from SysProperties.druidProperties are
 * captured at init and returned as the same object.
 */
package cn.valrotor.cloudquery.audit.server;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.exception.ServiceException;

import java.io.IOException;
import java.util.Properties;

import org.apache.flink.contrib.streaming.state.RocksDBStateBackend;
import org.apache.flink.streaming.api.CheckpointingMode;
import org.apache.flink.streaming.api.TimeCharacteristic;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExecutionContext {

    private static final Logger log = LoggerFactory.getLogger(ExecutionContext.class);
    private StreamExecutionEnvironment bsEnv = null;
    private StreamTableEnvironment bsTableEnv = null;

    private Properties druidProperties;


    public void init() {
        this.druidProperties = SysProperties.druidProperties();
        bsEnv = StreamExecutionEnvironment.getExecutionEnvironment();
        // Parallelism 1 makes every operator run as a single subtask unless an operator sets its
        // own parallelism.
        bsEnv.setParallelism(1);
        bsEnv.setStreamTimeCharacteristic(TimeCharacteristic.EventTime);
        EnvironmentSettings bsSettings = EnvironmentSettings.newInstance().inStreamingMode().build();
        bsTableEnv = StreamTableEnvironment.create(bsEnv, bsSettings);
        initStateBackend();
    }


    private void initStateBackend() {
        try {
            Properties properties = SysProperties.brokerProperties();
            // The checkpoint directory comes from the broker properties key
            // "state.checkpoints.dir". If the key is missing, the cast yields null.
            bsEnv.setStateBackend(new RocksDBStateBackend((String)properties.get("state.checkpoints.dir")));
            bsEnv.getCheckpointConfig().setCheckpointingMode(CheckpointingMode.EXACTLY_ONCE);
        } catch (IOException e) {
            // The RocksDB constructor's checked IOException is rethrown unchecked, so the failure
            // reaches LifeCycleBase.init, which logs and rethrows it.
            throw new ServiceException("init state backend error", e);
        }
    }

    public StreamExecutionEnvironment getEnv() {
        return bsEnv;
    }

    public StreamTableEnvironment getTableEnv() {
        return bsTableEnv;
    }

    public Properties druidProperties() {
        return druidProperties;
    }
}
