// Stand-in for the platform's log factory: writes to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        String name = type.getSimpleName();
        return new Log() {
            public void info(String message) {
                print("INFO", message);
            }

            public void warn(String message) {
                print("WARN", message);
            }

            public void error(String message, Object... args) {
                print("ERROR", message);
                for (Object arg : args) {
                    if (arg instanceof Throwable) {
                        print("ERROR", String.valueOf(arg));
                    }
                }
            }

            public void error(Throwable e) {
                print("ERROR", String.valueOf(e));
            }

            // Debug messages are dropped here, whereas the platform logger writes them out when
            // debug logging is on.
            public void debug(String message) {
            }

            private void print(String level, String message) {
                System.err.println(level + " " + name + ": " + message);
            }
        };
    }
}
