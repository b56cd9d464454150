/*
 * Callbacks that show a DietExercisePlans entry as a PDF, a YouTube dialog or an image dialog.
 */
package in.welnevia.global.gym.software.interfaces;

import in.welnevia.global.gym.software.model.DietExercisePlans;

public interface DietExerciseListener {

    void openPdf(DietExercisePlans plan);

    void openYoutubeDialog(DietExercisePlans plan);

    void showImageDialog(DietExercisePlans plan);

}
