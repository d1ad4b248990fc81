package org.lansania.kaloerclock.compat;

import android.view.MotionEvent;

/**
 * Helper for accessing the multi-pointer features of {@link MotionEvent},
 * falling back to single-pointer behaviour where they are not available.
 */
public final class MotionEventCompat {

    /**
     * Set once by the static block below; every accessor branches on it, so false means all calls
     * give single-pointer results.
     */
    public static boolean hasPointerId = false;

    static {
        try
        {
            // Looks the method up by reflection rather than calling it, so this class still loads
            // on platforms that lack it.
            MotionEvent.class.getMethod("getPointerId", int.class);
            hasPointerId = true;
        }
        catch (NoSuchMethodException nsme)
        {
            // older platform
        }
    }

    /**
     * Returns the X coordinate of this event for the given pointer
     * index (starting with 0).
     * 
     * Without multi-pointer support the index is ignored and the result is the 
     * same as getX().
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        if (hasPointerId) {
            // The pointer index is passed through unchecked.
            return event.getX(pointerIndex);
        }
        return event.getX();
    }

    /**
     * Returns the Y coordinate of this event for the given pointer
     * index (starting with 0).
     * 
     * Without multi-pointer support the index is ignored and the result is the 
     * same as getY().
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        if (hasPointerId) {
            return event.getY(pointerIndex);
        }
        return event.getY();
    }

    /**
     * Return the pointer identifier associated with a particular pointer
     * data index is this event.
     * 
     * Without multi-pointer support: Always returns 0
     * 
     * @param pointerIndex Raw index of pointer to retrieve.
     */
    public static int getPointerId(MotionEvent event, int pointerIndex) {
        if (hasPointerId) {
            return event.getPointerId(pointerIndex);
        }
        return 0;
    }

    /**
     * Returns the index of the pointer with the given id or -1 if the pointer 
     * is not currently down.
     * 
     * Without multi-pointer support: Return 0 for pointerId of 0.
     * Returns -1 for every other (unsupported) input.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        if (hasPointerId) {
            return event.findPointerIndex(pointerId);
        }
        // Without multi-pointer support only id 0 can exist, matching getPointerId which then
        // always reports 0; e.g. id 1 gives -1.
        return (pointerId == 0) ? 0 : -1;
    }

}
