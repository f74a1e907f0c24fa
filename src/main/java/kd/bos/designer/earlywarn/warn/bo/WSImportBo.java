/*
 * Immutable pair of a file name and its text content, both fixed in the constructor.
 */
package kd.bos.designer.earlywarn.warn.bo;

/**
 * 导入包中的一个方案文件：文件名及内容
 */
public class WSImportBo {
    private final String name;
    private final String content;

    public WSImportBo(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
