/* Stand-in for the host platform (not its code): a logger writing to standard error. */
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void error(String message, Throwable throwable) {
        System.err.println("[ERROR] " + name + " " + message + " " + throwable);
    }

    public void error(Throwable throwable) {
        error("", throwable);
    }
}
