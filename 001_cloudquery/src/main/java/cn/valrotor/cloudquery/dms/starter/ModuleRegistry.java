/*
 * Keeps deployed bundles by dm name, in name order. The first bundle registered under a name wins,
 * and later ones are ignored.
 */
package cn.valrotor.cloudquery.dms.starter;

import java.util.Collection;
import java.util.Collections;
import java.util.TreeMap;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;

@Component
public class ModuleRegistry {
    private TreeMap<String, DataBundle> bundles = new TreeMap<>();

    public void registerBundle(DataBundle dataBundle) {
        if (!bundles.containsKey(dataBundle.getDmName())) {
            bundles.put(dataBundle.getDmName(), dataBundle);
        }
    }

    /**
     * Returns null for a name with no bundle.
     */
    public DataBundle queryBundle(String dataSourceName) {
        @NotNull DataBundle dataBundle = bundles.get(dataSourceName);
        return dataBundle;
    }

    public Collection<DataBundle> allBundles() {
        // Returns a read-only view in name order, backed by the live map.
        return Collections.unmodifiableCollection(bundles.values());
    }
}
