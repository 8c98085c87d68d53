/*
 * Routes permission results for LoginActivity. Request code 100 goes to doSomething when granted
 * and to doFailSomething when denied, and any other code is ignored. No rationale is ever shown
 * for any code.
 */
package com.dalvonix.emapp.main.view;

import com.zhy.m.permission.PermissionProxy;

public class LoginActivity$$PermissionProxy implements PermissionProxy<LoginActivity> {
  @Override
  public void grant(LoginActivity source, int requestCode) {
    switch (requestCode) {
      case 100:
        source.doSomething();
        break;

      default:
        break;
    }

  }

  @Override
  public void denied(LoginActivity source, int requestCode) {
    switch (requestCode) {
      case 100:
        source.doFailSomething();
        break;

      default:
        break;
    }

  }

  @Override
  public void rationale(LoginActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Returning false for every code means rationale is never called.
    return false;
  }
}
