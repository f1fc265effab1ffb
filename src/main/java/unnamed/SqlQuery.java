package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * An implementation of {@link BindableQuery} that builds a query from individual bind arguments.
 *
 * <p>Instances are kept in a pool keyed by their capacity and reused.
 */
public class SqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

  /** The maximum number of "free" instances to pool. */
  private static final int MAX_QUERIES = 15;

  /** The number of "free" instances left in the pool after trimming. */
  private static final int TRIM_TO_SIZE = 10;

  /** A pool of {@link SqlQuery} objects ready for reuse. */
  public static final TreeMap<Integer, SqlQuery> queryPool = new TreeMap<>();

  /**
   * Type codes start at 1, so a slot still holding 0 was never bound, and bindTo skips it.
   */
  private static final int NULL = 1;
  private static final int LONG = 2;
  private static final int DOUBLE = 3;
  private static final int STRING = 4;
  private static final int BLOB = 5;

  /** The query string to bind. */
  public volatile String sql;

  /** The type of each bound argument. */
  public final int[] bindTypes;

  public final long[] longArgs;
  public final double[] doubleArgs;
  public final String[] stringArgs;
  public final byte[][] blobArgs;

  /** The number of bind arguments in the object. */
  public int argCount;

  /** The maximum number of arguments. */
  public final int capacity;

  /**
   * Acquires a fresh {@link SqlQuery} from the pool.
   *
   * @param query the SQL query to bind
   * @param argCount the number of bind arguments
   * @return the object that should be used to bind the query
   */
  public static SqlQuery acquire(String query, int argCount) {
    SqlQuery entry;
    synchronized (queryPool) {
      // Takes the smallest pooled instance whose capacity is at least argCount. Example: with
      // capacities 5 and 20 pooled, argCount 8 returns the 20.
      Map.Entry<Integer, SqlQuery> ceilingEntry = queryPool.ceilingEntry(argCount);
      if (ceilingEntry == null) {
        // We cannot reuse a previously allocated query so create one.
        entry = new SqlQuery(argCount);
      } else {
        // The entry is removed from the pool, so the same instance is never handed to two callers.
        queryPool.remove(ceilingEntry.getKey());
        entry = ceilingEntry.getValue();
      }
    }
    entry.init(query, argCount);
    return entry;
  }

  /**
   * Create a new query with a specified number of columns.
   *
   * @param capacity the number of bind values the query should support
   */
  public SqlQuery(int capacity) {
    this.capacity = capacity;
    // The arrays have capacity + 1 slots because bind indices are 1-based; slot 0 is never used.
    bindTypes = new int[capacity + 1];
    longArgs = new long[capacity + 1];
    doubleArgs = new double[capacity + 1];
    stringArgs = new String[capacity + 1];
    blobArgs = new byte[capacity + 1][];
  }

  public void init(String query, int argCount) {
    this.sql = query;
    // Types from an earlier use are not cleared, so every index from 1 to argCount must be bound
    // again before bindTo.
    this.argCount = argCount;
  }

  /** Returns this object back to the pool. */
  public void release() {
    synchronized (queryPool) {
      // The pool holds one instance per capacity. Releasing a second one with the same capacity
      // replaces the first.
      queryPool.put(capacity, this);
      trimPool();
    }
  }

  @Override
  public String getSql() {
    return sql;
  }

  @Override
  public void bindTo(SupportSQLiteProgram value) {
    for (int col = 1; col <= argCount; ++col) {
      switch (bindTypes[col]) {
        case NULL:
          value.bindNull(col);
          break;
        case LONG:
          value.bindLong(col, longArgs[col]);
          break;
        case DOUBLE:
          value.bindDouble(col, doubleArgs[col]);
          break;
        case STRING:
          value.bindString(col, stringArgs[col]);
          break;
        case BLOB:
          value.bindBlob(col, blobArgs[col]);
          break;
      }
    }
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    bindTypes[index] = BLOB;
    blobArgs[index] = value;
  }

  @Override
  public void bindDouble(int index, double value) {
    bindTypes[index] = DOUBLE;
    doubleArgs[index] = value;
  }

  @Override
  public void bindLong(int index, long value) {
    bindTypes[index] = LONG;
    longArgs[index] = value;
  }

  @Override
  public void bindNull(int index) {
    bindTypes[index] = NULL;
  }

  @Override
  public void bindString(int index, String value) {
    bindTypes[index] = STRING;
    stringArgs[index] = value;
  }

  @Override
  public void close() {}

  @Override
  public int getArgCount() {
    return argCount;
  }

  @Override
  public void clearBindings() {
    java.util.Arrays.fill(bindTypes, NULL);
    java.util.Arrays.fill(stringArgs, null);
    java.util.Arrays.fill(blobArgs, null);
  }

  /**
   * Ensures that the number of pooled objects has not grown too large. Excess objects are removed
   * from the pool to ensure that the number of free objects does not exceed the configured pool
   * limit.
   */
  public static void trimPool() {
    int poolSize = queryPool.size();
    // Trimming starts only once the pool exceeds 15, and then cuts it to 10, dropping the largest
    // capacities first. Example: 16 entries lose their 6 largest.
    if (poolSize > MAX_QUERIES) {
      int objectsToTrim = poolSize - TRIM_TO_SIZE;
      Iterator<Integer> iter = queryPool.descendingKeySet().iterator();
      for (; objectsToTrim > 0; objectsToTrim--) {
        iter.next();
        iter.remove();
      }
    }
  }
}
