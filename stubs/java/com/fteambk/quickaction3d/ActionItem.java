/*
 * Stand-in for the QuickAction3D library's ActionItem, which is not served here: one entry of a
 * QuickAction popup, an action id and its title.
 */
package com.fteambk.quickaction3d;

public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
