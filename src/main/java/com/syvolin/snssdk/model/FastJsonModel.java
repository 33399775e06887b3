/*
 * Empty marker interface carried by models; @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.syvolin.snssdk.model;

import android.support.annotation.Keep;

@Keep
public interface FastJsonModel {
}
