/*
 * Stand-in for the QuickAction3D library's QuickAction, which is not served here: a popup under
 * its anchor that lists its items; a tap on one calls the listener with the item's position and
 * action id, then closes the popup.
 */
package com.fteambk.quickaction3d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Context context;
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(0xFF303030);
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        final int pos = track.getChildCount();
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setTextColor(0xFFFFFFFF);
        item.setPadding(32, 24, 32, 24);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(QuickAction.this, pos, action.getActionId());
                window.dismiss();
            }
        });
        track.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the popup under the anchor; this stand-in has no 3D effect to turn on. */
    public void show(View anchor, boolean use3D) {
        window.showAsDropDown(anchor);
    }

    /** Animations are not part of this stand-in; the style is ignored. */
    public void setAnimStyle(int animStyle) {
    }
}
