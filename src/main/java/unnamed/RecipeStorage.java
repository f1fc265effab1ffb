/*
 * Holds the relative folder path used for recipe result files; it is a constant only.
 */
package unnamed;

import java.io.File;

/**
 * Folder, below the app's files directory, that holds the recipe result CSVs and their upload
 * zips. It starts with a separator because callers append it to getFilesDir().toString().
 */
public class RecipeStorage {
    /**
     * File.separator is the platform's separator, which is "/" on Android.
     */
    public static final String folderName = File.separator + "NetVelocityEngineer" + File.separator + "Recipe";
}
