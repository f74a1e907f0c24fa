// Stand-in for the platform's attachment panel: uploads go to the temp file cache; uploads and removals go to the listeners.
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
    private final List<Map<String, Object>> files = new ArrayList<>();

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
        files.add(file);
        for (UploadListener listener : uploadListeners) {
            listener.upload(new UploadEvent(new Object[]{file}));
        }
    }

    // A user's removal of the uploaded file of that name.
    public void remove(String name) {
        for (Map<String, Object> file : files) {
            if (name.equals(file.get("name"))) {
                files.remove(file);
                for (UploadListener listener : uploadListeners) {
                    listener.remove(new UploadEvent(new Object[]{file}));
                }
                return;
            }
        }
    }
}
