// Stand-in for the tips builder: holds the look the screens set (getter/setter pairs so both call styles work).
package com.github.popalay.tutors;

public class TutorsBuilder {
    /**
     * The Tutors stub never reads lineWidthRes, so no line is drawn, unlike the library.
     */
    private int textColorRes, shadowColorRes, textSizeRes, completeIconRes, spacingRes, lineWidthRes;
    private boolean cancelable = true;

    public int getTextColorRes() { return textColorRes; }
    public void setTextColorRes(int v) { textColorRes = v; }
    public int getShadowColorRes() { return shadowColorRes; }
    public void setShadowColorRes(int v) { shadowColorRes = v; }
    public int getTextSizeRes() { return textSizeRes; }
    public void setTextSizeRes(int v) { textSizeRes = v; }
    public int getCompleteIconRes() { return completeIconRes; }
    public void setCompleteIconRes(int v) { completeIconRes = v; }
    public int getSpacingRes() { return spacingRes; }
    public void setSpacingRes(int v) { spacingRes = v; }
    public int getLineWidthRes() { return lineWidthRes; }
    public void setLineWidthRes(int v) { lineWidthRes = v; }
    public boolean getCancelable() { return cancelable; }
    public void setCancelable(boolean v) { cancelable = v; }
}
