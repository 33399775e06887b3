/*
 * Single-method contract for objects that can be told to dismiss themselves.
 */
package com.syvolin.carcamerabase.base;

public interface IDismissDialog {
    void dismiss();
}
