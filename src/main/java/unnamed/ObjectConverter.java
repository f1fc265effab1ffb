/*
 * Stateless Converter singleton that hands each ObjectRequest to ConverterUtil.convert and returns
 * its result.
 */
package unnamed;

public final class ObjectConverter implements Converter {

  public static final ObjectConverter INSTANCE = new ObjectConverter();

  public static Converter getInstance() {
    return INSTANCE;
  }

  @Override
  public Object convert(ObjectRequest request) {
    return ConverterUtil.convert(request);
  }
}
