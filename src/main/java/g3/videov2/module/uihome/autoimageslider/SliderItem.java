/*
 * Holds an image URL, read by the slider adapter, and a description that has a setter but no
 * getter.
 */
package g3.videov2.module.uihome.autoimageslider;

public class SliderItem {
    private String description;
    private String imageUrl;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
