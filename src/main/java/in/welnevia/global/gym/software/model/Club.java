/*
 * Plain holder of seven public, mutable String fields with no getters, checks or serialization
 * annotations; callers read and write the fields directly.
 */
package in.welnevia.global.gym.software.model;

/**
 * Sample row for ViewBodyMesActivity's table; only its unused prepareClubData builds it.
 */
public class Club {
    public String name;
    public String logoUrl;
    public String location;
    public String stadiumName;
    public String leagueName;
    public String coachName;
    public String starPlayerName;

    /**
     * Stores each argument in the field of the same name, in declaration order, with nulls kept as
     * given.
     */
    public Club(String name, String logoUrl, String location, String stadiumName, String leagueName,
                String coachName, String starPlayerName) {
        this.name = name;
        this.logoUrl = logoUrl;
        this.location = location;
        this.stadiumName = stadiumName;
        this.leagueName = leagueName;
        this.coachName = coachName;
        this.starPlayerName = starPlayerName;
    }
}
