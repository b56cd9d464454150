/*
 * Single callback handing over a new profile image path.
 */
package in.welnevia.global.gym.software.interfaces;

public interface ProfileImageListener {
    void changeProfileImage(String path);
}
