/*
 * Wraps a list of GalleryImageItem so the whole list can travel as one Parcelable; writeToParcel
 * writes it as a typed list and the Parcel constructor rebuilds it with GalleryImageItem.CREATOR.
 */
package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GalleryImageItemList implements Parcelable {

  private List<GalleryImageItem> imageList;

  public GalleryImageItemList(List<GalleryImageItem> imageList) {
    this.imageList = imageList;
  }

  /**
   * Must read exactly what writeToParcel wrote; the list read back is a new ArrayList, not the one
   * the sender held.
   */
  protected GalleryImageItemList(Parcel in) {
    imageList = in.createTypedArrayList(GalleryImageItem.CREATOR);
  }

  public static final Creator<GalleryImageItemList> CREATOR =
      new Creator<GalleryImageItemList>() {
        @Override
        public GalleryImageItemList createFromParcel(Parcel in) {
          return new GalleryImageItemList(in);
        }

        @Override
        public GalleryImageItemList[] newArray(int size) {
          return new GalleryImageItemList[size];
        }
      };

  public List<GalleryImageItem> getImageList() {
    return imageList;
  }

  public void setImageList(List<GalleryImageItem> imageList) {
    this.imageList = imageList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(imageList);
  }
}
