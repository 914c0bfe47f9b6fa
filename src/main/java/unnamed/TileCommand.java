package unnamed;

/** A tile action run after the device is unlocked; 11 requests the VPN consent. */
public final class TileCommand implements Runnable {

    private final int id;

    public TileCommand(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 11:
                TileActions.requestPermission();
                break;
            default:
                Diagnostics.reportUnhandled();
                break;
        }
    }
}
