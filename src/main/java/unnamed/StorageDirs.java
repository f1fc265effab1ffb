package unnamed;

import java.io.File;

/**
 * Folder names, relative to the app's files directory, that the result files are kept in.
 */
public class StorageDirs {
    /**
     * Recipe web-performance results: written by WptSyncManager.writeRecipeTestToFile under
     * files/WptWorkOrderUtils/RecipeData/NVWebPerformance and synced from the same place.
     */
    public static final String dirName = "WptWorkOrderUtils" + File.separator + "RecipeData";
}
