/*
 * Factory whose create passes its stored object and the container to a static Component helper,
 * then returns that object.
 */
package com.google.firebase.components;

public final class a implements ComponentFactory {
  public final Object a;

  public a(Object component) {
    this.a = component;
  }

  @Override
  public final Object create(ComponentContainer container) {
    Object component = a;
    Component.access$12400(component, container);
    return component;
  }
}
