/*
 * Callbacks to edit a package from its SalesHistory record or delete one by sales id.
 */
package in.welnevia.global.gym.software.interfaces;

import in.welnevia.global.gym.software.model.SalesHistory;

public interface PackagesListener {
    void editPackage(SalesHistory packages);

    void deletePackage(String salesId, int holderId);
}
