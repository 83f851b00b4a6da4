/*
 * A single ValueConsumer type covers ten separate handlers. The index is fixed at construction, so
 * each instance always calls the same static HeartbeatBuilder method with its builder.
 */
package unnamed;

import uk.co.quarator.smpan.HeartbeatBuilder;

// Forwards the received value to the HeartbeatBuilder handler selected by index.
public final class IndexedInvoker implements ValueConsumer {
   public final int index;
   public final HeartbeatBuilder builder;

   public IndexedInvoker(HeartbeatBuilder builder, int index) {
      this.index = index;
      this.builder = builder;
   }

   @Override
   public final void invoke(Object value) {
      int index = this.index;
      HeartbeatBuilder builder = this.builder;
      // The value must match the type for the index, or the cast throws ClassCastException; for
      // example, index 2 requires a SeekEvent.
      switch(index) {
      case 0:
         HeartbeatBuilder.f(builder, (PlayerStateEvent)value);
         break;
      case 1:
         HeartbeatBuilder.b(builder, (ComponentMetadata)value);
         break;
      case 2:
         HeartbeatBuilder.e(builder, (SeekEvent)value);
         break;
      case 3:
         HeartbeatBuilder.g(builder, (PlaybackErrorEvent)value);
         break;
      case 4:
         HeartbeatBuilder.c(builder, (MediaMetadata)value);
         break;
      case 5:
         HeartbeatBuilder.a(builder, (TransferFormat)value);
         break;
      case 6:
         HeartbeatBuilder.j(builder, (LoadingEvent)value);
         break;
      case 7:
         // Index 7 takes no value: null calls the one-argument method, and anything else goes to
         // Failures.unexpectedValue.
         if (value == null) {
            HeartbeatBuilder.i(builder);
         } else {
            Failures.unexpectedValue();
         }
         break;
      case 8:
         HeartbeatBuilder.h(builder, (VideoEncodingMetadata)value);
         break;
      // Every index outside 0 to 8, including negatives, is treated as audio encoding metadata.
      default:
         HeartbeatBuilder.d(builder, (AudioEncodingMetadata)value);
      }

   }
}
