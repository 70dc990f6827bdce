/*
 * Describes a service reminder as it travels to or from a remote service, pairing the reminder
 * data with created, updated and removed timestamps, a status and error details, all as plain
 * strings. The nested ServiceReminder keeps dates in both raw and string form alongside mileage,
 * service types and an overdue flag. Neither class has getters, so values are set only through the
 * constructors and read back through Gson serialization of the @Expose fields.
 */
package de.velleren.common.library.model.reminders;

import com.google.gson.annotations.Expose;

public class ServiceReminderDto {
    @Expose
    private String createdDate;
    @Expose
    private String removedDate;
    @Expose
    private String updatedDate;
    @Expose
    private String[] errorInfo;
    @Expose
    private String errorMessage;
    @Expose
    private String status;
    @Expose
    private ServiceReminder serviceReminder;

    public ServiceReminderDto(String createdDate, String removedDate, String updatedDate, String[] errorInfo, String errorMessage, String status, ServiceReminder serviceReminder) {
        this.createdDate = createdDate;
        this.removedDate = removedDate;
        this.updatedDate = updatedDate;
        this.errorInfo = errorInfo;
        this.errorMessage = errorMessage;
        this.status = status;
        this.serviceReminder = serviceReminder;
    }

    public static class ServiceReminder {
        @Expose
        String date;
        @Expose
        String mileageDate;
        @Expose
        String mileageDateString;
        @Expose
        String note;
        @Expose
        String vehicleId;
        @Expose
        String dateString;
        @Expose
        int mileage;
        @Expose
        String serviceTypeName;
        @Expose
        String[] serviceTypes;
        @Expose
        boolean overdue;
        String appointmentDetailsLinkUrl;
        long appointmentId;

        /**
         * The parameter order differs from the field declaration order, for example dateString
         * comes before mileage; callers must follow this parameter list, not the field order.
         */
        public ServiceReminder(String appointmentDetailsLinkUrl, long appointmentId, String date, String dateString, int mileage, String mileageDate, String mileageDateString, String note, boolean overdue, String serviceTypeName, String[] serviceTypes, String vehicleId) {
            this.appointmentDetailsLinkUrl = appointmentDetailsLinkUrl;
            this.appointmentId = appointmentId;
            this.date = date;
            this.dateString = dateString;
            this.mileage = mileage;
            this.mileageDate = mileageDate;
            this.mileageDateString = mileageDateString;
            this.note = note;
            this.overdue = overdue;
            this.serviceTypeName = serviceTypeName;
            this.serviceTypes = serviceTypes;
            this.vehicleId = vehicleId;
        }
    }
}
