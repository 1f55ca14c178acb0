/*
 * Holds one shared, mutable TorvenorConfig in a static field.
 */
package in.torvenor.sdk.gateway;

import in.torvenor.sdk.gateway.model.TorvenorConfig;

public abstract class TorvenorConfigHolder {
    public static TorvenorConfig config = new TorvenorConfig();
}
