/*
 * Implements MainPresenter, which declares no methods, so this class adds no behavior.
 */
package com.dalvonix.emapp.main.presenter;

public class MainPresenterImpl implements MainPresenter {
}
