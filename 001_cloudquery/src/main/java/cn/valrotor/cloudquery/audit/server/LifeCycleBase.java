/*
 * Template for lifecycle objects. init, start and destroy each run the matching subclass hook;
 * init and start also log a MessageUtil success message. Any Throwable from a hook becomes a
 * ServiceException that is logged and rethrown. Subclasses must provide initInternal and
 * startInternal, while destroyInternal does nothing by default. No state is tracked, so nothing
 * here enforces the order of calls or stops a call from repeating.
 */
package cn.valrotor.cloudquery.audit.server;

import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.util.MessageUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description:  classname  LifeCycleBase
 */
public abstract class LifeCycleBase implements LifeCycle{
    private static final Logger log = LoggerFactory.getLogger(LifeCycleBase.class);

    @Override
    public void init() {
        try {
            initInternal();
            // The level check avoids building the message text when info logging is off.
            if(log.isInfoEnabled()) {
                log.info(MessageUtil.getString("lifecycleBase.alreadyInitialized", this.toString()));
            }
        } catch(Throwable t) {
            handleSubClassException(t, "LifeCycleBase.initFail", this.toString());
        }
    }

    protected abstract void initInternal();

    @Override
    public void start() {
        try {
            startInternal();
            if(log.isInfoEnabled()) {
                log.info(MessageUtil.getString("lifecycleBase.alreadyStarted", this.toString()));
            }
        } catch(Throwable t) {
            handleSubClassException(t, "LifeCycleBase.startFail", this.toString());
        }
    }

    protected abstract void startInternal();

    @Override
    public void destroy() {
        try {
            destroyInternal();
        } catch(Throwable t) {
            handleSubClassException(t, "LifeCycleBase.destroyFail", this.toString());
        }
    }

    protected void destroyInternal() {
    }

    /**
     * Because the caller catches Throwable, Errors are wrapped too. A ServiceException is rethrown
     * as it is rather than wrapped again. The key is formatted straight into the text and not
     * looked up through MessageUtil.
     */
    private void handleSubClassException(Throwable t, String key, String args) {
        String msg = String.format("exception from: %s, details:%s", key, args);
        if(!(t instanceof ServiceException)) {
            t = new ServiceException(msg, t);
        }
        log.error(msg, t);
        throw (ServiceException)t;
    }
}
