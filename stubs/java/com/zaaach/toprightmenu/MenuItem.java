// Stand-in for com.zaaach.toprightmenu's MenuItem (the library is not served in a version that
// fits the calls): one row of a TopRightMenu, an icon resource and a text.
package com.zaaach.toprightmenu;

public class MenuItem {

    private int icon;
    private String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
