/*
 * Holds two drawable resource ids: thum, which the adapters display in their cells, and a second
 * id in frame.
 */
package special.app.womanfancysareesphotosuit.model;

public class BackgroundModel {
    int frame,thum;

    /**
     * The arguments come in the order thumbnail, then frame, the reverse of the field declaration.
     */
    public BackgroundModel(int thum,int frame) {
        this.thum = thum;
        this.frame = frame;
    }

    public int getThum() {
        return thum;
    }

    public void setThum(int thum) {
        this.thum = thum;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
