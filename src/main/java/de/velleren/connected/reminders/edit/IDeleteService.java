/*
 * Declares one callback that removes a given service type from its implementer.
 */
package de.velleren.connected.reminders.edit;

import de.velleren.common.library.model.reminders.ServiceType;

public interface IDeleteService {
    void deleteService(ServiceType type);
}
