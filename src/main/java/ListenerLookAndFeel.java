/*
 * Switches the look and feel of the running application when one of its radio menu items is
 * chosen. Each instance holds one look-and-feel class name; on a click it installs it and
 * refreshes the main window and the three secondary windows. Any failure is only printed to the
 * console.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

class ListenerLookAndFeel implements ActionListener {

  /**
   * Used to reach the frames of the main and secondary windows.
   */
  JChat chat;
  String lf;
  
  
  public ListenerLookAndFeel(String l, JChat c) {
    lf = l;
    chat = c;
  }
  
  
  public void actionPerformed (ActionEvent e) {
    // modifier le look&feel
    try {
      UIManager.setLookAndFeel(lf);
      // Components that already exist keep their old UI delegates until their tree is refreshed,
      // so every window is updated, including hidden ones.
      SwingUtilities.updateComponentTreeUI(chat.fenetre);
      SwingUtilities.updateComponentTreeUI(chat.ch_top.getFrame());
      SwingUtilities.updateComponentTreeUI(chat.config.getFrame());
      SwingUtilities.updateComponentTreeUI(chat.inscr.getFrame());
    }
    catch (UnsupportedLookAndFeelException ex) {
      System.out.println("Look & Feel non support\u00e9 !");
    }
    catch (ClassNotFoundException ex) {
      System.out.println("Look & Feel introuvable !");
    }
    catch (IllegalAccessException ex) {
      System.out.println("Look & Feel inccessible !");
    }
    catch (InstantiationException ex) {
      System.out.println("Look & Feel impossible \u00e0 d\u00e9marrer !");
    }
  }
}
