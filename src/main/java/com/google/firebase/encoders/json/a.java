/*
 * Stateless ObjectEncoder. encode casts the context to ObjectEncoderContext and passes it with the
 * value to a static JsonDataEncoderBuilder helper, rethrowing any throwable unchecked.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder {
  /**
   * The only instance, since the constructor is private.
   */
  public static final a a = new a();

  private a() {}

  @Override
  public final void encode(Object o, Object o2) {
    try {
      JsonDataEncoderBuilder.access$12400(o, (ObjectEncoderContext) o2);
      throw null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
