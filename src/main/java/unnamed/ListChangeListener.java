/*
 * Callback told which string items were added to a list and which were removed.
 */
package unnamed;

import java.util.List;

public interface ListChangeListener {

    void onItemsAdded(List<String> items);

    void onItemsRemoved(List<String> items);
}
