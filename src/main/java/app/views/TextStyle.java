/*
 * A mutable set of boolean formatting flags for a piece of rich text, with getters, setters and a
 * describe() string for debugging. Each flag starts false.
 */
package app.views;

public class TextStyle {

    /**
     * The fields are package-private, so other classes in app.views can read and write them
     * directly, not only through the accessors.
     */
    boolean bold;
    boolean italic;
    boolean strike;
    boolean underline;
    boolean subscript;
    boolean superscript;
    boolean inlineImage;
    boolean code;
    boolean bullet;
    boolean number;
    boolean blockquote;
    boolean link;
    boolean highlight;


    public TextStyle() {
    }

    public boolean isBlockquote() {
        return blockquote;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isBullet() {
        return bullet;
    }

    public boolean isCode() {
        return code;
    }

    public boolean isInlineImage() {
        return inlineImage;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isSuperscript() {
        return superscript;
    }

    public boolean isNumber() {
        return number;
    }

    public boolean isSubscript() {
        return subscript;
    }

    public boolean isStrike() {
        return strike;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setBlockquote(boolean blockquote) {
        this.blockquote = blockquote;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBullet(boolean bullet) {
        this.bullet = bullet;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public void setHighlight(boolean highlight) {

    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setSuperscript(boolean superscript) {
        this.superscript = superscript;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public void setSubscript(boolean subscript) {
        this.subscript = subscript;
    }

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Writes ten of the flags as "label=value," pairs in a fixed order, with a trailing comma;
     * subscript, superscript and code are left out. With only bold set, the output starts "isBold
     * =true,isItallic=false,". Anything parsing this text must match the labels exactly as
     * spelled, including the space in "isBold =".
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("isBold =").append(bold).append(",");
        sb.append("isItallic=").append(italic).append(",");
        sb.append("isStrike=").append(strike).append(",");
        sb.append("isUnderline=").append(underline).append(",");
        sb.append("inLineimg=").append(inlineImage).append(",");
        sb.append("isBlockquote=").append(blockquote).append(",");
        sb.append("isLink=").append(link).append(",");
        sb.append("isNumber=").append(number).append(",");
        sb.append("isBullet=").append(bullet).append(",");
        sb.append("isHighlight=").append(highlight).append(",");
        return sb.toString();
    }


}
