// Stand-in for the handset vendor's javay.microedition.lcdui layer: a thin MIDlet over MIDP's own.
package javay.microedition.lcdui;

public abstract class MIDhack extends javax.microedition.midlet.MIDlet {
}
