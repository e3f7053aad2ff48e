/*
 * Routes touch events through a GestureHelper and hands the resulting gestures to
 * GestureReceivers. On each touch down it picks the first receiver whose hitTest accepts the
 * event. Then, for every gesture type registered through setHandlers, it records which receivers
 * want that gesture in matchedHandlers. Later tap, double-tap, long-press and scroll callbacks go
 * only to those recorded receivers, tried in group order until one consumes. Up and cancel go to
 * the hit receiver or, if none was hit, to all receivers.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GestureDispatcher {
    public GestureHelper gestureDetector;
    /**
     * The union of every group's receivers, rebuilt by setHandlers. Because it is a HashSet,
     * iteration order is unspecified, so when several receivers hit the same event, which one
     * becomes active is not determined by registration order.
     */
    public final Set<GestureReceiver> handlers = new HashSet<>();
    public Map<GestureType, HandlerGroup> recognizers;
    /**
     * The constructor fills this with an empty list for every GestureType, so get never returns
     * null even for types without a group.
     */
    public Map<GestureType, List<GestureReceiver>> matchedHandlers;
    GestureReceiver activeHandler;

    public GestureDispatcher(Context context) {
        gestureDetector = new GestureHelper(context, new GestureListener(), (byte) 0);
        gestureDetector.longPressEnabled = true;
        gestureDetector.doubleTapEnabled = true;
        recognizers = new HashMap<>();
        matchedHandlers = new HashMap<>();
        for (GestureType type : GestureType.values()) {
            matchedHandlers.put(type, new ArrayList<GestureReceiver>());
        }
    }

    /**
     * Replaces the whole group for this type, then rebuilds the receiver set from all groups. A
     * receiver dropped from every group therefore stops getting touch down, up and cancel, and a
     * receiver in several groups appears once.
     */
    public final void setHandlers(GestureType type, GestureReceiver... handlers) {
        HandlerGroup.ListHandlerGroup group = new HandlerGroup.ListHandlerGroup(handlers);
        recognizers.put(type, group);
        this.handlers.clear();
        for (HandlerGroup hg : recognizers.values()) {
            this.handlers.addAll(hg.getHandlers());
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    final class GestureListener extends GestureHelper.GestureCallback {
        @Override
        public boolean onDown(MotionEvent event) {
            // Reset on each touch down so a receiver hit by an earlier gesture does not keep
            // receiving events.
            activeHandler = null;
            // Find the first handler hit by this event, if any.
            for (GestureReceiver h : handlers) {
                if (h.hitTest(event)) {
                    activeHandler = h;
                    break;
                }
            }

            // Try and recognize gestures after the fact and store 'possible' receivers.
            boolean anyRecognized = false;
            // With a hit receiver, only that receiver gets onTouchDown, and it is recorded for a
            // type only if it belongs to that type's group and wants the gesture. All other
            // receivers are left out of this gesture.
            if (activeHandler != null) {
                activeHandler.onTouchDown(event);
                for (GestureType type : recognizers.keySet()) {
                    final List<GestureReceiver> recognized = matchedHandlers.get(type);
                    recognized.clear();
                    // The active handler is only asked for gestures it has been registered for.
                    if (recognizers.get(type).getHandlers().contains(activeHandler)) {
                        if (activeHandler.wantsGesture(type, event)) {
                            recognized.add(activeHandler);
                            anyRecognized = true;
                        }
                    }
                }
            } else {
                // With no hit, every receiver gets onTouchDown and every member of each group is
                // asked whether it wants that group's gesture.
                for (GestureReceiver h : handlers) {
                    h.onTouchDown(event);
                }
                for (GestureType type : recognizers.keySet()) {
                    final List<GestureReceiver> recognized = matchedHandlers.get(type);
                    recognized.clear();
                    for (GestureReceiver o : recognizers.get(type).getHandlers()) {
                        if (o.wantsGesture(type, event)) {
                            recognized.add(o);
                            anyRecognized = true;
                        }
                    }
                }
            }

            // Reports whether any receiver wants any registered gesture for this touch sequence.
            return anyRecognized;
        }

        @Override
        public void onCancel(MotionEvent event) {
            if (activeHandler != null) {
                activeHandler.onTouchCancel(event);
            } else {
                for (GestureReceiver h : handlers) {
                    h.onTouchCancel(event);
                }
            }
        }

        @Override
        public void onUp(MotionEvent event) {
            if (activeHandler != null) {
                activeHandler.onTouchUp(event);
            } else {
                for (GestureReceiver h : handlers) {
                    h.onTouchUp(event);
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            boolean consumed = false;
            // Receivers are tried in group order, and the first that consumes the tap stops the
            // loop. The list is then emptied so the tap is delivered only once.
            for (GestureReceiver o : matchedHandlers.get(GestureType.Tap)) {
                consumed = o.handleSingleTap(event);
                if (consumed) {
                    break;
                }
            }
            matchedHandlers.get(GestureType.Tap).clear();
            return consumed;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean consumed = false;
            for (GestureReceiver o : matchedHandlers.get(GestureType.DoubleTap)) {
                consumed = o.handleDoubleTap(event);
                if (consumed) {
                    break;
                }
            }
            matchedHandlers.get(GestureType.DoubleTap).clear();
            return consumed;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // The count is taken once, before the loop. Once a receiver consumes the long press,
            // every other matched receiver gets onTouchCancel. If none consumes, nobody is
            // cancelled and the list stays as it is until the next touch down clears it.
            final int lpMatches = matchedHandlers.get(GestureType.LongPress).size();
            consume_loop:
            for (int i = 0; i < lpMatches; i++) {
                if (matchedHandlers.get(GestureType.LongPress).get(i).handleLongPress(event)) {
                    // if we have consumed the long press we'll cancel all the others
                    for (int j = 0; j < lpMatches; j++) {
                        if (j != i) {
                            matchedHandlers.get(GestureType.LongPress).get(j).onTouchCancel(event);
                        }
                    }
                    break consume_loop;
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent first, MotionEvent current, float dx, float dy) {
            boolean consumed = false;
            // Receivers that don't handle the scroll are removed from the list,
            // so they are not asked again for the rest of this gesture.
            List<GestureReceiver> receivers = matchedHandlers.get(GestureType.Scroll);
            // Example: with matched [A, B, C], A declines and is removed, then B consumes and the
            // list is cut to [B], so later scrolls in this gesture ask only B. If all decline, the
            // list ends empty and further scrolls return false at once.
            for (Iterator<GestureReceiver> iterator = receivers.iterator(); iterator.hasNext(); ) {
                GestureReceiver r = iterator.next();
                consumed = r.handleScroll(first, current, dx, dy);
                if (!consumed) {
                    iterator.remove();
                } else if (receivers.size() > 1) {
                    // this handler will be the only one processing future scrolls
                    receivers.clear();
                    receivers.add(r);
                    break;
                }
            }
            return consumed;
        }
    }
}
