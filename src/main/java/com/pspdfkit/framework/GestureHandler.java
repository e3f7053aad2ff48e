/*
 * Adapts GestureReceiver to overridable hooks: wantsGesture dispatches to one hook per
 * GestureType, and every hook and handler defaults to false or does nothing.
 * CompositeGestureHandler builds on this to present a list of receivers as one. Touch down, up and
 * cancel are forwarded to all children. Each gesture is offered to the children in list order
 * until one consumes it, and scroll sticks to the first child that consumes.
 */
package com.pspdfkit.framework;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Convenience adapter for dispatching gestures to the various callback methods. */
public abstract class GestureHandler implements GestureReceiver {

	@Override
	public final boolean wantsGesture(GestureType type, MotionEvent gesture) {
		// Each enum constant has a case, so the default branch and its log entry are reached only
		// if GestureType gains a constant. The long-press hook is called without the event.
		switch (type) {
			case Tap:
				return onTapGesture(gesture);
			case DoubleTap:
				return onDoubleTapGesture(gesture);
			case LongPress:
				return onLongPressGesture();
			case Scroll:
				return onScrollGesture(gesture);
			default: {
				PdfLog.error(1, "PSPDFKit.Gestures", "Encountered unhandled gesture.");
				return false;
			}
		}
	}

	/**
	 * Because these hooks default to false, a subclass registered for a gesture type receives
	 * nothing for it until it overrides the matching hook.
	 */
	public boolean onTapGesture(MotionEvent gesture) {
		return false;
	}

	public boolean onDoubleTapGesture(MotionEvent gesture) {
		return false;
	}

	public boolean onLongPressGesture() {
		return false;
	}

	public boolean onScrollGesture(MotionEvent gesture) {
		return false;
	}

	@Override
	public boolean hitTest(MotionEvent gesture) {
		return false;
	}

	@Override
	public void onTouchDown(MotionEvent event) {
	}

	@Override
	public void onTouchUp(MotionEvent event) {
	}

	@Override
	public void onTouchCancel(MotionEvent event) {
	}

	@Override
	public boolean handleSingleTap(MotionEvent gesture) {
		return false;
	}

	@Override
	public boolean handleDoubleTap(MotionEvent gesture) {
		return false;
	}

	@Override
	public boolean handleLongPress(MotionEvent gesture) {
		return false;
	}

	@Override
	public boolean handleScroll(MotionEvent first, MotionEvent second, float dx, float dy) {
		return false;
	}

	/**
	 * Its want-hooks copy every child into the matching candidate list without asking the
	 * children's own wantsGesture or hitTest. Each hook therefore answers true whenever the list
	 * is non-empty, and an empty composite never wants any gesture.
	 */
	public static final class CompositeGestureHandler extends GestureHandler {
		private final List<GestureReceiver> handlers;
		private final List<GestureReceiver> tapHandlers;
		private final List<GestureReceiver> doubleTapHandlers;
		private final List<GestureReceiver> longPressHandlers;
		private final List<GestureReceiver> scrollHandlers;

		/**
		 * The given list is kept as passed, not copied. The four per-type lists are scratch
		 * buffers sized to it and refilled on every want-hook call.
		 */
		public CompositeGestureHandler(List<GestureReceiver> handlers) {
			this.handlers = handlers;
			this.tapHandlers = new ArrayList<>(handlers.size());
			this.doubleTapHandlers = new ArrayList<>(handlers.size());
			this.longPressHandlers = new ArrayList<>(handlers.size());
			this.scrollHandlers = new ArrayList<>(handlers.size());
		}

		@Override
		public final void onTouchDown(MotionEvent event) {
			for (GestureReceiver r : handlers) {
				r.onTouchDown(event);
			}
		}

		@Override
		public final void onTouchUp(MotionEvent event) {
			for (GestureReceiver r : handlers) {
				r.onTouchUp(event);
			}
		}

		@Override
		public final void onTouchCancel(MotionEvent event) {
			for (GestureReceiver r : handlers) {
				r.onTouchCancel(event);
			}
		}

		@Override
		public final boolean onTapGesture(MotionEvent gesture) {
			tapHandlers.clear();
			for (GestureReceiver r : handlers) {
				tapHandlers.add(r);
			}
			return !tapHandlers.isEmpty();
		}

		@Override
		public final boolean handleSingleTap(MotionEvent gesture) {
			boolean any = false;
			// any ends true only if the loop broke on a consuming child. The candidate list is
			// cleared either way, so the tap is handled at most once.
			for (GestureReceiver r : tapHandlers) {
				any = r.handleSingleTap(gesture);
				if (any) break;
			}
			tapHandlers.clear();
			return any;
		}

		@Override
		public final boolean onDoubleTapGesture(MotionEvent gesture) {
			doubleTapHandlers.clear();
			for (GestureReceiver r : handlers) {
				doubleTapHandlers.add(r);
			}
			return !doubleTapHandlers.isEmpty();
		}

		@Override
		public final boolean handleDoubleTap(MotionEvent gesture) {
			boolean any = false;
			for (GestureReceiver r : doubleTapHandlers) {
				any = r.handleDoubleTap(gesture);
				if (any) break;
			}
			doubleTapHandlers.clear();
			return any;
		}

		@Override
		public final boolean onLongPressGesture() {
			longPressHandlers.clear();
			for (GestureReceiver r : handlers) {
				longPressHandlers.add(r);
			}
			return !longPressHandlers.isEmpty();
		}

		@Override
		public final boolean handleLongPress(MotionEvent gesture) {
			boolean any = false;
			for (GestureReceiver r : longPressHandlers) {
				any = r.handleLongPress(gesture);
				if (any) break;
			}
			longPressHandlers.clear();
			return any;
		}

		@Override
		public final boolean onScrollGesture(MotionEvent gesture) {
			scrollHandlers.clear();
			for (GestureReceiver r : handlers) {
				scrollHandlers.add(r);
			}
			return !scrollHandlers.isEmpty();
		}

		@Override
		public final boolean handleScroll(MotionEvent first, MotionEvent second, float dx, float dy) {
			boolean consumed = false;
			// Example: with candidates [A, B], A declines and is removed, then B consumes and the
			// list becomes [B] alone. Unlike the dispatcher, this trims even when B was the last
			// child left. The list is refilled on the next onScrollGesture.
			for (Iterator<GestureReceiver> iterator = scrollHandlers.iterator(); iterator.hasNext(); ) {
				GestureReceiver r = iterator.next();
				consumed = r.handleScroll(first, second, dx, dy);
				if (consumed) {
					// we're going to be sending all future scrolls to this receiver and nobody else
					scrollHandlers.clear();
					scrollHandlers.add(r);
					break;
				} else {
					iterator.remove();
				}
			}
			return consumed;
		}
	}
}
