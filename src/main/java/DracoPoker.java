/*
 * Application entry point: the constructor builds a PokerCanvas with a reference to this MIDlet
 * and shows it straight away. The lifecycle methods do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// Application entry
public class DracoPoker
    extends MIDlet {
  public DracoPoker() {
    // Create display from MIDlet and set current displayable to canvas
    Display display = Display.getDisplay(this);

    PokerCanvas pokerCanvas = new PokerCanvas(this);
    display.setCurrent(pokerCanvas);
  }

  protected void startApp() throws MIDletStateChangeException {
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
  }

  /**
   * Runs destroyApp, then notifyDestroyed so the platform ends the application.
   */
  public void exit() {
      try {
          destroyApp(false);
          notifyDestroyed();
      }
      catch (MIDletStateChangeException e) {
          
      }
  }



}
