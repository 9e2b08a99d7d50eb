// Stand-in for the host's extension point called before a VM live migration.
package org.fenlario.header.vm;

import org.fenlario.header.core.Completion;

public interface VmInstanceMigrateExtensionPoint {
    void preMigrateVm(VmInstanceInventory inv, String destHostUuid, Boolean enableMigrationTls, Completion completion);
}
