/*
 * Wraps a SQL string and an optional argument array for the SupportSQLite API. getSql and
 * getArgCount describe the query, and bindTo hands each argument to the compiled program by
 * position through static helpers that other code can also call directly.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * A {@link BindableQuery} that accepts separate SQL template and bind args.
 *
 * Args are bound according to the following rules:
 *
 * <ul>
 *   <li>null => NULL
 *   <li>byte[] => BLOB
 *   <li>float => double
 *   <li>double => double
 *   <li>long => long
 *   <li>int => long
 *   <li>short => long
 *   <li>byte => long
 *   <li>String => string
 *   <li>boolean => long (1 for true 0 for false)
 * </ul>
 */
public final class SimpleSqlQuery implements SupportSQLiteQuery {

    public final String sql;
    /**
     * May be null, meaning the query has no arguments; the array is stored as passed in.
     */
    public final Object[] bindArgs;

    public SimpleSqlQuery(String sql) {
        this(sql, null);
    }

    public SimpleSqlQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override
    public int getArgCount() {
        // A null array counts as zero arguments, matching bindAllArguments, which then binds
        // nothing.
        return bindArgs == null ? 0 : bindArgs.length;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        bindAllArguments(program, bindArgs);
    }

    public static void bindAllArguments(SupportSQLiteProgram program, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }

        int bindArgsLength = bindArgs.length;
        for (int i = 0; i < bindArgsLength; i++) {
            Object bindArg = bindArgs[i];
            // SQLite parameter indices start at 1, so bindArgs[0] binds to the first placeholder.
            int argIndex = i + 1;
            bindArgument(program, argIndex, bindArg);
        }
    }

    /**
     * Null is checked first, so a null argument binds SQL NULL whatever its column type.
     */
    public static void bindArgument(SupportSQLiteProgram program, int argIndex, Object bindArg) {
        if (bindArg == null) {
            program.bindNull(argIndex);
        } else if (bindArg instanceof byte[]) {
            program.bindBlob(argIndex, (byte[]) bindArg);
        } else if (bindArg instanceof Float) {
            float value = (Float) bindArg;
            program.bindDouble(argIndex, value);
        } else if (bindArg instanceof Double) {
            double value = (Double) bindArg;
            program.bindDouble(argIndex, value);
        } else if (bindArg instanceof Long) {
            long value = (Long) bindArg;
            program.bindLong(argIndex, value);
        } else if (bindArg instanceof Integer) {
            int value = (Integer) bindArg;
            program.bindLong(argIndex, value);
        } else if (bindArg instanceof Short) {
            short value = (Short) bindArg;
            program.bindLong(argIndex, value);
        } else if (bindArg instanceof Byte) {
            byte value = (Byte) bindArg;
            program.bindLong(argIndex, value);
        } else if (bindArg instanceof String) {
            String value = (String) bindArg;
            program.bindString(argIndex, value);
        } else if (bindArg instanceof Boolean) {
            boolean value = (Boolean) bindArg;
            program.bindLong(argIndex, longValueForBoolean(value));
        } else {
            throw new IllegalArgumentException(
                    "Cannot bind "
                            + bindArg
                            + " at index "
                            + argIndex
                            + " "
                            + "Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }

    private static long longValueForBoolean(boolean input) {
        return input ? 1 : 0;
    }

}
