/*
 * Declares an empty final class with no members.
 */
package in.torvenor.sdk.gateway.ui;

public final class WebviewUtils {}
