/*
 * Describes one plug-in entry by its class name, with a description and an enabled flag that
 * starts true. EarlyWarnElement keeps lists of these entries and instantiates the enabled ones by
 * reflection from the class name.
 */
package kd.bos.entity.earlywarn.warn;

/**
 * A plug-in class registered on an early-warn object.
 */
public class EWPlugin {
    private String className;
    private String description;
    private boolean enabled = true;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
