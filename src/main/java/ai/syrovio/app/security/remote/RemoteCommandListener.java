/*
 * Callback for a token step: success, or failure with an error code.
 */
package ai.syrovio.app.security.remote;

public interface RemoteCommandListener {

    public void onTokenSuccess();

    public void onTokenFailed(String errorCode);

}
