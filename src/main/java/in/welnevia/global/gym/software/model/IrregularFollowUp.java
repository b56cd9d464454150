/*
 * Immutable record of one member row holding user, registration and punch ids, a name, join and
 * expiry dates, present and absent counts and a maxDate value. The constructor sets all nine
 * string fields and only getters are exposed. Counts stay as strings, so callers must parse
 * present and absent before comparing or adding them.
 */
package in.welnevia.global.gym.software.model;

public class IrregularFollowUp {

    private String userId;
    private String regNo;
    private String punchId;
    private String name;
    private String joinDate;
    private String expireDate;
    private String present;
    private String absent;
    private String maxDate;

    /**
     * Arguments are positional strings, so swapping present and absent or joinDate and expireDate
     * compiles but stores them in the wrong fields.
     */
    public IrregularFollowUp(String userId, String regNo, String punchId, String name, String joinDate, String expireDate,
                             String present, String absent, String maxDate) {
        this.userId = userId;
        this.regNo = regNo;
        this.punchId = punchId;
        this.name = name;
        this.joinDate = joinDate;
        this.expireDate = expireDate;
        this.present = present;
        this.absent = absent;
        this.maxDate = maxDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getPunchId() {
        return punchId;
    }

    public String getName() {
        return name;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPresent() {
        return present;
    }

    public String getAbsent() {
        return absent;
    }

    public String getMaxDate() {
        return maxDate;
    }


}
