/*
 * A list of objects that also exposes info, registration and a ByteString lookup by index.
 */
package unnamed;

import java.util.List;

public interface TypedList extends List<Object> {
  Info info();
  void register(Registrar registrar);
  List<Object> items();
  ByteString itemAt(int i);
}
