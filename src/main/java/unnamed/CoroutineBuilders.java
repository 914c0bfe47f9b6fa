package unnamed;

public final class CoroutineBuilders {

    /** Runs block on dispatcher; scope, start and mask name the defaults and change nothing. */
    public static void launch(Object scope, BaseDispatcher dispatcher, Object start, Runnable block, int mask) {
        dispatcher.execute(block);
    }

    /** Runs block on the calling thread and returns when it is done. */
    public static void runBlocking(Runnable block) {
        block.run();
    }
}
