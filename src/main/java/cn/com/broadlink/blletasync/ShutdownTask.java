package cn.com.broadlink.blletasync;

import java.util.concurrent.ExecutorService;

/** Shuts the bridge's command pool down; the next command after that starts a new pool. */
final class ShutdownTask implements Runnable {
    private final ControllerBridge bridge;

    ShutdownTask(ControllerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ExecutorService executor = bridge.executor;
        bridge.executor = null;
        if (executor != null) {
            executor.shutdown();
        }
    }
}
