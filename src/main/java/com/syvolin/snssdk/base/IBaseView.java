/*
 * Empty marker type that bounds the view parameter of BasePresenter.
 */
package com.syvolin.snssdk.base;

public interface IBaseView {

}
