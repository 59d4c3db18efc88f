/*
 * Holds three text forms of one entry plus an expand flag. The constructor fills the texts and
 * always starts the flag at false, and every other member reads or writes a single field.
 */
package com.my.project.models;

public class Allah {
    private String textAr;
    private String textLiteral;
    private String textLocale;
    /**
     * No constructor argument sets this. Only setExpand changes it, and it is kept in memory only.
     */
    private boolean isExpand;

    public Allah(String textAr, String textLiteral, String textLocale) {
        this.textAr = textAr;
        this.textLiteral = textLiteral;
        this.textLocale = textLocale;
        this.isExpand = false;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getTextAr() {
        return textAr;
    }

    public void setTextAr(String textAr) {
        this.textAr = textAr;
    }

    public String getTextLiteral() {
        return textLiteral;
    }

    public void setTextLiteral(String textLiteral) {
        this.textLiteral = textLiteral;
    }

    public String getTextLocale() {
        return textLocale;
    }

    public void setTextLocale(String textLocale) {
        this.textLocale = textLocale;
    }
}
