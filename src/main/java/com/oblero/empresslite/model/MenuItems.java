/*
 * Immutable entry for a menu grid: every value is fixed by the constructor, and only the menu
 * code, title and count can be read back. The count is kept as text, so the badge check is a
 * string comparison rather than a number test.
 */
package com.oblero.empresslite.model;

/**
 * One entry of a menu grid. The menu code decides which screen the entry opens, the title is
 * shown on the tile and a count other than "0" is shown as a badge.
 */
public class MenuItems {

    private int id;
    private String menuCode;
    private String title;
    private String count;
    private boolean isNew;
    private boolean isActive;
    private String icon;

    public MenuItems(int id, String menuCode, String title, String count, boolean isNew, boolean isActive, String icon) {
        this.id = id;
        this.menuCode = menuCode;
        this.title = title;
        this.count = count;
        this.isNew = isNew;
        this.isActive = isActive;
        this.icon = icon;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }
}
