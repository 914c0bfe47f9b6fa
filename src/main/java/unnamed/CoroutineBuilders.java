package unnamed;

public final class CoroutineBuilders {

    /** Runs block on dispatcher; scope, start and mask name the defaults and change nothing. */
    public static void launch(Object scope, BaseDispatcher dispatcher, Object start, Runnable block, int mask) {
        dispatcher.execute(block);
    }

    public static void runBlocking(Runnable block) {
        block.run();
    }
}
