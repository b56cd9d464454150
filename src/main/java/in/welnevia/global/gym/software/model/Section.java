/*
 * Creates a list header row that stores only a name and sets the inherited section flag to true.
 */
package in.welnevia.global.gym.software.model;

public class Section extends BaseModel {
    public Section(String name){
        this.name = name;
        this.section = true;
    }
}
