// Stand-in for the handset vendor's javay.microedition.lcdui layer: a thin Canvas over MIDP's own,
// with public key hooks so on-screen keypads can feed key codes in.
package javay.microedition.lcdui;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    public void KeyPressed(int keyCode) {
        keyPressed(keyCode);
    }

    public void KeyReleased(int keyCode) {
        keyReleased(keyCode);
    }
}
