package ixmetro;

/**
 * Gemeinsamer Status des Multithreadings: aktiv vom Programmstart an, bis exitStatus() ihn
 * endgültig beendet. TimeOut fragt ihn aus dem eigenen Thread ab.
 */
public final class StatusSingleton {

    private static final StatusSingleton instance = new StatusSingleton();
    /**
     * This is volatile so TimeOut's thread sees exitStatus() at once. Nothing in this class sets
     * it back to true.
     */
    private volatile boolean status = true;

    private StatusSingleton() {
    }

    public static StatusSingleton getInstance() {
        return instance;
    }

    public boolean getStatus() {
        return status;
    }

    public void exitStatus() {
        status = false;
    }
}
