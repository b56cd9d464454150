package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one diet or exercise plan (ApiResponse.DietExerciseResponse). A plan carries
 * either an attachment (fileName under /uploads/exercise/; a name ending in "pdf" opens as PDF,
 * anything else as an image) or a YouTube embed (youtubeLink), each with its chart name.
 */
public class DietExercisePlans {
    @SerializedName("id")
    private String id;
    @SerializedName("chart_name")
    private String chartName;
    /**
     * This is null when the plan is a YouTube link. Only the end of the name picks the viewer, so
     * a PDF whose name does not end in "pdf" opens as an image.
     */
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("youtube_link")
    private String youtubeLink;
    /**
     * The date is kept as sent and not parsed here.
     */
    @SerializedName("date")
    private String date;

    public String getId() {
        return id;
    }

    public String getChartName() {
        return chartName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public String getDate() {
        return date;
    }
}
