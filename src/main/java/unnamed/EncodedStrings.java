/*
 * Holds strings decoded once by StringNormalizer when the class loads; alias equals base, and
 * combined is base followed by primary.
 */
package unnamed;

public class EncodedStrings {
  public static String primary = StringNormalizer.decode("hFvICA3seFk67UV65hIg9nLgHXjCgdNQ==");
  public static String secondary = StringNormalizer.decode("lRff4poEzCRfIwi4MjOz8Ti8RGKmj+Lw==");
  public static String base;
  public static String alias;

  public static String combined;
  static {
    base = StringNormalizer.decode("sDKiEja4mZ+TLSE0IW2njvOa930aNPNzCfeZAh4wxvyZguupt8NOk=");
    alias = base;
    combined = base + primary;
  }
}
