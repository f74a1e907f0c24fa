// Stand-in for the platform's message attachment: files and their names.
package kd.bos.workflow.engine.msg.info;

import java.util.List;

public class MessageAttachment {
    private List<String> attachments;
    private List<String> attachmentNames;

    public List<String> getAttachments() {
        return attachments;
    }

    public List<String> getAttachmentNames() {
        return attachmentNames;
    }
}
