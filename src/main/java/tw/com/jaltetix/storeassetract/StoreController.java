package tw.com.jaltetix.storeassetract;

/**
 * The store screen's part that is undone when the store is left for another screen: its
 * loading dialog is closed.
 */
public final class StoreController {
    private final HostActivity host;

    StoreController(HostActivity host) {
        this.host = host;
    }

    public final void onLeave() {
        host.dismissLoading();
    }
}
