package callatix;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards each component-resized event to MainFrame.thisComponentResized on the frame given to
 * the constructor.
 */
final class MainFrameResizeListener extends ComponentAdapter {
  private final MainFrame main_frame;

  public void componentResized(ComponentEvent e) {
    main_frame.thisComponentResized(e);
  }

  MainFrameResizeListener(MainFrame main_frame) {
    this.main_frame = main_frame;
  }
}
