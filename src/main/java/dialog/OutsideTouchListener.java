/*
 * Touch listener that passes touches outside a dialog's content area to the dialog as outside
 * touches. Touches inside return false and keep their normal handling. For touches outside, a copy
 * of the event is sent to Dialog.onTouchEvent, and that result is returned.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        View contentView = v.findViewById(android.R.id.content);
        // The rect's left and top offset the content view's own position, giving the content
        // bounds in the touched view's coordinates.
        int x1 = left + contentView.getLeft();
        int x2 = x1 + contentView.getWidth();
        int y1 = top + contentView.getTop();
        int y2 = y1 + contentView.getHeight();

        RectF outRect = new RectF(x1, y1, x2, y2);

        if (outRect.contains(event.getX(), event.getY())){
            return false;
        }

        MotionEvent motionEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP){
            motionEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below Android P, the copy becomes an ACTION_DOWN placed one pixel beyond the window
        // touch slop, above and to the left of the origin, so it lands outside the dialog's
        // bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            motionEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();

        return dialog.onTouchEvent(motionEvent);
    }
}
