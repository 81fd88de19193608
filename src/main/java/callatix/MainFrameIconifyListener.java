package callatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards each window-iconified event to MainFrame.this_windowIconified on the frame given to the
 * constructor.
 */
final class MainFrameIconifyListener extends WindowAdapter {
  private final MainFrame main_frame;

  public void windowIconified(WindowEvent e) {
    main_frame.this_windowIconified(e);
  }

  MainFrameIconifyListener(MainFrame main_frame) {
    this.main_frame = main_frame;
  }
}
