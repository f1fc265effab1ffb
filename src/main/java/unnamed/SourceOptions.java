/*
 * Immutable holder for a source's name, type and enabled flag. The shorter constructors fill in
 * the missing parts: SourceType.DEFAULT when no type is given, and enabled when no flag is given.
 */
package unnamed;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SourceOptions {

  /**
   * Empty name, default type and disabled.
   */
  public static final SourceOptions DEFAULT = new SourceOptions("", false);

  public final String name;
  public final SourceType type;
  public final boolean enabled;

  public SourceOptions(String name, boolean enabled) {
    this(name, SourceType.DEFAULT, enabled);
  }

  /**
   * With an explicit type, the options are always created enabled.
   */
  public SourceOptions(String name, SourceType type) {
    this(name, type, true);
  }

  public SourceOptions(String name, SourceType type, boolean enabled) {
    this.name = name;
    this.type = type;
    this.enabled = enabled;
  }

  public String getName() {
    return name;
  }

  public SourceType getType() {
    return type;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Reflection lists every field by name, so a new field shows up in the output without any change
   * here.
   */
  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
