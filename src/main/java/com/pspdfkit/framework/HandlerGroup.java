package com.pspdfkit.framework;

import java.util.Arrays;
import java.util.List;

/** A group of gesture receivers registered for a gesture in the gesture dispatcher. */
public interface HandlerGroup {
	/** Returns the handlers of this group. */
	List<GestureReceiver> getHandlers();

	final class ListHandlerGroup implements HandlerGroup {

		private final List<GestureReceiver> handlers;

		public ListHandlerGroup(GestureReceiver... handlers) {
			// Arrays.asList gives a fixed-size view of the varargs array, so add or remove throws.
			// Writes to the caller's array show through.
			this.handlers = Arrays.asList(handlers);
		}

		@Override
		public final List<GestureReceiver> getHandlers() {
			return handlers;
		}
	}
}
