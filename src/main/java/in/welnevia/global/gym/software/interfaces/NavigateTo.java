/*
 * Single callback that receives an int target to navigate to.
 */
package in.welnevia.global.gym.software.interfaces;

public interface NavigateTo {
    void navigate(int to);
}
