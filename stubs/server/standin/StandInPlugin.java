/*
 * Starts the server stand-ins before Robolectric creates the app for a test or the start command,
 * so the app's first requests (MyApplication's token fetches) already go to this machine.
 */
package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class StandInPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StandInServer.start();
    }
}
