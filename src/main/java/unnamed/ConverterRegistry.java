/*
 * Builds a Converter2 with one adapter or encoder registered for each of six model classes,
 * ClientInfo among them.
 */
package unnamed;

public class ConverterRegistry {
  public static Converter2 create() {
    return new ConverterBuilder()
        .register(ModelOne.class, new ConverterAdapterOne())
        .register(ModelTwo.class, new ConverterAdapterTwo())
        .register(ClientInfo.class, new ClientInfoEncoder())
        .register(ModelFour.class, new ConverterAdapterFour())
        .register(ModelFive.class, new ConverterAdapterFive())
        .register(ModelSix.class, new ConverterAdapterSix()).build();
  }
}
