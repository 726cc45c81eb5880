/*
 * Holds four text fields (type, content, button and jump page), each set and read through plain
 * accessors with no checks.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class OutInfo {
    /**
     * The fields keep their capitalised spelling, while the getters and setters expose them under
     * the usual bean-style names.
     */
    private String Type;
    private String Content;
    private String Button;
    private String Jumppage;
    public void setContent(String content) {
        this.Content = content;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public void setButton(String button) {
        this.Button = button;
    }

    public void setJumppage(String jumppage) {
        this.Jumppage = jumppage;
    }

    public String getContent() {
        return Content;
    }

    public String getType() {
        return Type;
    }

    public String getButton() {
        return Button;
    }

    public String getJumppage() {
        return Jumppage;
    }
}
