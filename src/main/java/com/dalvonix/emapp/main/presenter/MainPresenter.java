/*
 * Interface with no methods, so implementers take on no obligations.
 */
package com.dalvonix.emapp.main.presenter;

public interface MainPresenter{
}
