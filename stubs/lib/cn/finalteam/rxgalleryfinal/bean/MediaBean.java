// Stand-in for the gallery library's picked-image bean (cn.finalteam.rxgalleryfinal), which is not
// served: the original path and the thumbnail path of an image picked in the gallery.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {

    private final String originalPath;
    private final String thumbnailPath;

    public MediaBean(String originalPath, String thumbnailPath) {
        this.originalPath = originalPath;
        this.thumbnailPath = thumbnailPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailPath;
    }
}
