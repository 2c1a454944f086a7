/*
 * Stand-in of the host platform: gives a class its log.
 */
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> category) {
        return new Log(Logger.getLogger(category.getName()));
    }
}
