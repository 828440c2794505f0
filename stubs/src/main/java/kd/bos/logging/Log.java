// Stand-in for the platform: a logger that hands on to slf4j.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }
}
