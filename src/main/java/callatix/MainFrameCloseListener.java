package callatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards each window-closing event to MainFrame.thisWindowClosing on the frame given to the
 * constructor.
 */
final class MainFrameCloseListener extends WindowAdapter {
  private final MainFrame main_frame;

  public void windowClosing(WindowEvent e) {
    main_frame.thisWindowClosing(e);
  }

  MainFrameCloseListener(MainFrame main_frame) {
    this.main_frame = main_frame;
  }
}
