/* Stand-in for the host platform (not its code): transactions. The in-memory store has none to open. */
package kd.bos.db.tx;

public final class TX {

    private TX() {
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
