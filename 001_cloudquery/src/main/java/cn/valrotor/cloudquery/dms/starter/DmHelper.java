/*
 * Reads a module definition's version list, either as form labels that pass each version name as
 * both constructor arguments, or to find the default version.
 */
package cn.valrotor.cloudquery.dms.starter;

import cn.valrotor.cloudquery.dms.bundle.xsd.Dm;
import cn.valrotor.cloudquery.dms.bundle.xsd.TypeDbVersion;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;

import java.util.List;
import java.util.stream.Collectors;

public class DmHelper {
    public static List<ConnectionFormLabel> getDbVersions(Dm dm) {
        List<TypeDbVersion> versions = dm.getVersions().getVersion();
        return versions.stream()
                .map(version-> new ConnectionFormLabel(version.getName(), version.getName()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the first version flagged as default, in definition order, or null when none is
     * flagged.
     */
    public static String getDefaultVersions(Dm dm) {
        List<TypeDbVersion> versions = dm.getVersions().getVersion();
        for (TypeDbVersion version : versions) {
            if(version.isDefaultType()){
                return version.getName();
            }
        }
        return null;
    }
}
