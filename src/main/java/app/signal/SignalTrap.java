/*
 * Ignores signals: once installed as a handler, any delivered signal does nothing.
 */
package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalTrap implements SignalHandler {

	@Override
	public void handle(Signal sig) {
	}

}
