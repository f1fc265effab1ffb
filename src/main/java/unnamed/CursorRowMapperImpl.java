/*
 * Stateless singleton row mapper whose apply casts its argument to Cursor and returns
 * CursorHelper.mapRow of it; any other argument type throws ClassCastException.
 */
package unnamed;

import android.database.Cursor;

public final class CursorRowMapperImpl implements CursorHelper.RowMapper {

  public static final CursorRowMapperImpl INSTANCE = new CursorRowMapperImpl();

  public static CursorHelper.RowMapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object c) {
    return CursorHelper.mapRow((Cursor) c);
  }
}
