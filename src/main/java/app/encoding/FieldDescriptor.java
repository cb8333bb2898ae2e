/*
 * Pairs a field name with properties keyed by class and compares descriptors by both, so an equal
 * name and an equal map mean equal descriptors.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

final public class FieldDescriptor
{
  public final String name;

  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties)
  {
    this.name = name;
    this.properties = properties;
  }

  @Override
  final public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (!(o instanceof FieldDescriptor))
      return false;

    FieldDescriptor that = (FieldDescriptor) o;

    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  final public int hashCode()
  {
    int result = name.hashCode();
    // Mixes the name hash with the map hash, e.g. of("a") gives 97 * 31 + 0 = 3007, since an empty
    // map hashes to 0.
    result = result * 31 + properties.hashCode();

    return result;
  }

  @Override
  final public String toString()
  {
    return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
  }

  public static FieldDescriptor of(String name)
  {
    return new FieldDescriptor(name, Collections.emptyMap());
  }
}
