// Stand-in for the platform's upload event: one name/url map per file.
package kd.bos.form.control.events;

public class UploadEvent {
    private final Object[] urls;

    public UploadEvent(Object[] urls) {
        this.urls = urls;
    }

    public Object[] getUrls() {
        return urls;
    }
}
