/*
 * Holds an image entry or a section header for a list, depending on the section flag.
 */
package in.welnevia.global.gym.software.model;

public class SectionImage {
    /**
     * Defaults to false, so the no-argument constructor yields a non-header entry with all strings
     * null.
     */
    public boolean section = false;
    public String image;
    public String title;
    public String identifier;
    public String date;

    public SectionImage() {

    }

    public SectionImage(String image, String title, String identifier, String date, boolean section) {
        this.image = image;
        this.title = title;
        this.identifier = identifier;
        this.date = date;
        this.section = section;
    }
}
