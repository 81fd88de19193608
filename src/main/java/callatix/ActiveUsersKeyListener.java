/*
 * Forwards each key-release event to MainFrame.active_usersKeyReleased on the frame given to the
 * constructor.
 */
package callatix;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ActiveUsersKeyListener extends KeyAdapter {
  private final MainFrame main_frame;

  public void keyReleased(KeyEvent e) {
    main_frame.active_usersKeyReleased(e);
  }

  ActiveUsersKeyListener(MainFrame main_frame) {
    this.main_frame = main_frame;
  }
}
