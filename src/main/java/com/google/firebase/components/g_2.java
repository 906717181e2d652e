/*
 * Provider whose get passes its stored registrar to a static ComponentRuntime.Builder helper, then
 * returns that same registrar.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class g_2 implements Provider {
  public final ComponentRegistrar a;

  public g_2(ComponentRegistrar registrar) {
    this.a = registrar;
  }

  @Override
  public final Object get() {
    ComponentRegistrar registrar = a;
    ComponentRuntime.Builder.access$12400(registrar);
    return registrar;
  }
}
