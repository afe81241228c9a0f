/*
 * Describes one settings row: its title, how it is drawn (SettingsViewType), what it triggers
 * (ItemType), a checked state and a listener for switch changes. Values are set through setters
 * and read back unchanged, and toString prints them all.
 */
package com.gy.jaltenia.ui.model;

import android.widget.CompoundButton;

public class SettingsItem {
    // 标题
    private String title;
    // 信息
    private String info;
    // 样式类型
    private SettingsViewType viewType;
    // 事件类型
    private ItemType itemType;
    // 是否为新
    private boolean isNew;
    // 开关flag
    private boolean isChecked;
    /**
     * setChecked only stores the flag and never calls this listener, so changing the state in code
     * does not fire onSwitchChanged.
     */
    private OnSwitchListener mOnSwitchListener;

    public ItemType getItemType() {
        return itemType;
    }

    public OnSwitchListener getSwitchListener() {
        return mOnSwitchListener;
    }

    public String getTitle() {
        return title;
    }

    public SettingsViewType getViewType() {
        return viewType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setSwitchListener(OnSwitchListener switchListener) {
        this.mOnSwitchListener = switchListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(SettingsViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * The ItemType argument lets one listener shared by several rows tell which row's switch
     * changed.
     */
    public interface OnSwitchListener {

        void onSwitchChanged(CompoundButton buttonView, boolean isChecked, ItemType type);
    }

    public static enum ItemType {
        SELF,
        SAFE,
        PWD,
        MESSAGE,
        FEEDBACK,
        HELP,
        ABOUT,
        CLEAN_CACHE,
        TITLE,
        UPDATE,
        EXIT,
        LOGIN,
        PATTERN,
        FINGER,
        PATTERN_SWITCH,
        PATTERN_MODIFY,
        PATTERN_FORGET,
        SIGNER
    }

    /**
     * TITLE also appears in ItemType, but the two enums are separate types, so their constants are
     * not interchangeable.
     */
    public static enum SettingsViewType {
        NORMAL,
        TITLE,
        TOGGLE,
        EXIT
    }

    /**
     * Lists every field, including the listener object through its own toString.
     */
    @Override
    public String toString() {
        return "SettingsItem{" +
                "title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", viewType=" + viewType +
                ", itemType=" + itemType +
                ", isNew=" + isNew +
                ", isChecked=" + isChecked +
                ", mOnSwitchListener=" + mOnSwitchListener +
                '}';
    }
}
