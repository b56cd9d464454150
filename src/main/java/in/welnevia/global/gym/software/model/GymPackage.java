package in.welnevia.global.gym.software.model;

/**
 * A Package built by DataProcessor.getGymListPackages from the same "get-package-list" rows, for
 * the renewal form. It adds the readable duration ("3 Months 5 Days") that the form shows, and
 * getDuration returns that text instead of the month count.
 * <p>
 * It is never parcelled; if it were, it would come back as a plain Package without the readable
 * duration.
 */
public class GymPackage extends Package {
    /**
     * Only the constructor sets this field. Neither Gson nor the parcel ever carries it.
     */
    private String durationText;

    /**
     * Argument order as DataProcessor passes it: durationText (slot 2) is the readable duration,
     * durationDay and duration (slots 4 and 5) the raw day and month values.
     */
    public GymPackage(String id, String name, String durationText, String price, String durationDay, String duration) {
        // Package takes duration before durationDay, the reverse of this constructor's slots 4 and
        // 5.
        super(id, name, duration, durationDay, price);
        this.durationText = durationText;
    }

    /**
     * The readable duration, not the month count Package.getDuration gives.
     */
    @Override
    public String getDuration() {
        return durationText;
    }
}
