// Stand-in for the platform's hyperlink click arguments.
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final HyperLinkClickEvent event;
    private boolean cancel;

    public HyperLinkClickArgs(HyperLinkClickEvent event) {
        this.event = event;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return event;
    }

    /**
     * The flag is never read in this stub; on the platform it stops the list from opening the
     * clicked bill.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
