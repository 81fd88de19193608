/*
 * Forwards each mouse-release event to MainFrame.active_usersMouseReleased on the frame given to
 * the constructor.
 */
package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ActiveUsersMouseListener extends MouseAdapter {
  private final MainFrame main_frame;

  public void mouseReleased(MouseEvent e) {
    main_frame.active_usersMouseReleased(e);
  }

  ActiveUsersMouseListener(MainFrame main_frame) {
    this.main_frame = main_frame;
  }
}
