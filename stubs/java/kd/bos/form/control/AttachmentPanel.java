// Stand-in for the platform's attachment panel: an upload goes to the temp file cache, then to the listeners.
package kd.bos.form.control;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

public class AttachmentPanel extends Control {
    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public AttachmentPanel(String key, IFormView view) {
        super(key, view);
    }

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    // A user's upload of one file.
    public void upload(String name, InputStream in) {
        Map<String, Object> file = new HashMap<>();
        file.put("name", name);
        file.put("url", CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name, in, 7200));
        for (UploadListener listener : uploadListeners) {
            listener.upload(new UploadEvent(new Object[]{file}));
        }
    }
}
