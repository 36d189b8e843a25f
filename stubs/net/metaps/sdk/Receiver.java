/*
 * Stand-in for the Metaps reward SDK's callback interface (the SDK can't be had here): the SDK
 * calls retrieve when an offer is completed and finalizeOnError when one fails.
 */
package net.metaps.sdk;

public interface Receiver {

	boolean retrieve(int currencyAmount, TapHistory tapHistory);

	boolean finalizeOnError(TapHistory tapHistory);
}
