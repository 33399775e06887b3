/*
 * Describes one settings entry: its label, the setting key it edits, its row type from the
 * constants below, an optional parent key, and visibility and enabled flags. The constructor takes
 * a snapshot of the key's display text from Setting. Setting must therefore be initialized first,
 * and optionValue does not follow later changes. Identity is the setting key alone.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * 设置项配置<br/>
 *
 *
 */
public class SettingItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 设置项类型-头部
     */
    public static final int TYPE_HEADER = 0;
    /**
     * 设置项类型-带开关的标题
     */
    public static final int TYPE_HEADER_WITH_SWITCH = 1;
    /**
     * 设置项类型-选择器
     */
    public static final int TYPE_PICKER = 2;
    /**
     * 设置项类型-分类选择器
     */
    public static final int TYPE_SELECTOR = 3;
    /**
     * 设置项类型-开关
     */
    public static final int TYPE_SWITCH = 4;
    /**
     * 设置项类型-点击事件
     */
    public static final int TYPE_CLICK = 5;
    /**
     * 设置项类型-点击事件 不显示右边数值
     */
    public static final int TYPE_CLICK_NO_VALUE = 6;
    public static final int TYPE_CLICK_NO_RIGHT_ARRAY = 7;
    public static final int TYPE_EMPTY = 8;
    /**
     * 设置项类型-尾部
     */
    public static final int TYPE_FOOT = 9;
    /**
     * 设置项类型-横线
     */
    public static final int TYPE_LINE = 10;

    // the content display on the screen
    public String displayName;

    // the id of setting option
    public String optionName;

    // the display text when show
    public String optionValue;

    // the type of setting option
    public int type;

    // the parent option of this option
    public String parent;

    // the option is show
    public boolean show = true;

    // the option is enable
    public boolean enable = true;

    /**
     * optionValue is Setting.get(optionName). For example, index 1 of an off/on list gives on, and
     * a key with no stored value gives an empty string.
     */
    public SettingItem(String displayName, String optionName, int type, String parent) {
        this.displayName = displayName;
        this.optionName = optionName;
        this.optionValue = Setting.getInstance().get(optionName);
        this.type = type;
        this.parent = parent;
    }

    public SettingItem(String displayName, String optionName, int type) {
        this(displayName, optionName, type, null);
    }

    /**
     * Matches equals by using optionName only; a null optionName hashes to 31, since 31 * 1 + 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((optionName == null) ? 0 : optionName.hashCode());
        return result;
    }

    /**
     * Items with the same optionName are equal whatever their label, type or parent, and two null
     * optionNames are equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SettingItem other = (SettingItem) obj;
        if (optionName == null) {
            if (other.optionName != null) {
                return false;
            }
        } else if (!optionName.equals(other.optionName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return optionName;
    }

}
