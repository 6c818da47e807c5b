package app.reward;

public class ThreadHelper {

    /**
     * A named thread, not yet started.
     */
    public static Thread createThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }
}
